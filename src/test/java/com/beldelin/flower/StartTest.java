package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startsTheSdkFromTheServersConfigAndRunsThroughItsLifecycle() throws Exception {
        // No Login() here: only starting up and the lifecycle are checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Start.host(activity, 3000);

        // The init answer is kept in prefs; location_struct shows the full server config was
        // stored.
        assertTrue(BeldelinUtil.readPrefs(activity, "beldelin_swift_init", "init").contains("location_struct"));
        assertEquals("1001", BeldelinConf.getParam("pid"));
        assertEquals("pt-us", BeldelinConf.getParam("httpHead"));
        // The AppsFlyer uid reaches the SDK config, and it is the one stored in the appsflyer
        // prefs.
        assertEquals(activity.GetAfUid(), BeldelinConf.getParam("Beldelin_afid"));
        assertEquals(activity.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).getString("uid", ""),
                activity.GetAfUid());

        // Runs the rest of the lifecycle; the test fails if a callback throws.
        controller.pause().stop().destroy();
    }
}
