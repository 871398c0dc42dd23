// Stand-in for Google Play Games' GamesClient: no popups are shown here, so the settings only succeed.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient {
    GamesClient() {
    }

    public Task<Void> setGravityForPopups(int gravity) {
        return Task.forResult(null);
    }

    public Task<Void> setViewForPopups(View gamesContentView) {
        return Task.forResult(null);
    }
}
