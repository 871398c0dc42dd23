package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.flower.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);

    @Before
    public void startServer() throws Exception {
        server.start();
        // one per process: a new test is a new process
        Field instance = BeldelinTrackingUtills.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new tracker from this
        // test's activity.
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity startGame() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 3000);
        return activity;
    }

    /**
     * Returns the first request to that act whose action matches, or null when none came.
     */
    private Map<String, String> report(String path, String action) {
        for (Map<String, String> p : server.received("track/report?act=" + path)) {
            if (p.get("action").equals(action)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void startsFromTheServersConfigLooksUpTheIpPingsAndReports() throws Exception {
        MainActivity activity = startGame();

        assertEquals("1001", server.received("track/report?act=info.init").get(0).get("product_id"));
        assertEquals(1, server.received("track/report?act=info.ipsearch").size());
        // 3 is the server's default answer, and reports still go out under it, unlike under 1 and
        // 4 below.
        assertEquals("3", BeldelinUtil.readPrefs(activity, "beldelinTrack", "action"));
        assertEquals("127.0.0.1", BeldelinConf.getParam("url"));
        Map<String, String> ping = report("info.action", "ping");
        assertTrue(ping.get("action_value"), ping.get("action_value").endsWith("ms"));
        assertEquals("64", ping.get("amount"));
        assertEquals("127.0.0.1", ping.get("ip"));
        assertEquals("US", ping.get("country"));
        assertEquals("127.0.0.1", ping.get("domain"));
        Map<String, String> init = report("info.action", "init");
        assertEquals("android", init.get("device_platform"));
        assertEquals("1001", init.get("product_id"));
        assertEquals("com.beldelin.flower", init.get("package"));
        assertEquals(BeldelinUtil.md5(init.get("device_id")), init.get("auto_device_id"));

        String info = "java.net.SocketTimeoutException: connect timed out after 15000 ms to the login server";
        BeldelinTrackingUtills.getInstance(activity).reportError("googleLoginFailed", info, "googleLogin");
        Start.host(activity, 1000);
        Map<String, String> error = report("info.report", "googleLoginFailed");
        // The info is longer than 50 characters, so the title shows the cut to its first 50 while
        // error_info keeps all of it.
        assertEquals(info.substring(0, 50), error.get("error_title"));
        assertEquals(info, error.get("error_info"));
        assertEquals("googleLogin", error.get("function"));
        assertEquals("127.0.0.1", error.get("ip"));
        assertEquals(activity.GetAfUid(), error.get("afid"));
    }

    @Test
    public void reportsStopWhenTheServersActionSaysSo() throws Exception {
        // Both values run in one test, so the second start already finds action 1 stored.
        for (int action : new int[] {1, 4}) {
            server.setTrackAction(action);
            MainActivity activity = startGame();
            BeldelinTrackingUtills tracking = BeldelinTrackingUtills.getInstance(activity);
            tracking.reportAction("enterGame" + action, "", "");
            tracking.reportError("payFailed" + action, "no network", "pay");
            Start.host(activity, 1000);

            // The server's answer is kept in the beldelinTrack prefs.
            assertEquals(String.valueOf(action), BeldelinUtil.readPrefs(activity, "beldelinTrack", "action"));
            assertEquals(null, report("info.action", "enterGame" + action));
            assertEquals(null, report("info.report", "payFailed" + action));
        }
        // There is one info.action report over both starts, the first start's init. The second
        // start, with 1 already stored, sends none.
        List<Map<String, String>> sent = server.received("track/report?act=info.action");
        assertEquals("the first start reports before it has the answer", "init", sent.get(0).get("action"));
        assertEquals(1, sent.size());
    }
}
