package com.torlaria.platform.android;

import android.content.Context;

/** Analytics hooks of the SDK's own platform: each sends what it gets through the SDK's tracking report. */
public class BeldelinSdkTracker {

    /** type is "reg" or "login" */
    public static void userLogin(Context context, String type, int status) {
        // The status goes out as text, e.g. 1 becomes "1".
        BeldelinTrackingUtills.getInstance(context).reportAction("userLogin", type, String.valueOf(status));
    }

    /** After the server verified a payment; the tracker made at init sends it. */
    public static void paySucc(String payCoins, String historyId, String channel) {
        // For channel "google" the action is "googlePaySucc"; historyId and payCoins are sent as
        // given.
        BeldelinTrackingUtills.getInstance(null).reportAction(channel + "PaySucc", historyId, payCoins);
    }
}
