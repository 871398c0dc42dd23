/*
 * Sends analytics and error reports for the SDK to the tracking server, using one background
 * thread per request. The static init asks the server for an action code and stores it, and
 * reportAction and reportError send nothing when that code is "1" or "4". Creating the singleton
 * starts a chain of steps. The IP lookup fills the location fields and posts what=1 to the
 * handler, which runs a ping. The ping result is posted back as what=0 and sent as a "ping"
 * action. The three tag helpers build event names from the constants below.
 */
package com.torlaria.platform.android;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torlaria.platform.android.klTracking.PingNet;
import com.torlaria.platform.android.klTracking.PingNetEntity;

import org.json.JSONObject;

/**
 * One instance is kept per process. Its context is the one passed on the first getInstance call,
 * and it is used for prefs, device data and the package name in every report.
 */
public class BeldelinTrackingUtills {
    public static final String TAG = "BeldelinTrackingUtills";
    Context context;
    /**
     * Event names passed as act to reportAction. The tag helpers append a result suffix to them.
     */
    public static final String CREATE_ROLE = "createRole";
    public static final String ENTER_GAME = "enterGame";
    public static final String GG_LOGIN = "googleLogin";
    public static final String FB_LOGIN = "fbLogin";
    public static final String KL_LOGIN = "beldelinLogin";
    public static final String MOBILE_LOGIN = "mobileLogin";
    public static final String AUTO_LOGIN = "autoLogin";
    public static final String KL_REGIST = "beldelinRegist";
    public static final String AUTO_REGIST = "autoRegist";
    public static final String GG_LOGOUT = "googleLogout";
    public static final String CHANGE_ACCOUNT = "changeAccount";
    public static final String BANDING_ACCOUNT = "bandingAccount";
    public static final String BANDING_FB = "bandingFB";
    public static final String BANDING_MOBILE = "bandingMobile";
    public static final String BANDING_Gb = "bandingGg";
    public static final String BANDING_EMAIL = "bandingEmail";
    public static final String FORGET_PSW = "forgetPassword";
    public static final String CHANGE_PSD = "changePassword";
    public static final String INIT = "init";

    /**
     * Purchase-flow and login-dialog event names, used in the same way as the ones above.
     */
    public static final String PURCHASE = "Purchase";
    public static final String ORDER = "GetOrder";
    public static final String PAYMENT = "Payment";
    public static final String CONSUME = "ConsumePurchase";
    public static final String DIALOG_OPEN = "loginDialogOpen";
    public static final String DIALOG_CLOSE = "loginDialogClose";

    /**
     * Static, and replaced on each ping. The handler reads it when what=0 arrives, 1000 ms after
     * the ping thread has assigned it.
     */
    private static PingNetEntity pingNetEntity;//ping对象

    /**
     * Written by the IP lookup thread and read on caller threads, hence volatile. These fields
     * stay empty strings until a lookup with retcode 0 returns, so reports sent before that carry
     * empty ip and location values.
     */
    private volatile String ip = "";
    private volatile String country = "";
    private volatile String province = "";
    private volatile String city = "";
    private static String afId = "";

    private static BeldelinTrackingUtills instance;


    /**
     * Starts the IP lookup at once, so the ping report follows the first getInstance call with no
     * further call needed.
     */
    private BeldelinTrackingUtills(Context context) {
        this.context = context;
        initIpData();
    }

    /**
     * afId is re-read on every call, so a later change to "Beldelin_afid" reaches the existing
     * instance. The context is used only on the first call.
     */
    public static BeldelinTrackingUtills getInstance(Context context) {
        afId = BeldelinConf.getParam("Beldelin_afid");
        if (instance == null) {
            instance = new BeldelinTrackingUtills(context);
        }
        return instance;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the instance. The first getInstance call must therefore come from a thread with a
     * Looper, such as the main thread. what=1 starts the ping after the IP lookup; what=0 reports
     * the ping result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    reportAction("ping", pingNetEntity.getPingTime(), pingNetEntity.getPingTTL());
                    break;
                case 1:
                    reportPingData();
                    break;
            }
        }
    };

    /**
     * Runs the blocking ping on a new thread, then posts what=0 with a 1000 ms delay so that the
     * report is built on the handler's thread.
     */
    private void reportPingData() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BeldelinUtil.logd(TAG, "ping url:" + BeldelinConf.getConf().pingUrl());
                        pingNetEntity = new PingNetEntity(BeldelinConf.getConf().pingUrl(), 1, 500, new StringBuffer());
                        pingNetEntity = PingNet.ping(pingNetEntity);
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessageDelayed(msg, 1000);
                    }

                }
        ).start();
    }

    /**
     * Asks the tracking server for the device's public IP and location. The what=1 message is sent
     * whether or not retcode is 0, so the ping still runs with empty location fields. If the
     * request or JSON parsing throws, no message is sent and no ping report follows.
     */
    private void initIpData() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = BeldelinConf.getConf().trackReport().s() + "?act=info.ipsearch";
                            String resp = BeldelinUtil.openUrl(url, "POST", new Bundle(), "");
                            JSONObject json = new JSONObject(resp);
                            BeldelinUtil.logd(TAG, "ip response:" + resp);
                            int result = json.getInt("retcode");
                            String retMsg = json.getString("retmsg");
                            if (result == 0) {
                                ip = json.getJSONObject("data").getString("ip");
                                country = json.getJSONObject("data").getString("country");
                                province = json.getJSONObject("data").getString("province");
                                city = json.getJSONObject("data").getString("city");
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            BeldelinUtil.logd(TAG, e.getMessage());
                        }
                    }
                }
        ).start();

    }

    /**
     * Static, so it can run before getInstance. It stores the server's "action" both in BeldelinConf
     * and in the "beldelinTrack" prefs, which reportAction reads.
     */
    public static void init(final Context context) {
        BeldelinUtil.logd(TAG, "track Init");
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = BeldelinConf.getConf().trackReport().s() + "?act=info.init" + "&product_id=" + TorlaRia.getProductId();
                            String resp = BeldelinUtil.openUrl(url, "GET", new Bundle(), "");
                            JSONObject json = new JSONObject(resp);
                            BeldelinUtil.logd(TAG, "response:" + resp);
                            int result = json.getInt("retcode");
                            int action = 0;
                            if (result == 0) {
                                action = json.getJSONObject("data").getInt("action");
                                // This stores the int form. The branch below overwrites it with a
                                // string for actions 1 and 3, because reportError compares against
                                // strings.
                                BeldelinConf.setParam("action", action);
                            }
                            if(action == 3 ||action == 1){
                                BeldelinConf.setParam("action", String.valueOf(action));
                                // The "url" param set here is what reportAction later sends as
                                // domain. For other action values, this method leaves that param
                                // as it was.
                                BeldelinConf.setParam("url", BeldelinConf.getConf().pingUrl());
                            }
                            // Saved even when retcode is non-zero; in that case action is 0 and
                            // reports go ahead. An exception skips this line, so the value saved
                            // earlier stays in place.
                            BeldelinUtil.savePrefs(context, "beldelinTrack","action",String.valueOf(action));
                        } catch (Exception e) {
                            BeldelinUtil.logd(TAG, e.getMessage());
                        }
                    }
                }
        ).start();
    }

    /**
     * Gates on the persisted pref, while reportError gates on the in-memory BeldelinConf param. Both
     * skip on "1" and "4". The ping path passes the ping time and TTL as actionvalue and amount.
     */
    public void reportAction(String act, String actionvalue, String amount) {
        BeldelinUtil.logd(TAG, "reportAction");
        final String action = BeldelinUtil.readPrefs(context, "beldelinTrack", "action");
        if ("1".equals(action) || "4".equals(action))
            return;
        final Bundle params = new Bundle();
        // The device UUID is sent twice: hashed as auto_device_id and in plain form as device_id.
        params.putString("auto_device_id", BeldelinUtil.md5(BeldelinUtil.getDeviceUuid(context)));
        params.putString("user_name", TorlaRia.getUname());
        params.putString("user_id", TorlaRia.getUserId());
        params.putString("ip", ip);
        params.putString("device_platform", "android");
        params.putString("device_info", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        params.putString("device_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.putString("sdk_version", "1.0.0");
        params.putString("app_version", BeldelinUtil.getApplicationVersion(context));
        params.putString("app_name", BeldelinUtil.getApplicationName(context));
        params.putString("action", act);
        params.putString("action_value", actionvalue);
        params.putString("amount", amount);
        params.putString("mac", BeldelinUtil.getLocalMacAddress(context));
        params.putString("ipv6", BeldelinUtil.getLocalIpV6());
        params.putString("is_root", "0");
        params.putString("device_id", BeldelinUtil.getDeviceUuid(context));
        params.putString("package", context.getPackageName());
        params.putString("sys_language", TorlaRia.getSystemLang(context));
        params.putString("sys_country", TorlaRia.getSystemLocation(context));
        params.putString("app_language", TorlaRia.getLang());
        params.putString("app_country", TorlaRia.getLocation());
        params.putString("product_id", TorlaRia.getProductId());
        params.putString("region_id", TorlaRia.getServerId());
        params.putString("unionid", BeldelinConf.getParam("u"));
        params.putString("subunionid", BeldelinConf.getParam("u2"));
        params.putString("country", country);
        params.putString("province", province);
        params.putString("city", city);
        params.putString("domain", BeldelinConf.getParam("url"));
        params.putString("ext_value", "");
        params.putString("node", TorlaRia.getLocation());
        params.putString("afid", afId);
        // All params are filled on the calling thread before this starts, so they hold the values
        // current at call time. Only the POST runs on the new thread, and its response is only
        // logged.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = BeldelinConf.getConf().trackReport().s() + "?act=info.action";
                            String resp = BeldelinUtil.openUrl(url, "POST", params, "");
                            BeldelinUtil.logd(TAG, "response:" + resp);
                        } catch (Exception e) {
                            BeldelinUtil.logd(TAG, e.getMessage());
                        }
                    }
                }
        ).start();
    }


    public void reportError(String error_title, String error_info, String function) {
        BeldelinUtil.logd(TAG, "reportError");
        // Reads the in-memory param set by init rather than the saved pref, so a value saved by an
        // earlier run has no effect on this check.
        final String action = BeldelinConf.getParam("action");
        if ("1".equals(action) || "4".equals(action))
            return;

        final Bundle params = new Bundle();
        params.putString("action", error_title);
        params.putString("product_id", TorlaRia.getProductId());
        params.putString("region_id", TorlaRia.getServerId());
        params.putString("user_id", TorlaRia.getUserId());
        params.putString("ip", ip);
        params.putString("device_info", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        params.putString("device_id", BeldelinUtil.getDeviceUuid(context));
        params.putString("user_name", TorlaRia.getUname());
        params.putString("package", context.getPackageName());
        params.putString("channel", "");
        params.putString("afid", afId);
        params.putString("function", function);
        // error_title is error_info cut to its first 50 characters. For example, a 120-character
        // message gives a 50-character title while error_info keeps all 120. A null error_info
        // throws NullPointerException here, before any thread starts.
        if (error_info.length() > 50) {
            params.putString("error_title", error_info.substring(0, 50));
        } else {
            params.putString("error_title", error_info);
        }
        params.putString("error_info", error_info);
        params.putString("node", TorlaRia.getLocation());

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = BeldelinConf.getConf().trackReport().s() + "?act=info.report";
                            String resp = BeldelinUtil.openUrl(url, "POST", params, "");
                            BeldelinUtil.logd(TAG, "response:" + resp);
                        } catch (Exception e) {
                            BeldelinUtil.logd(TAG, e.getMessage());
                        }
                    }
                }
        ).start();
    }

    /**
     * getErrTag("googleLogin") gives "googleLoginFailed". The two helpers below build names the
     * same way, for example "googleLoginSucccessful" and "googleLoginCancel".
     */
    public String getErrTag(String tage){
        return tage+"Failed";
    }

    public String getSuccessTag(String tage){
        return tage+"Succcessful";
    }

    public String getCancelTag(String tage){
        return tage+"Cancel";
    }

}
