package com.torlaria.platform.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.beldelin.flower.MainActivity;
import com.torlaria.platform.android.BeldeLinLoginDialog;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;
import standin.Start;

/** The login dialog's pages, reached as the server's login type 2 asks: TorlaRia.login shows the dialog at once. */
@RunWith(RobolectricTestRunner.class)
public class BeldelinLoginDialogTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private final List<Integer> codes = new ArrayList<>();
    private BeldelinEntity user;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        System.setProperty("server.login_interface", "2");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 1500);
    }

    @After
    public void stop() {
        System.clearProperty("server.login_interface");
        server.stop();
    }

    private void login() throws Exception {
        TorlaRia.login(activity, (code, msg, entity) -> {
            codes.add(code);
            user = entity;
        });
        shown("Login with Google");
    }

    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Start.host(activity, 100);
        }
        assertTrue(codes.toString(), done.getAsBoolean());
    }

    private void shown(String text) throws Exception {
        until(() -> Start.find(Start.top(), text, false) != null);
    }

    private void answered(int n) throws Exception {
        until(() -> codes.size() == n);
    }

    private void click(String text) throws Exception {
        assertTrue(text, Start.click(text));
        Start.host(activity, 50);
    }

    private static void back() {
        Start.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void toast(String text) throws Exception {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerAndSignInWithBackBetweenPagesAndCloseReportingCancel() throws Exception {
        login();
        click("Register");
        Start.type("Username", "rose");
        Start.type("Password", "secret1");
        Start.type("Confirm Password", "secret2");
        click("Register");
        toast("Password does not match");
        Start.type("Confirm Password", "secret1");
        click("Register");
        answered(1);
        assertEquals("rose", user.getUname());
        until(() -> server.received("mobile/user_service").size() == 1); // the post-login work, once a login

        login();
        Start.type("Username", "rose");
        Start.type("Password", "wrong");
        click("Log In");
        toast("Wrong password");
        assertTrue(codes.get(1) != 0 && Start.find(Start.top(), "Log In", false) != null); // the dialog stays for another try
        Start.type("Password", "secret1");
        click("Log In");
        answered(3);
        assertEquals(0, (int) codes.get(2));
        assertEquals("rose", user.getUname());
        until(() -> server.received("mobile/user_service").size() == 2);
        until(() -> ShadowDialog.getLatestDialog() instanceof BeldeLinLoginDialog); // its start page, cached at the first
        ShadowDialog.getLatestDialog().dismiss();

        login();
        click("More Login Options...");
        click("Login with Phone Number");
        shown("CAPTCHA:");
        click("Cancel");
        shown("Login with Phone Number");
        click("Back");
        shown("Forgot Password?");
        back();
        answered(4);
        assertEquals(-101, (int) codes.get(3));
        assertEquals(null, Start.find(Start.top(), "Forgot Password?", false));
    }

    @Test
    public void theDefaultPageReachedBackFromSignUpClosesOnBack() throws Exception {
        BeldelinLoginDialog dialog = new BeldelinLoginDialog(activity, true, (code, msg, entity) -> codes.add(code));
        dialog.show();
        dialog.defualLoginDialog();
        shown("Guest Login");
        click("Register");
        until(() -> Start.find(Start.top(), "Confirm Password", true) != null);
        click("Cancel");
        shown("Guest Login");
        back();
        answered(1);
        assertEquals(-101, (int) codes.get(0));
        assertEquals(null, Start.find(Start.top(), "Guest Login", false));
    }

    @Test
    public void phoneLoginWithTheCodesThenPasswordResetAndSignInWithTheNewPassword() throws Exception {
        login();
        click("More Login Options...");
        click("Login with Phone Number");
        shown("CAPTCHA:");
        Start.type("Phone:", "13800000001");
        click("Send");
        toast("Enter the characters in the image");
        Start.type("CAPTCHA:", server.lastCode("captcha"));
        click("Send");
        until(() -> server.lastCode("SMS") != null);
        click("Confirm");
        toast("Please enter verification code");
        Start.type("Code:", server.lastCode("SMS"));
        click("Confirm");
        answered(1);
        assertEquals(0, (int) codes.get(0));

        login();
        click("Forgot Password?");
        shown("CAPTCHA:");
        Start.type("Username", "13800000001");
        Start.type("CAPTCHA:", server.lastCode("captcha"));
        click("Confirm");
        shown("Number :138****0001");
        Start.type("Code:", "000000");
        click("Confirm");
        toast("The code is wrong or has expired");
        Start.type("Code:", server.lastCode("SMS"));
        click("Confirm");
        shown("Change Password");
        Start.type("Code:", server.lastCode("SMS"));
        Start.type("Password", "newpass1");
        click("Confirm");
        shown("Forgot Password?");
        Start.type("Username", "13800000001");
        Start.type("Password", "newpass1");
        click("Log In");
        answered(2);
        assertEquals(0, (int) codes.get(1));
        assertEquals(user.getUserId(), TorlaRia.getUserId());
    }

    @Test
    public void googleAndFacebookLoginAndTheConfirmTheServerAsksForToLeaveAGuest() throws Exception {
        login();
        click("Login with Google");
        answered(1);
        assertEquals(0, (int) codes.get(0));
        Start.host(activity, 500);
        assertEquals("once, though Google's own listener is wrapped too", 1, server.received("mobile/user_service").size());
        String googleUser = user.getUserId();

        login();
        click("Login with Facebook"); // through FBActivity
        answered(2);
        assertEquals(0, (int) codes.get(1));
        assertNotNull(user.getUserId());

        TorlaRia.logout(activity);
        login();
        click("Trial"); // a new guest, bound to nothing
        answered(3);
        login();
        click("Login with Google");
        shown("Your guest account is not bound and will be left behind. Log in anyway?");
        click("Confirm");
        answered(4);
        assertEquals(0, (int) codes.get(3));
        assertEquals(googleUser, user.getUserId());
    }
}
