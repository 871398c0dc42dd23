package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.Store;
import com.torlaria.platform.android.TorlaRia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        // The controller is kept so tests can pause and resume the activity and stop() can destroy
        // it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Start.host(activity, 2000);
        // Every test here buys as a logged-in guest.
        activity.Login();
        Start.host(activity, 2000);
    }

    @After
    public void stop() {
        // Store.setPaying is static; it is reset so the next test's purchases end unpaid unless
        // that test sets it.
        Store.setPaying(false);
        // Destroys the activity so the store connection of one test does not carry into the next.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** What the game's purchase listener and AppsFlyer were told. */
    private static List<String> told() {
        // Keeps only the purchase-listener and AppsFlyer lines, in the order they were logged.
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Purchase.onComplete") || item.msg.startsWith("trackEvent af_purchase")) {
                told.add(item.msg);
            }
        }
        return told;
    }

    private static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paidPurchaseIsVerifiedOnTheServerTrackedAndConsumed() throws Exception {
        Store.setPaying(true);
        activity.Purchase("gold_300", 300, 1, "p1");
        Start.host(activity, 4000);

        List<String> told = told();
        assertEquals(2, told.size());
        // Tracking is told before the game's listener, so the af_purchase event comes first.
        assertTrue(told.get(0), told.get(0).matches("trackEvent af_purchase \\{.*af_revenue=100.0.*"));
        assertEquals("Purchase.onComplete:arg0:0, arg1:0:OK", told.get(1));
        Map<String, String> paid = server.received("track/report?act=info.action").stream()
                .filter(r -> r.get("action").equals("googleplayPaySucc")).findFirst().get(); // the SDK's own platform heard of it
        assertEquals("300", paid.get("amount"));
        assertFalse(progressShowing());
        // An empty owned list shows the paid item was consumed after verification.
        Bundle owned = new Store(null).getPurchases(3, activity.getPackageName(), "inapp", null);
        assertTrue(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void unpaidPurchaseEndsUserCancelled() throws Exception {
        activity.Purchase("gold_300", 300, 1, "p1");
        Start.host(activity, 3000);

        assertEquals("[Purchase.onComplete:arg0:-1005, arg1:-1005:User cancelled]", told().toString());
        assertFalse(progressShowing());
    }

    @Test
    public void purchaseStartedWhileTheStoreIsStillBindingGoesOnOnceItConnects() throws Exception {
        // Paused, so the purchase starts before onResume has connected the store; after resume it
        // must still reach its answer.
        controller.pause();
        activity.Purchase("gold_300", 300, 1, "p1"); // its age check runs after onResume has begun to bind
        controller.resume();
        Start.host(activity, 3000);

        assertEquals("[Purchase.onComplete:arg0:-1005, arg1:-1005:User cancelled]", told().toString());
        assertFalse(progressShowing());
    }

    @Test
    public void inJapanTheBuyerConfirmsTheAgeOnceBeforeBuying() throws Exception {
        activity.SetBeldelinLocation("JP");
        activity.Purchase("gold_300", 300, 1, "p1");
        Start.host(activity, 500);
        // Answering the age prompt stores an age per user, so the second purchase below asks no
        // more and goes straight to the store.
        Start.find(Start.top(), "はい", false).performClick();
        Start.host(activity, 3000);
        activity.Purchase("gold_60", 60, 1, "p2");
        Start.host(activity, 3000);

        assertEquals("[Purchase.onComplete:arg0:-1005, arg1:-1005:User cancelled, "
                + "Purchase.onComplete:arg0:-1005, arg1:-1005:User cancelled]", told().toString());
        // The stored age is keyed by the current user id; -1 would mean nothing was stored.
        assertEquals(21, activity.getSharedPreferences("BELDELIN_USER_AGE", 0).getInt(TorlaRia.getUserId(), -1));
    }

    @Test
    public void subscriptionPurchaseIsVerifiedAsASubscription() throws Exception {
        List<String> closed = new ArrayList<>();
        TorlaRia.prepareSingleChannelPurchase(activity, "s1", (code, msg) -> closed.add(code + " " + msg));
        Store.setPaying(true);
        TorlaRia.googlePlaySubsPurchase(activity, "vip_30");
        Start.host(activity, 4000);

        assertEquals("[0 0:OK]", closed.toString());
        assertTrue(told().get(0).contains("af_revenue=10.0"));
    }

    @Test
    public void webPaymentShowsThePageAndEndsThroughPurchaseClose() throws Exception {
        List<String> closed = new ArrayList<>();
        TorlaRia.purchase(activity, "p7", (code, msg) -> closed.add(code + " " + msg));
        Start.host(activity, 500);
        String url = shadowOf(page()).getLastLoadedUrl();
        // The payment page is loaded with the order id passed to purchase().
        assertTrue(url, url.contains("/pay/web?") && url.contains("&partnersOrderId=p7"));
        // Leaving the page with back ends the order as code 0 "cancel".
        Start.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Start.host(activity, 300);
        // the page tells its own result
        TorlaRia.purchase(activity, "p8", (code, msg) -> closed.add(code + " " + msg));
        Start.host(activity, 500);
        Object bridge = shadowOf(page()).getJavascriptInterface("beldelin");
        // Fetched by reflection and made accessible, since the bridge's class need not be public.
        Method close = bridge.getClass().getMethod("purchaseClose", int.class, String.class);
        close.setAccessible(true);
        // The page reports its own result, and it reaches the listener unchanged.
        close.invoke(bridge, 5, "declined");
        Start.host(activity, 300);

        assertEquals("[0 cancel, 5 declined]", closed.toString());
    }

    private static WebView page() {
        // The payment page is the first child of the top window's content view.
        return (WebView) ((ViewGroup) Start.top().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void payChannelsWithoutTheirModulesEndAsTheirCodeDoes() throws Exception {
        List<String> closed = new ArrayList<>();
        TorlaRia.prepareSingleChannelPurchase(activity, "p3", (code, msg) -> closed.add(code + " " + msg));
        TorlaRia.twMobilePurchase(activity, "gold_300");
        TorlaRia.naverPurchase(activity, "gold_300");
        TorlaRia.amazonPurchase(activity, "gold_300");
        TorlaRia.alipayPurchase(activity, "gold_300", "1");
        TorlaRia.hwPayPurchase(activity, "gold_300", 1);
        TorlaRia.bluePayPurchase(activity, "100001", "gold_300", "Gold", "1", "1", "1");
        TorlaRia.qqPurchase(activity, "gold_300", "0", "1");
        TorlaRia.weixinPurchase(activity, "gold_300", 1);
        TorlaRia.tiantianzhuanPurchase(activity, "gold_300");
        Start.host(activity, 500);

        // Of all these channels, only the two named reach the listener in this build; the others
        // end without telling it.
        assertEquals("[0 twMobilePurchase, 0 naverPurchase]", closed.toString());
    }
}
