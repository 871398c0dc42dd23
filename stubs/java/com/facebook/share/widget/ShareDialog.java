// Stand-in for the Facebook SDK's ShareDialog: a shown link is posted when the dialog's result reaches the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import java.util.Random;

public class ShareDialog {
    private static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    /** RESULT_OK posts (the post id is the user's id and a new number), RESULT_CANCELED cancels. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                String postId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
                callback.onSuccess(new Sharer.Result(token == null ? postId : token.getUserId() + "_" + postId));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share failed, result " + resultCode));
            }
            return true;
        });
    }

    /**
     * Any content but a link throws ClassCastException, while the SDK shares other kinds too.
     */
    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent("com.facebook.SHARE")
                .putExtra("link", ((ShareLinkContent) content).getContentUrl()), REQUEST_CODE);
    }
}
