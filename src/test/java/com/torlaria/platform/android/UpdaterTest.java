package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.beldelin.flower.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final List<String> answers = new ArrayList<>();
    /**
     * Records each checkUpdate answer as "code message". autoCheck takes no callback and adds
     * nothing.
     */
    private final BeldelinUpdater.Callback callback = new BeldelinUpdater.Callback() {
        @Override
        public void onComplete(int retCode, String retMsg) {
            answers.add(retCode + " " + retMsg);
        }
    };
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 3000);
        BeldelinConf.setParam("autoUpdate", "true");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void click(String text) throws InterruptedException {
        View button = Start.find(Start.top(), text, false);
        // Fails naming the missing button rather than on a null.
        assertTrue("no " + text, button != null);
        button.performClick();
    }

    @Test
    public void offersTheServersVersionThenAnswersFromTheCacheWhenTheServerIsGone() throws Exception {
        BeldelinUpdater.getInstance().autoCheck(activity);
        Start.host(activity, 1000);
        assertTrue(Start.find(Start.top(), "Version 1.1 is available.", false) != null);
        click("Cancel");
        Start.host(activity, 200);

        BeldelinUpdater.getInstance().checkUpdate(activity, callback);
        Start.host(activity, 1000);
        click("Update");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.beldelin.flower", browser.getDataString());
        Start.host(activity, 200);

        server.stop(); // the third try fails; from then on the last answer is used
        BeldelinUpdater.getInstance().checkUpdate(activity, callback);
        Start.host(activity, 1000);
        BeldelinUpdater.getInstance().checkUpdate(activity, callback);
        Start.host(activity, 500);
        click("Cancel");
        Start.host(activity, 200);
        // Three checkUpdate calls give three answers: Update gives 0 with an empty message, the
        // failed try gives 3, and Cancel on the cached answer gives 1.
        assertEquals(3, answers.size());
        assertEquals("0 ", answers.get(0));
        assertTrue(answers.get(1), answers.get(1).startsWith("3 "));
        assertEquals("1 Update cancelled", answers.get(2));
    }

    @Test
    public void aForcedUpdateExitsTheGameWhicheverButton() throws Exception {
        // The dialog offers 0.10 over an installed 0.9, so versions compare part by part as
        // numbers, not as strings.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "0.9";
        BeldelinUpdater.getInstance().autoCheck(activity);
        Start.host(activity, 1000);
        assertTrue(Start.find(Start.top(), "Version 0.10 is available.", false) != null);
        assertEquals(0, Start.exitStatus(() -> click("Update")));
        ShadowDialog.getLatestDialog().dismiss(); // as the process would be gone
        Start.host(activity, 200);
        BeldelinUpdater.getInstance().checkUpdate(activity, callback);
        Start.host(activity, 1000);
        assertEquals(0, Start.exitStatus(() -> click("Exit")));
        // Only the checkUpdate call answers. Exit on the forced dialog gives -3.
        assertEquals("[-3 Update cancelled]", answers.toString());
    }
}
