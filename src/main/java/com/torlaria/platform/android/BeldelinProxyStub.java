package com.torlaria.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * What BeldelinProxy forwards to a channel. BeldelinProxyStubImpl is the default; a channel class
 * may also declare setBeldelinServerId, submitRoleInfo, onNewIntent and onStart, found by reflection.
 */
public interface BeldelinProxyStub {
    /**
     * The channel answers the game through the callback given here.
     */
    void init(Activity activity, TorlaRia.initCallback initCallback);

    void doLogin(Activity activity, TorlaRia.LoginListener loginListener);

    void reLogin(Activity activity, TorlaRia.LoginListener loginListener);

    /**
     * Every argument goes to the channel as passed in; the listener gets the result of the
     * purchase.
     */
    void purchase(Activity activity, String name, String productId, String productType, int point, int price,
                  String partnersOrderId, TorlaRia.PurchaseDialogListener dialogListener);

    void exit(Activity activity, TorlaRia.ExitCallback exitCallback);

    /**
     * Takes the Application rather than an Activity, unlike the other lifecycle calls.
     */
    void onCreate(Application app);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Forwarded from the game activity so a channel can read results of activities it started.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
