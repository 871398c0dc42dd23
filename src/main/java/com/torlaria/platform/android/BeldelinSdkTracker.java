package com.torlaria.platform.android;

import android.content.Context;

/** Analytics hooks of the SDK's own platform; they log what they get. */
public class BeldelinSdkTracker {
    private static final String TAG = "BeldelinSdkTracker";

    /** type is "reg" or "login" */
    public static void userLogin(Context context, String type, int status) {
        BeldelinUtil.logd(TAG, "userLogin type:" + type + " status:" + status + " uid:" + TorlaRia.getUserId()
                + " pid:" + TorlaRia.getProductId());
    }

    public static void paySucc(String payCoins, String historyId, String channel) {
        BeldelinUtil.logd(TAG, "paySucc payCoins:" + payCoins + " historyId:" + historyId + " channel:" + channel);
    }
}
