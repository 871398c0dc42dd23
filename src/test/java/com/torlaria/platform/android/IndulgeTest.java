package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.beldelin.flower.MainActivity;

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
public class IndulgeTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theIndulgeTimeOfAnIdCardIsFetchedAfterLoginAndAgainOnRestart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Start.host(activity, 3000);
        activity.Login();
        Start.host(activity, 2000);
        Bundle account = new Bundle(); // this player registers a name with an id card
        account.putString("username", "rose");
        account.putString("userpass", "secret");
        account.putString("isbindtype", "1");
        account.putString("auto_name", TorlaRia.getAutoName());
        account.putString("idcard", "110101200801011234");
        TorlaRia.registRequest(activity, account, new TorlaRia.RegistListener() {
            @Override
            public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
            }
        });
        Start.host(activity, 1000);

        activity.Login();
        Start.host(activity, 2000);
        assertEquals("110101200801011234", TorlaRia.getUserEntity().getIdcard());
        assertEquals(0, TorlaRia.getIndulgeTime());
        controller.pause().stop();
        Start.host(activity, 2000);
        controller.restart().start().resume();
        Start.host(activity, 1500);
        int time = TorlaRia.getIndulgeTime();
        assertTrue(time + " s", time >= 3 && time < 10);
        controller.pause().stop().destroy();
    }
}
