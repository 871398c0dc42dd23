/*
 * Posts push notifications, reports push delivery status to a server, and gets a messaging token
 * through reflection. A push enters through the Bundle overload of showNotification, which builds
 * the click intent, may fetch a large icon on a new thread, and then calls showNewNotification,
 * which wraps the intent in a PendingIntent and hands it to sendNotification. Two static fields
 * are shared between these steps: NOTIFICATION_ID serves as both request code and notification id,
 * and bigIcon is written before sendNotification reads it. The report methods read stored records
 * from the push_data prefs, convert them with getPushData under a status code, and send them
 * through reportMsg on background threads.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

public class BeldelinNoticeUtil {

    private static final String TAG = "BeldelinNoticeUtil";
    /**
     * Set to true before initFirebase runs, so refreshToken attempts initialisation only on its
     * first call, even if that attempt fails.
     */
    private static boolean hasInit;
    /**
     * Counter shared by both notify paths; it is incremented after each post and also used to
     * cancel older ids.
     */
    private static int NOTIFICATION_ID = 0;
    /**
     * Large icon for the next notification that sendNotification builds.
     */
    static Bitmap bigIcon;
    public static PushCallback callback;

    public interface GetNoticeListener {
        /**
         * 回调
         */
        void onComplete(int code, String notice, String fromId);
    }

    public static void getNotice(Context context, GetNoticeListener listener) {
    }


    public interface PushCallback {
        /**
         * Return message in Notification
         */
        void onMessageRecived(String messageTitle, String messageBody, String url);
    }

    /**
     * Returns without posting when messageBody is empty or context is null. Only the ext, batchId
     * and appEvent entries of params are copied onto the intent, as string extras. When there is
     * an attachment, the method returns before the notification is posted.
     */
    public static void showNotification(Context context, final String messageBody,
                                        String url, final String title, Bundle params) {
        if (TextUtils.isEmpty(messageBody) || context == null) {
            return;
        }
        Intent intent;
        if (TextUtils.isEmpty(url)) {
            // With no url, a tap opens the app's launcher activity; otherwise the url is opened
            // with ACTION_VIEW.
            intent = BeldelinUtil.getLauncherIntent(context);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // If the target activity is already in the task, the activities above it are closed and it
        // receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        System.out.println("push_dfp_show:" + params);
        if (params != null && params.containsKey("ext"))
            intent.putExtra("ext", params.getString("ext"));
        if (params != null && params.containsKey("batchId"))
            intent.putExtra("batchId", params.getString("batchId"));
        if (params != null && params.containsKey("appEvent"))
            intent.putExtra("appEvent", params.getString("appEvent"));
        // An attachPath key with an empty value takes the else branch, so no image is fetched and
        // bigIcon is cleared.
        if (params != null && params.containsKey("attachPath") && !TextUtils.isEmpty(params.getString("attachPath"))) {
            final String path = params.getString("attachPath");
            System.out.println("dfp_pic_url:" + path);
            // Needed because intent is reassigned above, so the anonymous Runnable cannot capture
            // it directly.
            final Intent finalIntent = intent;

            // Load the large icon off the calling thread before showing the notification
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // bigIcon is a static field that sendNotification reads later; a notification
                    // without an attachment clears it.
                    bigIcon = BeldelinShare.getImageBitmap(path);
                    showNewNotification(context, messageBody, finalIntent, title);
                }
            }).start();

        } else {
            bigIcon = null;
            showNewNotification(context, messageBody, intent, title);
        }

    }

    /**
     * Builds the notification through getNotification and keeps only the most recent ids. For
     * example, after id 4 is posted the counter is 5 and id 0 is cancelled, leaving ids 1 to 4.
     */
    public static synchronized void showNotification(Context context, String messageBody,
                                        Intent intent, String title) {

        if (TextUtils.isEmpty(messageBody) || context == null) {
            return;
        }
        // The notification's id is its PendingIntent's request code, so each one keeps its own
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotification(context, messageBody,
                title, pendingIntent);
        if (notification != null) {
            try {
                // Post-increment: the notification is posted under the same id that was used as
                // the PendingIntent request code.
                notificationManager.notify(NOTIFICATION_ID++, notification);
            } catch (Exception e) {
                BeldelinUtil.logd(TAG, e.getMessage());
            }
        }
        // Runs even when the notification was null or notify threw; in those cases the counter did
        // not advance.
        if (NOTIFICATION_ID >= 5) {
            notificationManager.cancel(NOTIFICATION_ID - 5);
        }
    }


    /**
     * Static synchronized, so it shares the class lock with showNotification. The counter read
     * here as request code is therefore the id that sendNotification then posts under.
     */
    public static synchronized void showNewNotification(Context context, String messageBody,
                                           Intent intent, String title) {

        if (TextUtils.isEmpty(messageBody) || context == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        sendNotification(context, title, messageBody, pendingIntent);
    }

    /**
     * The title falls back to the application name. The icon is the app icon unless the notifyIcon
     * config holds an integer resource id. Each result gets lights, auto-cancel, all default
     * effects and the current time.
     */
    private static Notification getNotification(Context context,
                                                String messageBody,
                                                String title,
                                                PendingIntent pendingIntent) {
        Notification notification = null;
        if (TextUtils.isEmpty(title)) {
            title = BeldelinUtil.getApplicationName(context);
        }
        int notifyIcon = BeldelinUtil.getApplicationIcon(context);
        if (!TextUtils.isEmpty(BeldelinConf.getParam("notifyIcon"))) {
            try {
                // A non-numeric value throws NumberFormatException, which is caught, so the app
                // icon is kept.
                notifyIcon = Integer.valueOf(BeldelinConf
                        .getParam("notifyIcon"));
            } catch (Exception e) {
                BeldelinUtil.logd(TAG, e.getMessage());
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification.Builder(context)
                    .setContentText(messageBody).setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(notifyIcon).getNotification();
        } else {
            // Before HONEYCOMB, the content is set through setLatestEventInfo, looked up by
            // reflection. If that fails, the notification carries only its icon and flags.
            notification = new Notification();
            try {
                Method setLatestEventInfo = Notification.class
                        .getDeclaredMethod("setLatestEventInfo", Context.class,
                                CharSequence.class, CharSequence.class,
                                PendingIntent.class);
                setLatestEventInfo.setAccessible(true);
                setLatestEventInfo.invoke(notification, context, title,
                        messageBody, pendingIntent);
            } catch (Exception e) {
                BeldelinUtil.logd(TAG, e.getMessage());
            }
            notification.icon = notifyIcon;
        }
        if (notification != null) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_ALL;
            notification.when = System.currentTimeMillis();
        }
        return notification;
    }

    /**
     * Builds the notification with NotificationCompat on one channel named after the app. The
     * large icon is taken from bigIcon, and the posted ids are capped at 100.
     */
    private static void sendNotification(Context context, String title, String messageBody, PendingIntent pendingIntent) {
        int notifyIcon = BeldelinUtil.getApplicationIcon(context);
        if (!TextUtils.isEmpty(BeldelinConf.getParam("notifyIcon"))) {
            try {
                notifyIcon = Integer.valueOf(BeldelinConf
                        .getParam("notifyIcon"));
            } catch (Exception e) {
                BeldelinUtil.logd(TAG, e.getMessage());
            }
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(messageBody);

        // Because the app name is the channel id, every notification goes to a single channel. On
        // O and later that channel is created on each call, using the current title as its display
        // name.
        String CHANNEL_ID = BeldelinUtil.getApplicationName(context);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notifyIcon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);


        if (bigIcon != null) {
            BeldelinUtil.logd("dfp", "bigIcon is not null");
            mBuilder.setLargeIcon(bigIcon);
        } else {
            BeldelinUtil.logd("dfp", "pic is null");
        }

        // Long messages use the expandable big text style
        if (messageBody.length() > 120) {
            mBuilder.setStyle(bigTextStyle);
        } else {
            mBuilder.setContentTitle(title)
                    .setContentText(messageBody);
        }


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // When the counter reaches 100 after id 99 is posted, id 0 is cancelled, so at most 100
        // ids from this path stay shown.
        notificationManager.notify(NOTIFICATION_ID++, mBuilder.build());

        if (NOTIFICATION_ID >= 100) {
            notificationManager.cancel(NOTIFICATION_ID - 100);
        }
    }


    /***
     * 初始化FirebaseApp
     */
    public static void initFirebase(Context context) {
        try {
            Class<?> firebaseAppClass = Class.forName("com.google.firebase.FirebaseApp");
            Method initializeApp = firebaseAppClass
                    .getDeclaredMethod("initializeApp", Context.class);
            initializeApp.setAccessible(true);
            initializeApp.invoke(firebaseAppClass, context);
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "initFirebase:" + e.getMessage());
        }
    }

    /**
     * Returns the FirebaseInstanceId token, or null if any reflective step or the call fails.
     */
    public static String refreshToken(Context context) {
        if (!hasInit) {
            hasInit = true;
            initFirebase(context);
        }
        String refreshedToken = null;
        try {
            Class<?> firebaseInstanceIdClass = Class
                    .forName("com.google.firebase.iid.FirebaseInstanceId");
            Method getInstance = firebaseInstanceIdClass
                    .getDeclaredMethod("getInstance");
            Method getToken = firebaseInstanceIdClass
                    .getDeclaredMethod("getToken");
            getToken.setAccessible(true);
            // Both methods are static-style calls: getInstance is invoked with the class object as
            // an ignored receiver, and getToken is then called on the instance it returns.
            refreshedToken = (String) getToken.invoke(getInstance.invoke(firebaseInstanceIdClass));
            // The token is also saved as devicetoken in the BeldelinUser prefs. If getting the token
            // throws, the saved value is left as it was.
            context.getSharedPreferences("BeldelinUser",
                    Context.MODE_PRIVATE).edit()
                    .putString("devicetoken", refreshedToken)
                    .apply();
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "refreshToken:"+e.getMessage());
        }
        return refreshedToken;
    }

    /**
     * On KITKAT and later, this reads the hidden OP_POST_NOTIFICATION op and calls checkOpNoThrow
     * reflectively, returning true only for MODE_ALLOWED. Any reflection failure gives false.
     * Below KITKAT the answer is always true.
     */
    public static boolean isNotificationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                BeldelinUtil.logd(TAG, e.getMessage());
                return false;
            }
        } else {
            return true;
        }


    }

    /**
     * GINGERBREAD and later open this package's app-details settings screen. FROYO and earlier use
     * the old InstalledAppDetails component; together the two branches cover every API level.
     */
    public static void goToAppSetting(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivity(intent);
    }

    /**
     * Sends nothing unless taskId, the stored track_url and the stored pid are all non-empty; uid
     * may be empty. The POST runs on a new thread, and IO errors are only logged.
     */
    public static void track(Context context, String type, String taskId) {
        if (TextUtils.isEmpty(taskId))
            return;
        SharedPreferences preferences = context.getSharedPreferences("BeldelinUser", Context.MODE_PRIVATE);
        final String url = preferences.getString("track_url", "");
        if (TextUtils.isEmpty(url))
            return;
        final String pid = preferences.getString("pid", "");
        if (TextUtils.isEmpty(pid))
            return;
        String uid = preferences.getString("uid", "");
        final Bundle param = new Bundle();
        param.putString("type", type);
        param.putString("productId", pid);
        param.putString("packageName", context.getPackageName());
        param.putString("taskId", taskId);
        param.putString("uid", uid);
        param.putString("osVersion", "android" + Build.VERSION.RELEASE);
        param.putString("appVersion", BeldelinUtil.getApplicationVersion(context));
        new Thread() {
            @Override
            public void run() {
                try {
                    BeldelinUtil.openUrl(url, "POST", param, "");
                } catch (IOException e) {
                    BeldelinUtil.logd(TAG, "request track error:" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Performs the network request on the calling thread; the callers in this class call it from
     * background threads. Only IOException is caught.
     */
    public static void reportMsg(Context context,Bundle data) {
        System.out.println("push_report_dfp:start");
        try {
            String url = BeldelinConf.getConf().pushReportUrl().s("&deviceType=1");
            String resp = BeldelinUtil.openUrl(url, "GET", data, "");
            BeldelinUtil.logd("push_dfp","resp:"+resp);
            System.out.println("push_report_dfp:resp:" + resp);
        } catch (IOException e) {
            BeldelinUtil.logd(TAG, "request track error:" + e.getMessage());
            System.out.println("push_report_dfp:error:" + e.getMessage());
        }
        System.out.println("push_report_dfp:end");
    }

    /**
     * Reports status 2 for the stored record of batchId and keeps the record.
     */
    public static void reportMsgOpened(final Context context, final String batchId) {
        new Thread() {
            public void run() {
                String str_local_data = BeldelinUtil.readPrefs(context, "push_data", batchId);
                System.out.println("push_report_dfp:laocal_data:" + str_local_data);
                if (TextUtils.isEmpty(str_local_data))
                    return;
                Bundle cur_data = getPushData(context, str_local_data, "2");
                System.out.println("push_report_dfp:cur_data:" + cur_data);
                reportMsg(context, cur_data);
            }

        }.start();
    }

    /**
     * Reports status 3 and then deletes the push_data record. Later opened or closed reports for
     * the same batch find nothing and return.
     */
    public static void reportMsgClosed(final Context context, final String batchId) {
        new Thread() {
            public void run() {
                String str_local_data = BeldelinUtil.readPrefs(context, "push_data", batchId);
                if (TextUtils.isEmpty(str_local_data))
                    return;
                Bundle cur_data = getPushData(context, str_local_data, "3");
                reportMsg(context, cur_data);
                BeldelinUtil.removePrefs(context, "push_data", batchId);
            }

        }.start();
    }

    public static void initPush(final Context context) {
        new Thread() {
            public void run() {
                SharedPreferences pd = context.getSharedPreferences("push_delay", Context.MODE_PRIVATE);
                Iterator<String> keys = pd.getAll().keySet().iterator();
                System.out.println("dfp:key size:" + pd.getAll().size());
                // Reads key "0" only to print it; it plays no part in the reporting loop.
                String all = BeldelinUtil.readPrefs(context, "push_delay", "0");
                System.out.println("dfp::" + all);
                // Reports status 1 for every key in push_delay that has a matching push_data
                // entry. No entries are removed here, so they are reported again on each call.
                while (keys.hasNext()) {
                    // Each push_delay key is used as a batch id to look up the matching push_data
                    // record.
                    String key = keys.next().toString();
                    String str_local_data = BeldelinUtil.readPrefs(context, "push_data", key);
                    if (TextUtils.isEmpty(str_local_data))
                        continue;
                    Bundle cur_data = getPushData(context, str_local_data, "1");
                    reportMsg(context, cur_data);
                }
            }
        }.start();
    }

    /**
     * Splits the pairs on commas and then on '='. A pair is kept only if it splits into exactly
     * two parts, so a value containing '=' is dropped and one containing ',' is cut. Keys are
     * trimmed but values are not. For example, "{batch_id=7, sign=ab}" gives batch_id to 7 and
     * sign to ab. Input shorter than two characters makes substring throw.
     */
    public static Bundle getPushData(Context context, String local_data, String status) {
        // Stored data has the form {key=value, key=value}
        String cur_date = local_data.substring(1, local_data.length() - 1);
        Bundle pushDataMap = new Bundle();
        String[] keyValues = cur_date.split(",");
        for (int i = 0; i < keyValues.length; i++) {
            String[] pair = keyValues[i].split("=");
            if (pair.length == 2)
                pushDataMap.putString(keyValues[i].split("=")[0].trim(), keyValues[i].split("=")[1]);
        }

        Bundle data = new Bundle();
        // Keys missing from the record are stored as null.
        data.putString("batchId", pushDataMap.getString("batch_id"));
        data.putString("sign", pushDataMap.getString("sign"));
        data.putString("appEvent", pushDataMap.getString("app_event"));
        data.putString("isTest", pushDataMap.getString("is_test"));
        data.putString("ext", pushDataMap.getString("ext"));
        // A missing t is stored as the string "null" because null is concatenated with "".
        data.putString("t", pushDataMap.getString("t") + "");
        data.putString("deviceId", BeldelinUtil.getLocalAndroidId(context));
        data.putString("package", context.getPackageName());
        data.putString("status", status);
        System.out.println("push_report_dfp:push_data:" + data);
        return data;
    }

    /**
     * Replaces any previously set callback.
     */
    public static void setOnMessageRecived(PushCallback callback) {
        BeldelinNoticeUtil.callback = callback;
    }

}
