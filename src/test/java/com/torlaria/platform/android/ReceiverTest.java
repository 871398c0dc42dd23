package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torlaria.platform.android.common.download.DownloadDBHelper;
import com.torlaria.platform.android.common.download.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final Application app = RuntimeEnvironment.getApplication();
    static final List<String> relayed = new ArrayList<>();

    /** A receiver the app names in BeldelinReceiver's meta-data. */
    public static class Relay extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            relayed.add(intent.getAction());
        }
    }

    @Before
    public void startServer() throws Exception {
        server.start();
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** As the device delivers it: to the manifest receivers whose filters take it; then time passes. */
    private void deliver(Intent intent, long ms) throws InterruptedException {
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            app.sendBroadcast(new Intent(intent).setClassName(r.activityInfo.packageName, r.activityInfo.name));
        }
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void keepsTheInstallReferrerAndHandsEachBroadcastToTheReceiversInItsMetaData() throws Exception {
        ActivityInfo info = app.getPackageManager().getReceiverInfo(new ComponentName(app, BeldelinReceiver.class), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putString(Relay.class.getName(), "");
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(info);
        relayed.clear();

        deliver(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"), 0);
        deliver(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""), 0);

        assertEquals("an empty one keeps it", "utm_source=ads", BeldelinReceiver.getReferrer(app));
        assertEquals(List.of("com.android.vending.INSTALL_REFERRER", "com.android.vending.INSTALL_REFERRER"), relayed);
    }

    @Test
    public void afterABootThePollingAlarmIsSetAgainAndTheTokenKept() throws Exception {
        // the user service's config from the last run
        app.getSharedPreferences("BeldelinUser", Context.MODE_PRIVATE).edit().putInt("push_on", 0).putInt("interval_time", 60)
                .putString("push_url", "http://127.0.0.1:18080/pt-us/mobile/push_msg").commit();

        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED), 1000);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(60_000, alarm.interval);
        assertEquals("the alarm went off and polled", 1, server.received("mobile/push_msg").size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), BeldelinUtil.readPrefs(app, "BeldelinUser", "devicetoken"));
    }

    @Test
    public void anInstalledDownloadHandsOnToTheInstallReport() throws Exception {
        DownloadDBHelper db = DownloadDBHelper.getInstance(app);
        db.saveInfo(new DownloadInfo("Other", "com.example.other", "2", "1.1", "http://127.0.0.1:18080/other.apk",
                4096, 4096, 0, "100001", 0));

        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")), 0);
        for (int i = 0; i < 100 && db.getInfoByPackage("com.example.other").getIsSend() == 0; i++) {
            Thread.sleep(50);
        }

        // the install report's host can't be reached from here: the failure is kept
        assertEquals(-1, db.getInfoByPackage("com.example.other").getIsSend());
    }
}
