package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import standin.PlatformServer;
import standin.Start;

/** Analytics events, Bugly data, the test crashes and the crash report CrashHandler keeps; the hot patch at start. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private MainActivity a;

    @Before
    public void start() throws Exception {
        server.start();
        Thread.setDefaultUncaughtExceptionHandler(null); // a fresh process: CrashHandler installs itself at start
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(a, 1000);
    }

    @After
    public void stop() {
        server.stop();
    }

    private boolean logged(String tag, String text) {
        // Matches the whole log message exactly, not a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(text));
    }

    /** Calls it on a thread of its own, as the game does, and lets the thread die of what it throws. */
    private static void crashOnThread(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        // join returns only after the thread has died, and the uncaught-exception handler runs
        // before that. So the report for this crash is already handled when join returns.
        t.join();
        Thread.sleep(5); // a report a millisecond
    }

    @Test
    public void eventsAndUserDataReachAppsFlyerAndBugly() {
        a.sendAFEvent("tutorial_done");
        a.setBugglyData("guild", "Roses");
        assertTrue(logged("AppsFlyer", "trackEvent tutorial_done null"));
        assertTrue(logged("Bugly", "putUserData guild=Roses"));
        assertTrue(logged("flower", "load bootsrap:100")); // the hot patch was handed so_vercode
    }

    @Test
    public void crashesAreReportedToFilesCrash() throws Exception {
        crashOnThread(a::CrashTest);
        crashOnThread(a::testJavaCrash);
        crashOnThread(a::testNativeCrash);

        File[] reports = new File(a.getFilesDir(), "crash").listFiles();
        // One file per crash. The pause between crashes keeps the millisecond-stamped names apart.
        assertEquals(3, reports.length);
        String all = "";
        for (File f : reports) {
            assertTrue(f.getName().matches("crash-\\d+\\.txt"));
            all += new String(Files.readAllBytes(f.toPath()));
        }
        // listFiles gives no fixed order, so the reports are joined and each cause is checked with
        // contains.
        assertTrue(all.contains("java.lang.IllegalStateException: native crash"));
        assertTrue(all.contains("at com.beldelin.tools.crashhandler.CrashHandler.makeNativeCrash"));
        assertTrue(all.contains("java.lang.RuntimeException: Bugly stand-in: test Java crash"));
        assertTrue(all.contains("java.lang.Error: native crash test"));
    }
}
