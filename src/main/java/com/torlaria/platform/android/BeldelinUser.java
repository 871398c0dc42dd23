/*
 * Fetches a per-device configuration from the user-service endpoint, caches it in private
 * SharedPreferences named by TAG, and runs the features it turns on. init starts a background
 * request; parseDate stores the reply, shows the cached start page and downloads the start and
 * exit page archives through getZip, then startPushMsg may schedule a repeating alarm. That alarm
 * broadcasts ACTION_GETMSG to BeldelinReceiver, and getMsg polls the push url and turns each
 * returned item into a notification or a page over the game. exit shows the unpacked exit page
 * when one is cached. Fields hold values last read from preferences and are shared by worker
 * threads and the main thread.
 */
package com.torlaria.platform.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torlaria.platform.android.common.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeldelinUser {
    static final String TAG = "BeldelinUser";
    /**
     * Keys a caller can put in the Bundle given to sendLog; the role keys are renamed there and
     * the rest are copied as they are.
     */
    public static final String SUBMIT_TYPE = "submitType";
    public static final String ENTER_SERVER = "enterServer";
    public static final String CREATE_ROLE = "createRole";
    public static final String GAME_NAME = "gameName";
    public static final String ZONE_NAME = "zoneName";
    public static final String ROLE_BALANCE = "rolebalance";
    public static final String ROLE_CTIME = "rolectime";
    public static final String ROLE_ID = "roleid";
    public static final String ROLE_LEVEL = "rolelevel";
    public static final String ROLE_NAME = "rolename";
    public static final String ROLE_POWER = "rolepower";
    public static final String ROLE_VIP_LEVEL = "viplevel";
    public static final String LEVEL_UP = "upgrade";
    public static final String REMARK = "remark";
    /**
     * Eagerly created single instance, reached through getInstance.
     */
    private static final BeldelinUser instance = new BeldelinUser();
    /**
     * Bound to the main looper so pages requested from worker threads are shown on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so the singleton does not keep the context passed to init alive; getMsg prefers it
     * over its own argument while it is still reachable.
     */
    private WeakReference<Context> mContext;
    private int pushOn = 1;// 启动消息开关
    /**
     * Defaults to 1, and sendLog returns early unless this is 0.
     */
    private int logOn = 1;// 用户日志开关
    private String pushUrl;// 启动消息接口地址
    private String logUrl;// 用户日志接口地址
    private int serverTime;// 服务器时间
    private int interval;// 启动消息轮询间隔
    static final String ACTION_GETMSG = "com.torlaria.platform.android.UserService.GetMsg";
    /**
     * Count of successful polls since the alarm was last scheduled; startPushMsg resets it and
     * getMsg sends it with each request.
     */
    private int times = 0;
    private int NOTIFICATION_ID = 0;
    private String startUrl;// 启动图接口地址
    private int startTimes;// 启动图显示次数
    private String exitUrl;// exit站内对话框

    private BeldelinUser() {

    }

    static BeldelinUser getInstance() {
        return instance;
    }

    void init(final Context context) {
        // Without a configured endpoint or a context nothing is fetched and no alarm is scheduled.
        if (TextUtils.isEmpty(BeldelinConf.getConf().userServiceApiUrl().s())
                || context == null)
            return;
        mContext = new WeakReference<Context>(context);
        try {
            final SharedPreferences pf = context.getSharedPreferences(TAG,
                    Context.MODE_PRIVATE);
            if (TorlaRia.isLogin()) {
                initPush(context, pf);
            } else
                initPush(context, pf);
        } catch (Exception e) {
        }
    }

    private void initPush(final Context context, final SharedPreferences pf) {
        // The query carries the server time "t" and the klsso and devicetoken values saved by
        // earlier runs, so the first run sends 0 and empty strings.
        final String url = BeldelinConf.getConf().userServiceApiUrl().s("location,lang,pid,package,v", "&devicetype=1", "&deviceid=" + BeldelinUtil.getLocalAndroidId(context), "&t=" + pf.getInt("t", 0), "&klsso=" + pf.getString("klsso", ""), "&devicetoken=" + pf.getString("devicetoken", ""));
        ThreadPool.INSTANCE.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the thread pool because openUrl does network I/O.
                    String result = BeldelinUtil.openUrl(url, "GET", null, "");
                    JSONObject response = BeldelinUtil.parseJson(result);
                    int retcode = response.getInt("retcode");
                    JSONObject data = response.optJSONObject("data");
                    parseDate(retcode, data, pf, context);
                    startPushMsg(context);
                } catch (Exception e) {
                    // A failed request still starts polling from whatever configuration earlier
                    // runs left in preferences.
                    startPushMsg(context);
                    BeldelinUtil.logd(TAG, "init error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * The outcome depends on retcode and data. With 0 and data, the reply is saved. With any other
     * code, every stored key is cleared, including the start_shown counters and "t". With 0 and
     * null data, nothing is changed. In every case the fields below are then reloaded from
     * preferences.
     */
    private void parseDate(int retcode, JSONObject data, SharedPreferences pf, Context context) {
        if (retcode == 0 && data != null) {
            // push_on and log_on default to 1 when the reply omits them.
            pf.edit().putInt("push_on", data.optInt("push_on", 1)).apply();// 启动消息开关
            pf.edit().putInt("log_on", data.optInt("log_on", 1)).apply();// 用户日志开关
            // These keys are written only when present, so a reply without them keeps the earlier
            // values.
            if (data.has("push_url"))
                pf.edit().putString("push_url", data.optString("push_url", "")).apply();// 启动消息接口地址
            if (data.has("log_url"))
                pf.edit().putString("log_url", data.optString("log_url", "")).apply();// 用户日志接口地址
            if (data.has("interval_time"))
                pf.edit().putInt("interval_time", data.optInt("interval_time", 0)).apply();// 轮询间隔时间
            if (data.has("t")) {// 服务器当前时间
                serverTime = data.optInt("t", 0);
                pf.edit().putInt("t", serverTime).apply();
                // Subtracts the server time from milliseconds since boot; with 5,000,000 ms of
                // uptime and t = 1,000 the stored difference is 4,999,000.
                long diff = SystemClock.elapsedRealtime() - serverTime;
                pf.edit().putLong("time_diff", diff).apply();// 本地开机时间和服务器时间差
            }
            // Unlike the keys above, these four are always written, so an omitted key becomes an
            // empty string or 0.
            pf.edit().putString("start_url", data.optString("start_url", "")).apply();// 启动图接口地址
            pf.edit().putInt("start_times", data.optInt("start_times", 0)).apply();// 启动图显示次数
            pf.edit().putString("exit_url", data.optString("exit_url", "")).apply();// exit站内对话框
            pf.edit().putString("track_url", data.optString("track_url", "")).apply();
        } else if (retcode != 0) {
            pf.edit().clear().apply();
        }
        startUrl = pf.getString("start_url", "");
        startTimes = pf.getInt("start_times", 0);
        exitUrl = pf.getString("exit_url", "");
        logOn = pf.getInt("log_on", 1);
        logUrl = pf.getString("log_url", "");
        // Runs before getZip, so a page downloaded in this pass is first shown on a later call.
        showStart(context, startUrl, startTimes, 0);
        getZip(context, startUrl, "start");
        getZip(context, exitUrl, "exit");
    }

    private void getZip(Context context, String url, String type) {
        if (TextUtils.isEmpty(url) || context == null)
            return;
        // Files are laid out per type: the archive downloads to "<type>tmp" and unpacks under
        // "<type>/<md5 of url>/", so each url gets its own folder.
        final String finalTpe = type, finalUrl = url;
        ThreadPool.INSTANCE.addTask(new Runnable() {
            @Override
            public void run() {
                File downLoadFile = BeldelinUtil.getCacheFile(context, finalTpe + "tmp");// .zip文件本地相对路径
                File file = BeldelinUtil.getCacheFile(context, finalTpe + "/" + BeldelinUtil.md5(finalUrl) + "/index.html");// index.html本地相对路径
                // Download is skipped once index.html exists for this url, so each url is fetched
                // at most once while its folder survives.
                if (!TextUtils.isEmpty(finalUrl) && file != null && !file.exists()) {
                    try {
                        BeldelinUtil.downloadFile(finalUrl, downLoadFile.getPath(), 120000, 180000);
                    } catch (IOException e) {
                        downLoadFile = null;
                        BeldelinUtil.logd(TAG, "downloadFile error:" + e.getMessage());
                    }
                    if (downLoadFile == null || !downLoadFile.exists())
                        return;
                    // Deletes the whole "<type>" folder, removing pages unpacked for earlier urls,
                    // before unpacking the new archive into a fresh "<type>/<md5>" folder.
                    BeldelinUtil.delete(file.getParentFile().getParentFile());
                    try {
                        BeldelinUtil.unZip(downLoadFile, file.getParentFile());
                        // The temporary archive is removed only after a successful unzip; on
                        // failure it stays and the partial folder has no guarantee of holding
                        // index.html.
                        downLoadFile.delete();
                    } catch (IOException e) {
                        BeldelinUtil.logd(TAG, "unZip error:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Calls onNodialog when no exit url is stored or its page has not been downloaded yet;
     * otherwise the callback waits on the dialog result.
     */
    void exit(final Context context, final TorlaRia.ExitCallback beldelinExitCallback) {
        exitUrl = context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("exit_url", "");
        if (TextUtils.isEmpty(exitUrl)) {
            beldelinExitCallback.onNodialog();
            return;
        }
        File file = BeldelinUtil.getCacheFile(context, "exit/" + BeldelinUtil.md5(exitUrl) + "/index.html");
        if (!file.exists()) {
            beldelinExitCallback.onNodialog();
            return;
        }
        BeldeLinLoginDialog dialog = new BeldeLinLoginDialog(context, "file://" + file.getPath());
        dialog.showDialog(new TorlaRia.DialogListener() {
            @Override
            public void onComplete(int code, String message) {
                // Only codes -11 and -12 log out and complete; any other result leaves the
                // callback uncalled.
                if (code == -11 || code == -12) {
                    // Clears the context reference so later polls fall back to the context they
                    // were given.
                    mContext = null;
                    TorlaRia.logout(context);
                    beldelinExitCallback.onComplete();
                }
            }
        });
    }

    /**
     * Builds the same action, package, request code 0 and target as startPushMsg, so the
     * PendingIntent matches and the alarm is cancelled.
     */
    private void stopPushMsg(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent timeIntent = new Intent(context, BeldelinReceiver.class);
        timeIntent.setAction(ACTION_GETMSG);
        timeIntent.setPackage(context.getPackageName());
        PendingIntent pit = PendingIntent.getBroadcast(context, 0, timeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pit);
    }

    void startPushMsg(Context context) {
        SharedPreferences pf = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        pushOn = pf.getInt("push_on", 1);
        pushUrl = pf.getString("push_url", "");
        interval = pf.getInt("interval_time", 0);
        // Schedules only when push_on is 0, a push url is stored and the interval is at least 10
        // seconds; otherwise any alarm already set is left as it is.
        if (pushOn != 0 || TextUtils.isEmpty(pushUrl) || interval < 10) {
            return;
        }
        times = 0;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent timeIntent = new Intent(context, BeldelinReceiver.class);
        timeIntent.setAction(ACTION_GETMSG);
        timeIntent.setPackage(context.getPackageName());
        PendingIntent pit = PendingIntent.getBroadcast(context, 0, timeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Clears an alarm on the same PendingIntent before scheduling, so repeated calls keep a
        // single schedule.
        am.cancel(pit);
        // First fires right away, then repeats every interval seconds converted to milliseconds,
        // for example 30 becomes 30000.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), interval * 1000, pit);
        BeldelinUtil.logd(TAG, "startLoopBroadcast:" + interval);
    }

    void getMsg(final Context context) {
        if (context == null || !BeldelinUtil.isNetworkAvailable(context))
            return;
        ThreadPool.INSTANCE.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences pf = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                    Bundle params = new Bundle();
                    params.putString("location", TorlaRia.getLocation());
                    params.putString("pid", TorlaRia.getProductId());
                    params.putString("rid", TorlaRia.getServerId());
                    params.putString("package", context.getPackageName());
                    // "status" tells the server whether the game activity is running, which
                    // decides whether types 2 and 3 can be shown.
                    params.putString("version", "1.0");
                    params.putString("deviceid", BeldelinUtil.getLocalAndroidId(context));
                    params.putString("devicetype", "1");
                    params.putString("fbtoken", pf.getString("fbtoken", ""));
                    params.putString("fbappid", pf.getString("fbappid", ""));
                    params.putString("times", String.valueOf(times));
                    params.putString("status", BeldelinProxy.getInstance().isRunning() ? "1" : "0");
                    String pushUrl = pf.getString("push_url", "");
                    if (TextUtils.isEmpty(pushUrl))
                        return;
                    String result = BeldelinUtil.openUrl(pushUrl, "POST", params, "");
                    JSONObject response = BeldelinUtil.parseJson(result);
                    int retcode = response.getInt("retcode");
                    JSONArray array = response.optJSONArray("data");
                    if (retcode == 0) {
                        // Counts only replies with retcode 0, whether or not they carry messages.
                        times++;
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                if (json != null)
                                    showMsg(mContext != null && mContext.get() != null ? mContext.get() : context, json.optInt("type"), json.optString("text"), json.optString("href"), json.optString("title"));
                            }
                        }
                    }
                } catch (Exception e) {
                    BeldelinUtil.logd(TAG, "getPushMsg error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Type 1 posts a notification even when the game is not running; types 2 and 3 need a running
     * game, and other types are ignored.
     */
    private void showMsg(final Context context, final int type, final String text, final String href, final String title) {
        if (type == 1)
            BeldelinNoticeUtil.showNotification(context, text, href, title, new Bundle());
        if (type == 2 && BeldelinProxy.getInstance().isRunning()) {
            showWebviewDialog(context, text, href);
        }
        if (type == 3 && BeldelinProxy.getInstance().isRunning()) {
            showWebViewPage(context, text, href);
        }
    }

    // type 3: the message's page, full screen
    private void showWebViewPage(final Context context, String text, String href) {
        showPage(href, false);
    }

    // type 2: the message's page drawn over the game, as the exit page is
    private void showWebviewDialog(final Context context, String text, final String href) {
        showPage(href, true);
    }

    /** Shows a page in BeldeLinLoginDialog over the game's running activity. */
    private void showPage(final String url, final boolean overGame) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because the game may have stopped between
                // posting and running.
                if (TextUtils.isEmpty(url) || !BeldelinProxy.getInstance().isRunning())
                    return;
                // Uses the proxy's running activity rather than the given context, since a dialog
                // needs an activity window.
                BeldeLinLoginDialog dialog = new BeldeLinLoginDialog(BeldelinProxy.getInstance().activityWeakRef.get(), url);
                // true uses showDialog, drawn over the game; false uses showWeb.
                if (overGame)
                    dialog.showDialog(null);
                else
                    dialog.showWeb(null);
            }
        });
    }

    void sendLog(Context context, Bundle bundle) {
        // Returns unless log_on was stored as 0 and a log url is set.
        if (logOn != 0 || TextUtils.isEmpty(logUrl))
            return;
        Bundle params = new Bundle();
        // Each role key is moved into params under its new name, or set to an empty string when
        // absent, and removed from the caller's bundle so putAll below does not copy it twice.
        if (bundle.containsKey(ROLE_ID)) {
            params.putString("role_id", String.valueOf(bundle.get(ROLE_ID)));
            bundle.remove(ROLE_ID);
        } else {
            params.putString("role_id", "");
        }
        if (bundle.containsKey(ROLE_NAME)) {
            params.putString("role_name", String.valueOf(bundle.get(ROLE_NAME)));
            bundle.remove(ROLE_NAME);
        } else {
            params.putString("role_name", "");
        }
        if (bundle.containsKey(ROLE_LEVEL)) {
            // Level, power and VIP level become role_level_1, role_level_2 and role_level_3 in
            // that order.
            params.putString("role_level_1", String.valueOf(bundle.get(ROLE_LEVEL)));
            bundle.remove(ROLE_LEVEL);
        } else {
            params.putString("role_level_1", "");
        }
        if (bundle.containsKey(ROLE_POWER)) {
            params.putString("role_level_2", String.valueOf(bundle.get(ROLE_POWER)));
            bundle.remove(ROLE_POWER);
        } else {
            params.putString("role_level_2", "");
        }
        if (bundle.containsKey(ROLE_VIP_LEVEL)) {
            params.putString("role_level_3", String.valueOf(bundle.get(ROLE_VIP_LEVEL)));
            bundle.remove(ROLE_VIP_LEVEL);
        } else {
            params.putString("role_level_3", "");
        }
        params.putAll(bundle);
    }

    // The cached start page, over the game, at most `times` times for one url
    private void showStart(final Context context, String url, int times, final int type) {
        if (TextUtils.isEmpty(url) || !BeldelinProxy.getInstance().isRunning())
            return;
        File file = BeldelinUtil.getCacheFile(context, "start/" + BeldelinUtil.md5(url) + "/index.html");
        SharedPreferences pf = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String shown = "start_shown_" + BeldelinUtil.md5(url);
        // The count is kept per url; with times = 3 and a stored count of 2 the page is shown and
        // the count becomes 3, and the next call returns here.
        if (file == null || !file.exists() || pf.getInt(shown, 0) >= times)
            return;
        // Incremented before showing, so a display that fails still uses up one of the allowed
        // times.
        pf.edit().putInt(shown, pf.getInt(shown, 0) + 1).apply();
        showPage("file://" + file.getPath(), true);
    }

    private boolean isRunning() {

        return false;
    }
}
