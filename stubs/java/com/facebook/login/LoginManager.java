// Stand-in for the Facebook SDK's LoginManager: logs in this device's account when the login screen's result reaches the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager instance = new LoginManager();
    /** Context of the login in progress. */
    private Context context;

    public static LoginManager getInstance() {
        return instance;
    }

    /** RESULT_OK signs in, RESULT_CANCELED cancels, any other result is an error. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || context == null) {
                callback.onError(new FacebookException("Login failed, result " + resultCode));
            } else {
                callback.onSuccess(new LoginResult(logIn()));
            }
            return true;
        });
    }

    /**
     * Permissions go into the intent only; the token records none, unlike the SDK's.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        context = activity.getApplicationContext();
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** The device's user id is made once per install; each login gets a new token. */
    private AccessToken logIn() {
        SharedPreferences prefs = context.getSharedPreferences("com.facebook.login", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.format(Locale.US, "10000%010d", new Random().nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("user_id", userId).apply();
        }
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), userId,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME));
        // Only the token becomes current; the SDK also fetches and sets the profile.
        AccessToken.setCurrentAccessToken(token);
        return token;
    }
}
