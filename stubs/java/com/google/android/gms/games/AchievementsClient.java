// Stand-in for Google Play Games' AchievementsClient: keeps each account's achievements in the app's preferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    private final SharedPreferences prefs;
    private final GoogleSignInAccount account;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        prefs = context.getSharedPreferences("com.google.android.gms.games.achievements", Context.MODE_PRIVATE);
        this.account = account;
    }

    public void unlock(String id) {
        prefs.edit().putBoolean(key(id) + "/unlocked", true).apply();
    }

    public synchronized void increment(String id, int numSteps) {
        String key = key(id) + "/steps";
        // Steps add up without limit here; Play Games stops at the achievement's total.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + numSteps).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        if (account == null) {
            return Task.forException(new ApiException(ConnectionResult.SIGN_IN_REQUIRED, "Sign-in required"));
        }
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtra("accountId", account.getId()));
    }

    private String key(String id) {
        if (account == null) {
            throw new IllegalStateException("Sign-in required");
        }
        return account.getId() + "/" + id;
    }
}
