// Stand-in for the Facebook SDK's GameRequestDialog: a shown request is sent when the dialog's result reaches the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GameRequestDialog {
    private static final int REQUEST_CODE = 64213;
    private final Activity activity;
    private GameRequestContent shown;

    public static final class Result {
        private final String requestId;
        private final ArrayList<String> recipients;

        public Result(String requestId, ArrayList<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /** RESULT_OK sends the request to the content's recipients, RESULT_CANCELED cancels. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && shown != null) {
                ArrayList<String> recipients = new ArrayList<>();
                if (!TextUtils.isEmpty(shown.getTo())) {
                    recipients.addAll(Arrays.asList(shown.getTo().split(",")));
                }
                callback.onSuccess(new Result(String.valueOf(new Random().nextInt(Integer.MAX_VALUE)), recipients));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Game request failed, result " + resultCode));
            }
            return true;
        });
    }

    /**
     * No content check here; the SDK rejects a request without a message.
     */
    public void show(GameRequestContent content) {
        shown = content;
        activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST")
                .putExtra("message", content.getMessage())
                .putExtra("title", content.getTitle())
                .putExtra("to", content.getTo()), REQUEST_CODE);
    }
}
