// Stand-in for Google Play Games' LeaderboardsClient: keeps each account's best score in the app's preferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    private final SharedPreferences prefs;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        prefs = context.getSharedPreferences("com.google.android.gms.games.leaderboards", Context.MODE_PRIVATE);
        this.account = account;
    }

    public synchronized void submitScore(String leaderboardId, long score) {
        if (account == null) {
            throw new IllegalStateException("Sign-in required");
        }
        String key = account.getId() + "/" + leaderboardId;
        // This always keeps the higher score; Play Games follows each leaderboard's configured
        // order.
        if (!prefs.contains(key) || score > prefs.getLong(key, 0)) {
            prefs.edit().putLong(key, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (account == null) {
            return Task.forException(new ApiException(ConnectionResult.SIGN_IN_REQUIRED, "Sign-in required"));
        }
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }
}
