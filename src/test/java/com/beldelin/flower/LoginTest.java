package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.BeldelinUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;
import standin.Start;

/** Login() and Relogin() as the game calls them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Each test starts this server on Start.PORT in start() and stops it in stop(), so no test
     * sees another's accounts or codes.
     */
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        // All stdout goes to seen with autoflush on, so count() and contains() see a line as soon
        // as it is printed; stop() puts the console stream back.
        System.setOut(new PrintStream(seen, true));
    }

    @After
    public void stop() {
        System.setOut(out);
        server.stop();
        // The server.* properties a test sets are removed here, so the next test starts without
        // the binds or other settings they asked for.
        System.getProperties().keySet().removeIf(k -> k.toString().startsWith("server."));
    }

    private void launch() throws Exception {
        // setup() takes the activity through create, start and resume before the host time is
        // given.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 1500);
    }

    /**
     * Polls at most 60 times with 100 ms of host time each, so about 6 s; on failure the message
     * is everything captured so far.
     */
    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Start.host(activity, 100);
        }
        assertTrue(seen.toString(), done.getAsBoolean());
    }

    private void untilShown(String text) throws Exception {
        until(() -> Start.find(Start.top(), text, false) != null);
    }

    private int count(String text) {
        // split() takes text as a regex, and limit -1 keeps trailing empty pieces, so a match at
        // the very end still counts: "x OnLoginSuccess y OnLoginSuccess" gives 3 pieces, so 2.
        return seen.toString().split(text, -1).length - 1;
    }

    @Test
    public void guestIsRegisteredOnceThenLoggedInAndTheGameGetsTokenNameAndId() throws Exception {
        launch();
        activity.Login();
        until(() -> count("OnLoginSuccess") == 1);
        String token = BeldelinConf.getParam("accessToken");
        assertTrue(seen.toString().contains("UnitySendMessage Main.OnLoginSuccess(" + token + ",guest100001,100001)"));
        assertEquals("guest100001", BeldelinUtil.readPrefs(activity, "beldelin_swift_account", "uname"));
        until(() -> seen.toString().contains("info.action -> 0 userLogin reg")); // the SDK's own platform hears of it

        // The second Login() reuses the saved guest, so register and auto_login each appear
        // exactly once across both logins.
        activity.Login();
        until(() -> count("OnLoginSuccess") == 2);
        assertEquals(1, count("/user/register -> 0"));
        assertEquals(1, count("/user/auto_login -> 0"));
        assertTrue(seen.toString().contains("OnLoginSuccess(" + BeldelinConf.getParam("accessToken") + ",guest100001,100001)"));
    }

    @Test
    public void theBindsTheServerAsksForComeFirstThenTheGameHearsOfTheLogin() throws Exception {
        System.setProperty("server.isbind", "1");
        System.setProperty("server.is_bind_mobile", "1");
        System.setProperty("server.is_bind_email", "1");
        launch();
        activity.Login();
        untilShown("UID:100001");
        // Extra host time, so a login answer sent too early would be caught by the zero count
        // below.
        Start.host(activity, 300);
        assertEquals(0, count("OnLoginSuccess"));

        Start.click("Bind with Facebook");
        until(() -> count("facebook_bind -> 0") == 1);
        Start.host(activity, 300);
        // A full back key press, down then up, closes the bind page.
        Start.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); // closed: the bind asked for is made
        untilShown("Phone:");
        Start.type("Phone:", "13800000002");
        Start.type("CAPTCHA:", server.lastCode("captcha"));
        Start.click("Send");
        until(() -> server.lastCode("SMS") != null);
        Start.type("Code:", server.lastCode("SMS"));
        Start.click("Confirm");
        untilShown("Email:");
        assertEquals(0, count("OnLoginSuccess"));

        Start.type("Email:", "rose@example.com");
        Start.click("Send");
        until(() -> server.lastCode("Mail") != null);
        // Confirm before a code is typed only toasts; the login stays held until the real code is
        // confirmed.
        Start.click("Confirm");
        Start.host(activity, 100);
        assertEquals("Please enter verification code", ShadowToast.getTextOfLatestToast());
        Start.type("Code:", server.lastCode("Mail"));
        Start.click("Confirm");
        until(() -> count("OnLoginSuccess") == 1);
        assertTrue(seen.toString().contains("OnLoginSuccess(" + BeldelinConf.getParam("accessToken") + ",guest100001,100001)"));
    }

    @Test
    public void aSavedLoginTheServerNoLongerTakesAsksThePlayerToRestart() throws Exception {
        launch();
        activity.Login();
        until(() -> count("zip exit page") == 1); // the user service has kept its exit page
        // A password the server no longer accepts, kept where the next Login() reads it.
        BeldelinUtil.savePrefs(activity, "beldelin_swift_account", "password", "stale");
        BeldelinUtil.savePrefs(activity, "BeldelinUser", "exit_url", ""); // no exit page: the quit prompt is the dialog

        activity.Login();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.kl_restart), shadowOf(restart).getMessage().toString());
        assertEquals(1, count("OnLoginSuccess"));
    }

    @Test
    public void switchAccountSignsOutOfGoogleAndOffersGuestGoogleAndAccountLogin() throws Exception {
        launch();
        activity.Relogin(); // before any Login(): the guest it registers is kept for the next start
        untilShown("Guest Login");
        assertEquals("guest100001", BeldelinUtil.readPrefs(activity, "beldelin_swift_account", "uname"));
        Start.click("Login with Google"); // an unbound guest confirms first
        untilShown("Confirm");
        Start.click("Confirm");
        until(() -> count("OnLoginSuccess") == 1 && Start.find(Start.top(), "Guest Login", false) == null);
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));

        // An array, so the lambda can write it; it starts at 1 so that 0 means a successful answer
        // arrived.
        int[] answer = {1};
        BeldelinProxy.getInstance().reLogin(activity, (code, msg, entity) -> answer[0] = code);
        untilShown("Guest Login");
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertFalse(Start.find(Start.top(), "Log In", false) == null);
        Start.click("Guest Login");
        // Two user_service calls after two logins: the post-login work runs once per login, and
        // the wait below shows no third call follows.
        until(() -> answer[0] == 0 && count("mobile/user_service") == 2); // the post-login work, once a login
        Start.host(activity, 300);
        assertEquals(2, count("mobile/user_service"));
        assertEquals("100001", BeldelinConf.getParam("uid"));
    }
}
