package com.torlaria.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.vending.billing.Store;
import com.beldelin.flower.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class GooglePlaySdkTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final GooglePlaySdk sdk = GooglePlaySdk.getInstance();
    private final List<String> answers = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Start.host(activity, 2000);
    }

    @After
    public void stop() throws Exception {
        // Every owned item is consumed with billing API version 3 and paying is turned off, so no
        // purchase or paying state carries into the next test.
        Store store = new Store(null);
        for (String type : Arrays.asList("inapp", "subs")) {
            for (Purchase p : sdk.getPurchases(activity, type)) {
                store.consumePurchase(3, activity.getPackageName(), p.getToken());
            }
        }
        Store.setPaying(false);
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * One collector serves any entity type and records each answer as "code msg entity".
     */
    private <T> GooglePlaySdk.FinishedListener<T> answer() {
        return (code, msg, entity) -> answers.add(code + " " + msg + " " + entity);
    }

    @Test
    public void catalogueAndPromotionsAnswerFromTheStore() throws Exception {
        sdk.getSkuDetails(activity, new ArrayList<>(Arrays.asList("gold_300")), answer());
        Start.host(activity, 500);
        sdk.getPromotions(activity, answer());
        Start.host(activity, 500);
        // gift_5 is bought with paying on, after which promotions answer with it.
        Store.setPaying(true);
        Store.buy(activity.getPackageName(), "gift_5", "inapp", "");
        sdk.getPromotions(activity, this.<List<Purchase>>answer());
        Start.host(activity, 500);

        assertEquals(3, answers.size());
        assertEquals("0 0:OK [{\"productId\":\"gold_300\",\"type\":\"inapp\"}]", answers.get(0));
        // Before the buy, promotions answer 8, item not owned, with an empty list.
        assertEquals("8 8:Item not owned []", answers.get(1));
        assertTrue(answers.get(2), answers.get(2).startsWith("0 0:OK [Purchase(type:inapp):{") && answers.get(2).contains("gift_5"));
        assertEquals(1, sdk.getPurchases(activity, "inapp").size()); // a promotion is not consumed
    }

    @Test
    public void ownedSubscriptionsAreReportedAndUpgraded() throws Exception {
        Store.setPaying(true);
        Store.buy(activity.getPackageName(), "vip_30", "subs", "");
        Store.buy(activity.getPackageName(), "vip_7", "subs", "");
        Bundle orders = new Bundle();
        orders.putString("vip_30", "p9");
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Requests are counted from what is printed to System.out. Output is restored in finally
        // so a failing call leaves it as it was.
        System.setOut(new PrintStream(seen, true));
        try {
            sdk.getSubsPurchases(activity, orders);
            Start.host(activity, 1500);
        } finally {
            System.setOut(out);
        }
        // The upgrade answers before returning, so the assert needs no wait.
        sdk.updateSubsPurchases(activity, "vip_30", "vip_90", (code, msg) -> answers.add(code + " " + msg));

        String requests = seen.toString();
        // Two subscriptions are owned but an order is given for vip_30 only, and exactly one
        // /pay/subs request is answered with 0.
        assertEquals(1, requests.split("/pay/subs -> 0").length - 1);
        assertEquals("[0 update subs success.]", answers.toString());
    }
}
