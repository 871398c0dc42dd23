package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.Store;
import com.beldelin.flower.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class BeldelinOrderListUtilTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Start.host(controller.get(), 2000);
        controller.get().Login();
        Start.host(controller.get(), 2000);
    }

    @After
    public void stop() {
        Store.setPaying(false);
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void paidOrderLeftUnconsumedIsConsumedOnResumeAndKeptUntilTheServerHasIt() throws Exception {
        MainActivity activity = controller.get();
        List<String> paid = new ArrayList<>();
        TorlaRia.setPurchaseSuccessListener((code, rsp) -> paid.add(code + " " + rsp.replaceAll(".*\"pay_coins\":\"(\\d+)\".*", "$1")));
        // the store took the money, then the app went away before it heard so
        String order = new JSONObject(TorlaRia.getOrder("googleplay").getData()).getString("order_id");
        Store.setPaying(true);
        Store.buy(activity.getPackageName(), "gold_120", "inapp", order);
        server.stop();
        controller.pause().resume();
        Start.host(activity, 1000);

        Store store = new Store(null);
        assertTrue(store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        BeldelinOrderListUtil orders = BeldelinOrderListUtil.getInstance(activity);
        assertEquals(order, orders.getOrderListId(TorlaRia.getUserId(), ""));
        assertEquals("[]", paid.toString());

        server.start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // the first resend is due 2 s after the consume
        Start.host(activity, 1000);
        assertEquals("", orders.getOrderListId("", ""));
        assertEquals("[0 120]", paid.toString());
    }
}
