package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.Start;

/** Achievements by their manifest key (achievement_<key>), kept by the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest extends MainActivityHost {
    @Test
    public void unlockAndIncrementSignInFirstThenShow() throws Exception {
        a.unlockAchievements("first_login"); // not signed in yet: the sign-in page, then the unlock
        Start.host(a, 1500);
        String account = GoogleSignIn.getLastSignedInAccount(a).getId();
        SharedPreferences kept = a.getSharedPreferences("com.google.android.gms.games.achievements", Context.MODE_PRIVATE);
        // Keys start with the signed-in account id, so the account can only be read once sign-in
        // has finished.
        assertEquals(true, kept.getAll().get(account + "/ach_first_login/unlocked"));

        a.incrementAchievements("collector");
        a.incrementAchievements("collector");
        Start.host(a, 500);
        // Two increments give 10 steps, so each call adds 5.
        assertEquals(10, kept.getInt(account + "/ach_collector/steps", 0));

        a.unlockAchievements("no_such_key");
        a.incrementAchievements("no_such_key");
        Start.host(a, 300);
        // Unknown keys store nothing. The two entries are the unlock and the step count from
        // above.
        assertEquals(2, kept.getAll().size());

        a.showAchievements();
        ShadowActivity.IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
        assertEquals(9002, shown.requestCode);
        // Exactly one screen is started for the request.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
