/*
 * Adapts the BeldelinProxy singleton, static TorlaRia and GoogleSdk calls and BeldelinNoticeUtil
 * push messages to listener interfaces of this class, so callers handle only plain codes and
 * strings. Every callback wrapper is an anonymous adapter that forwards its arguments to the
 * caller's listener unchanged. The three login paths, doLogin, showLogin (also used by reLogin)
 * and showBind, all end in onLoginComplete, which flattens the returned BeldelinEntity. The
 * remaining methods are pass-throughs, including the Activity lifecycle hooks and activity results
 * that go to BeldelinProxy.
 */
package com.beldelin.kl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinNoticeUtil;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.google.GoogleSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class MyKlProxy {
    /**
     * Public string constants offered to callers; no method of this class reads them.
     */
    public static final String CREATE_ROLE = "createRole";
    public static final String LEVEL_UP = "upgrade";
    public static final String ROLE_LEVEL = "rolelevel";
    public static final String SUBMIT_TYPE = "submitType";

    /**
     * Mirrors the TorlaRia callbacks so callers need not depend on TorlaRia types; each
     * wrapper forwards code and message unchanged.
     */
    public interface initCallback {
        public void onComplete(int code, Object msg);
    }

    /**
     * The callback is captured by the anonymous adapter, so a null callback fails with
     * NullPointerException only when the SDK reports completion, not here.
     */
    public void init(Activity activity, final initCallback callback) {
        BeldelinProxy.getInstance().init(activity, new TorlaRia.initCallback() {
            @Override
            public void onComplete(int code, Object msg) {
                callback.onComplete(code, msg);
            }
        });
    }

    public interface LogoutListener {
        void onLogout(Object msg);
    }

    public void setLogoutListener(final LogoutListener listener) {
        // Only the logout message is forwarded; whether a later call replaces this listener is up
        // to BeldelinProxy.
        BeldelinProxy.getInstance().setLogoutListener(new TorlaRia.LogoutListener() {
            @Override
            public void onLogout(Object msg) {
                listener.onLogout(msg);
            }
        });
    }

    public interface PurchaseListener {
        public void onComplete(int code, String msg);
    }

    public void setPurchaseSuccessListener(final PurchaseListener listener) {
        BeldelinProxy.getInstance().setPurchaseSuccessListener(new TorlaRia.PurchaseListener() {
            @Override
            public void onComplete(int code, String msg) {
                listener.onComplete(code, msg);
            }
        });
    }

    public interface LoginListener {
        public void onComplete(int code, String msg, String access_token, String nickname, String ID);
    }

    public void doLogin(Activity activity, final LoginListener listener) {
        // The SDK result goes through onLoginComplete so callers receive token, name and ID
        // strings instead of a BeldelinEntity.
        BeldelinProxy.getInstance().doLogin(activity, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
                onLoginComplete(code, msg, beldelinEntity, listener);
            }
        });
    }

    /**
     * Starts the three fields as empty strings and overwrites them only when an entity arrives, so
     * a null entity, for example on a failed login, reaches the listener as code, msg, "", "", "";
     * with an entity, the getter results are passed as returned.
     */
    void onLoginComplete(int code, String msg, BeldelinEntity beldelinEntity, final LoginListener listener) {
        String access_token = "";
        String nickname = "";
        String ID = "";
        if (beldelinEntity != null) {
            access_token = beldelinEntity.getAccessToken();
            nickname = beldelinEntity.getUname();
            ID = beldelinEntity.getUserId();
        }
        listener.onComplete(code, msg, access_token, nickname, ID);
    }

    /**
     * Goes through the app login screen via showLogin, not BeldelinProxy.doLogin.
     */
    public void reLogin(Activity activity, final LoginListener listener) {
        showLogin(activity, listener);
    }

    /**
     * The arguments are passed to BeldelinProxy in the opposite order, server ID first.
     */
    public void setBeldelinServerId(Activity activity, String serverID) {
        BeldelinProxy.getInstance().setBeldelinServerId(serverID, activity);
    }

    public interface PurchaseDialogListener {
        public void onComplete(int code, String msg);
    }

    public void purchase(Activity activity, String productId, String productName, String productDesc,
            int price, int Rate, String Extension, final PurchaseDialogListener listener) {
        // price and Rate are forwarded as given with no unit conversion, and Extension goes
        // through unchanged.
        BeldelinProxy.getInstance().purchase(activity, productId, productName, productDesc, price, Rate,
                Extension, new TorlaRia.PurchaseDialogListener() {
                    @Override
                    public void onComplete(int code, String msg) {
                        listener.onComplete(code, msg);
                    }
                });
    }

    public interface ExitCallback {
        public void onComplete();

        public void onNodialog();
    }

    public void exit(Activity activity, final ExitCallback exitCallback) {
        // BeldelinProxy decides whether onComplete or onNodialog fires; each is relayed to the
        // matching method of exitCallback.
        BeldelinProxy.getInstance().exit(activity, new TorlaRia.ExitCallback() {
            @Override
            public void onComplete() {
                exitCallback.onComplete();
            }

            @Override
            public void onNodialog() {
                exitCallback.onNodialog();
            }
        });
    }

    public void submitRoleInfo(Activity activity, Bundle bundle) {
        // The Bundle goes through untouched; this class never reads or fills it.
        BeldelinProxy.getInstance().submitRoleInfo(activity, bundle);
    }

    /**
     * 获取渠道号
     */
    public String getMetadata(Context context, String key) {
        // Any key can be passed; BeldelinUtil.getMetadata does the lookup and its result is
        // returned as is.
        return BeldelinUtil.getMetadata(context, key);
    }

    /**
     * 显示一个toast
     *
     * @param context
     * @param message
     */
    public void showMessage(Context context, String message) {
        BeldelinToastUtil.showMessage(context, message);
    }

    /**
     * 解析json字符串
     */
    public JSONObject parseJson(String jsonString) throws JSONException {
        // A JSONException from BeldelinUtil.parseJson is not caught here and reaches the caller.
        return BeldelinUtil.parseJson(jsonString);
    }

    public String getSystemLocation(Context context) {
        // Reads through TorlaRia statics, so the answer does not depend on which MyKlProxy
        // instance is used.
        return TorlaRia.getSystemLocation(context);
    }

    public String getSystemLang(Context context) {
        return TorlaRia.getSystemLang(context);
    }

    public void setLocation(String location) {
        // These setters call TorlaRia static methods, so the value set is not tied to this
        // MyKlProxy instance.
        TorlaRia.setLocation(location);
    }

    public void setLang(String lang) {
        TorlaRia.setLang(lang);
    }

    public void setCompany(String company) {
        TorlaRia.setCompany(company);
    }

    public void setLogId(String logID) {
        TorlaRia.setLogId(logID);
    }

    public interface GoogleSdkCallback {
        public void onComplete(int code, String erroMessage);
    }

    public void unlockAchievements(Activity activity, String achievementID, final GoogleSdkCallback callback) {
        // GoogleSdk.Callback results are relayed with the message in the erroMessage parameter,
        // whatever the code.
        GoogleSdk.unlockAchievements(activity, achievementID, new GoogleSdk.Callback() {
            @Override
            public void onComplete(int code, String message) {
                callback.onComplete(code, message);
            }
        });
    }

    /**
     * steps is passed straight through as the step count.
     */
    public void incrementAchievements(Activity activity, String achievementID, int steps,
            final GoogleSdkCallback callback) {
        // Same relay as unlockAchievements: code and message pass to callback unchanged.
        GoogleSdk.incrementAchievements(activity, achievementID, steps, new GoogleSdk.Callback() {
            @Override
            public void onComplete(int code, String message) {
                callback.onComplete(code, message);
            }
        });
    }

    public void showAchievements(Activity activity) {
        GoogleSdk.showAchievements(activity);
    }

    public void connectGoogle(Activity activity, boolean show, final GoogleSdkCallback callback) {
        // The show flag is passed straight to GoogleSdk.connectGoogle; this class attaches no
        // meaning to it.
        GoogleSdk.connectGoogle(activity, show, new GoogleSdk.Callback() {
            @Override
            public void onComplete(int code, String message) {
                callback.onComplete(code, message);
            }
        });
    }

    /**
     * 接收到推送触发的回调
     *
     */
    public interface PushCallback {
        public void onMessageRecived(String title, String msg, String type);
    }

    /**
     * 推送消息监听
     *
     */
    public void setOnMessageRecived(final PushCallback callback) {
        // Title, body and type reach the caller's PushCallback in the same order the notice
        // utility supplies them.
        BeldelinNoticeUtil.setOnMessageRecived(new BeldelinNoticeUtil.PushCallback() {
            @Override
            public void onMessageRecived(String title, String msg, String type) {
                callback.onMessageRecived(title, msg, type);
            }
        });
    }

    public void showLogin(Activity activity, final LoginListener listener) {
        // Static TorlaRia.BeldelinAppLogin is used instead of the BeldelinProxy singleton, but the
        // result is shaped by the same onLoginComplete.
        TorlaRia.BeldelinAppLogin(activity, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
                onLoginComplete(code, msg, beldelinEntity, listener);
            }
        });
    }

    public void showBind(Activity activity, final LoginListener listener) {
        // Bind results are reported through LoginListener too, so a caller sees the same five
        // values as after a login.
        TorlaRia.BeldelinAppBind(activity, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
                onLoginComplete(code, msg, beldelinEntity, listener);
            }
        });
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // Each hook below forwards the Activity and its arguments to the BeldelinProxy method of
        // the same name; the class adds no logic of its own.
        BeldelinProxy.getInstance().onNewIntent(activity, intent);
    }

    public void onStart(Activity activity) {
        BeldelinProxy.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        BeldelinProxy.getInstance().onStop(activity);
    }

    public void onResume(Activity activity) {
        BeldelinProxy.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        BeldelinProxy.getInstance().onPause(activity);
    }

    public void onRestart(Activity activity) {
        BeldelinProxy.getInstance().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        BeldelinProxy.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data arrive unchanged, so BeldelinProxy sees exactly what
        // the Activity received.
        BeldelinProxy.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
