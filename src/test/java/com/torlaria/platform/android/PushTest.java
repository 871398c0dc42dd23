package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.beldelin.flower.MainActivity;
import com.beldelin.kl.MyKlProxy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.torlaria.platform.android.google.MessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private MainActivity activity;
    private MessagingService service;

    @Before
    public void startGame() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 2000);
        service = Robolectric.buildService(MessagingService.class).create().get();
    }

    @After
    public void stop() {
        BeldelinNoticeUtil.setOnMessageRecived(null);
        server.stop();
    }

    private void push(String... kv) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            data.put(kv[i], kv[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        app.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<String> reports() {
        List<String> sent = new ArrayList<>();
        for (Map<String, String> p : server.received("mobile/push_report")) {
            sent.add(p.get("batchId") + ":" + p.get("status") + ":" + p.get("sign") + ":" + p.get("deviceType"));
        }
        return sent;
    }

    @Test
    public void keepsTheNewTokenAndAnswersIt() {
        service.onNewToken("t0k3n");
        assertEquals("t0k3n", activity.getSharedPreferences("BeldelinUser", Context.MODE_PRIVATE).getString("devicetoken", ""));

        String[] answer = new String[1];
        MessagingService.getToken((code, token) -> answer[0] = code + " " + token);
        assertEquals("0 " + FirebaseInstanceId.getInstance().getToken(), answer[0]);
    }

    @Test
    public void aPushInTheBackgroundIsReportedKeptAndShownThenOpenedAndClosed() throws Exception {
        inForeground(false);
        push("version", "2", "batch_id", "77", "title", "Gift", "body", "Your daily gift is ready", "sign", "s1",
                "t", "1700000000", "is_test", "0", "ext", "gift", "app_event", "daily");
        push("title", "News", "text", "The shop has new items", "href", "https://example.com/shop");

        assertEquals(Collections.singletonList("77:1:s1:1"), reports());
        assertTrue(BeldelinUtil.readPrefs(activity, "push_data", "77").contains("batch_id=77"));
        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        String app = BeldelinUtil.getApplicationName(activity);
        for (Notification n : shown) {
            assertEquals(app, n.getChannelId());
            assertEquals(BeldelinUtil.getApplicationIcon(activity), n.getSmallIcon().getResId());
        }
        assertTrue(((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(app) != null);
        Notification gift = shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).equals("Gift") ? shown.get(0) : shown.get(1);
        Notification news = shown.get(0) == gift ? shown.get(1) : shown.get(0);
        assertEquals("Your daily gift is ready", gift.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(gift.contentIntent).getSavedIntent();
        assertEquals("77 gift daily", opens.getStringExtra("batchId") + " " + opens.getStringExtra("ext") + " " + opens.getStringExtra("appEvent"));
        assertEquals(activity.getPackageName(), opens.getComponent().getPackageName());
        Intent link = shadowOf(news.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/shop", link.getAction() + " " + link.getDataString());

        BeldelinNoticeUtil.reportMsgOpened(activity, "77");
        Start.host(activity, 500);
        BeldelinNoticeUtil.reportMsgClosed(activity, "77");
        Start.host(activity, 500);
        BeldelinNoticeUtil.reportMsgOpened(activity, "77"); // closed: nothing kept to report
        Start.host(activity, 500);
        assertEquals(List.of("77:1:s1:1", "77:2:s1:1", "77:3:s1:1"), reports());
        assertEquals("", BeldelinUtil.readPrefs(activity, "push_data", "77"));
    }

    @Test
    public void twoPushesEachOpenTheirOwnBatchAndOnlyThePushWithAPictureShowsIt() throws Exception {
        inForeground(false);
        push("version", "2", "batch_id", "77", "title", "Gift", "body", "Your daily gift is ready", "ext", "gift",
                "attach_path", "http://127.0.0.1:18080/user/code?data=gift"); // a PNG the server draws
        Start.host(activity, 1000);
        push("version", "2", "batch_id", "78", "title", "News", "body", "The shop has new items", "ext", "shop");
        Start.host(activity, 300);

        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        Notification gift = shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).equals("Gift") ? shown.get(0) : shown.get(1);
        Notification news = shown.get(0) == gift ? shown.get(1) : shown.get(0);
        assertTrue(gift.getLargeIcon() != null);
        assertEquals(null, news.getLargeIcon());
        Intent opens = shadowOf(gift.contentIntent).getSavedIntent(); // the older one, tapped after the newer was shown
        assertEquals("77 gift", opens.getStringExtra("batchId") + " " + opens.getStringExtra("ext"));
    }

    @Test
    public void aDelayedPushWithoutItsDataIsSkipped() throws Exception {
        BeldelinUtil.savePrefs(activity, "push_delay", "77", "1"); // its data already removed by a closed report
        BeldelinUtil.savePrefs(activity, "push_delay", "78", "1");
        BeldelinUtil.savePrefs(activity, "push_data", "78", "{batch_id=78, sign=s2, t=1700000000}");
        BeldelinNoticeUtil.initPush(activity);
        Start.host(activity, 1000);
        assertEquals(Collections.singletonList("78:1:s2:1"), reports());
        assertFalse(new File(activity.getFilesDir(), "crash").exists()); // the app's CrashHandler kept no report
    }

    @Test
    public void aPushWhileTheGameRunsGoesToTheGamesCallback() {
        inForeground(true);
        List<String> got = new ArrayList<>();
        new MyKlProxy().setOnMessageRecived((title, msg, type) -> got.add(title + " " + msg + " " + type));
        push("version", "2", "batch_id", "78", "title", "Gift", "body", "Come back", "ext", "gift", "app_event", "daily");

        assertEquals(Collections.singletonList("78 gift daily"), got);
        assertEquals(Collections.singletonList("78:1::1"), reports());
        assertEquals(0, notifications().size());
    }
}
