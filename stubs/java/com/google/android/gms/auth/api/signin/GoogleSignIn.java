// Stand-in for Google Play services' GoogleSignIn: signs in this device's own account and remembers it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount lastAccount;
    /** The client whose sign-in intent is out. */
    static GoogleSignInClient pending;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        if (lastAccount == null && isSignedIn(context)) {
            lastAccount = account(context, null);
        }
        return lastAccount;
    }

    /**
     * Ignores the intent's extras; the SDK reads the signed-in account from them.
     */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || lastAccount == null) {
            // Every failure here is reported as cancelled; the SDK has other status codes.
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        return Task.forResult(lastAccount);
    }

    static boolean isSignedIn(Context context) {
        return prefs(context).getBoolean("signed_in", false);
    }

    /** Each sign-in gives a fresh server auth code when the options ask for one. */
    static synchronized GoogleSignInAccount signIn(Context context, GoogleSignInOptions options) {
        prefs(context).edit().putBoolean("signed_in", true).apply();
        lastAccount = account(context, options.serverAuthCode ? "4/" + UUID.randomUUID().toString().replace("-", "") : null);
        return lastAccount;
    }

    static synchronized void signOut(Context context) {
        prefs(context).edit().putBoolean("signed_in", false).apply();
        lastAccount = null;
    }

    /** The device's account id is made once per install. */
    private static GoogleSignInAccount account(Context context, String serverAuthCode) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            Random random = new Random();
            id = String.format(Locale.US, "1%010d%010d", random.nextInt(Integer.MAX_VALUE), random.nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("account_id", id).apply();
        }
        return new GoogleSignInAccount(id, "Player " + id.substring(id.length() - 4), serverAuthCode);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
