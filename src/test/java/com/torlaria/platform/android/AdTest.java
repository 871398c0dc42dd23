package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.beldelin.flower.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 3000);
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void stop() {
        System.setOut(out);
        server.stop();
    }

    @Test
    public void theAdReportIsFollowedByEachRequestItNames() throws Exception {
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName())
                .putExtra("referrer", "utm_source=flowerads"));
        Start.host(activity, 200);
        TorlaRia.initAd(activity, "flowerAd");
        Start.host(activity, 1000);
        String log = printed.toString();
        assertTrue(log, log.contains("GET /pt-us/mobile/ad?act=User.getAdReport -> 2 ad report(s)"));
        assertTrue(log, log.contains("GET /pt-us/track/report?act=info.install -> 0 flowerAd"));
        assertTrue(log, log.contains("POST /pt-us/track/report?act=info.ad -> 0 flowerAd utm_source=flowerads"));
    }

    @Test
    public void theCountryOfTheIpOrAnErrorWithoutTheServer() throws Exception {
        final List<String> got = new ArrayList<>();
        TorlaRia.DialogListener listener = new TorlaRia.DialogListener() {
            @Override
            public void onComplete(int errCode, String msg) {
                got.add(errCode + " " + msg);
            }
        };
        TorlaRia.getCountyInfoByIP(listener);
        Start.host(activity, 500);
        server.stop();
        TorlaRia.getCountyInfoByIP(listener);
        Start.host(activity, 500);
        assertEquals("[0 {\"ip\":\"127.0.0.1\",\"country\":\"US\",\"province\":\"\",\"city\":\"\"}, -1 get info err.]", got.toString());
    }
}
