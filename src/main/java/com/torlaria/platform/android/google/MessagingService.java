/*
 * Receives Firebase push messages, turns each into an in-app callback or a system notification,
 * and keeps the device token in shared preferences. Messages whose data has version "2" are saved
 * under their batch ID in the push_data prefs and reported with a bundle built by formatPushData.
 * They then go to BeldelinNoticeUtil.callback when the app is in the foreground, and are shown as
 * a notification otherwise. Other messages use the text, href and title keys and are shown only
 * while the static isReceiverMsg flag is true.
 */
package com.torlaria.platform.android.google;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torlaria.platform.android.BeldelinNoticeUtil;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinUtil;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "beldelinMessagingService";

    /**
     * Process-wide switch that affects only older-format messages; version 2 messages ignore it.
     * Defaults to true.
     */
    private static boolean isReceiverMsg = true;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        BeldelinUtil.logd(TAG, "type:" + remoteMessage.getMessageType() + "  From: " + remoteMessage.getFrom() + ":Date:" + String.valueOf(remoteMessage.getData()));
        String version = "";
        // A missing key leaves version empty, so the message takes the older-format path below.
        if (remoteMessage.getData().containsKey("version")) {
            version = version + remoteMessage.getData().get("version");
        }

        if (!TextUtils.isEmpty(version) && "2".equals(version)) {

            // With no batch_id the concatenation yields the string "null", which then becomes the
            // prefs key and the reported batch ID.
            String batchId = "" + remoteMessage.getData().get("batch_id");
            Bundle bundle = formatPushData(remoteMessage);
            BeldelinUtil.savePrefs(MessagingService.this, "push_data", batchId,
                    remoteMessage.getData().toString());

            BeldelinNoticeUtil.reportMsg(this, bundle);
            String body = remoteMessage.getData().get("body");

            String title = remoteMessage.getData().get("title");

            // In the foreground no notification is shown; the message goes only to the registered
            // callback, if any, with ext and appEvent null when absent from the data.
            if (BeldelinUtil.isRunForeground(this)) {
                if (BeldelinNoticeUtil.callback != null) {
                    BeldelinNoticeUtil.callback.onMessageRecived(batchId, bundle.getString("ext"), bundle.getString("appEvent"));
                }
            } else {
                // Version 2 notifications always get an empty href.
                BeldelinNoticeUtil.showNotification(this, body, "", title, bundle);
            }
            return;
        }


        // Older format: each of these is null when its key is absent from the data.
        String text = remoteMessage.getData().get("text");
        String href = remoteMessage.getData().get("href");
        String title = remoteMessage.getData().get("title");
        //发送通知栏的消息（如果消息有链接会自动跳转，如果没有链接 需要加href）
        if (isReceiverMsg) {
            BeldelinNoticeUtil.showNotification(this, text, href, title,new Bundle());
        }
    }

    @NonNull
    private Bundle formatPushData(RemoteMessage message) {
        Bundle bundle = new Bundle();
        bundle.putString("status", "1");
        bundle.putString("t", "" + message.getData().get("t"));
        bundle.putString("batchId", "" + message.getData().get("batch_id"));
        bundle.putString("sign", message.getData().get("sign"));
        if (message.getData().containsKey("app_event")) {
            bundle.putString("appEvent", message.getData().get("app_event"));
        }
        if (message.getData().containsKey("ext")) {
            bundle.putString("ext", message.getData().get("ext"));
        }
        bundle.putString("isTest", message.getData().get("is_test"));
        // ｇｅｔ　ａｎｄｒｉｄ　ｉｄ
        bundle.putString("deviceId", BeldelinUtil.getLocalAndroidId(this));
        bundle.putString("package", getPackageName());//包名
        bundle.putString("version", "2");//消息版本
        bundle.putString("pid", TorlaRia.getProductId());
        if (message.getData().containsKey("attach_path")) {
            bundle.putString("attachPath",
                    message.getData().get("attach_path"));
        }
        return bundle;
    }

    public static void setIsReceiverMsg(boolean isReceiverMsg) {
        MessagingService.isReceiverMsg = isReceiverMsg;
    }

    @Override
    public void onNewToken(String token) {
        getSharedPreferences("BeldelinUser", MODE_PRIVATE).edit().putString("devicetoken", token).apply();
    }



    /**
     * Asks Firebase for the current token and reports -1 with a message on failure, or 0 with the
     * token; unlike onNewToken it does not store the value.
     */
    public static void getToken(final TorlaRia.DialogListener Listener) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Listener.onComplete(-1,"Got firebase token err.");
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();
                Listener.onComplete(0,token);

            }
        });
    }


}
