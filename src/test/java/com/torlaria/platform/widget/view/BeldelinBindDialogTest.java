package com.torlaria.platform.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.beldelin.flower.MainActivity;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.TorlaRia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.Start;

/** ShowBindAccount() from the game after a guest Login(), page by page as the player touches it. */
@RunWith(RobolectricTestRunner.class)
public class BeldelinBindDialogTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private MainActivity activity;
    private SwiftLang lang;

    @Before
    public void showBindDialogToAGuest() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 3000);
        activity.Login();
        // Waits in 100 ms steps, at most 100 of them, until the game logs the login, rather than
        // for a fixed time.
        for (int i = 0; i < 100 && game("beldelin login success") == 0; i++) {
            Start.host(activity, 100);
        }
        lang = SwiftLang.getInstance();
        activity.ShowBindAccount();
        Start.host(activity, 300);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void accountOfAnotherPlayerNeedsTheConfirmStepThenTheGameRestartsOnce() throws Exception {
        Bundle other = new Bundle(); // another device registers rose
        other.putString("username", "rose");
        other.putString("userpass", BeldelinUtil.md5("secret"));
        // Registered straight at the server, so the account belongs to someone else when bound
        // here.
        BeldelinUtil.openUrl("http://127.0.0.1:" + Start.PORT + "/pt-us/user/offical_register", "POST", other, "");

        click("Bind with Account");
        // Confirm with empty fields is refused with userNameErr.
        click("Confirm");
        assertEquals(lang.userNameErr(), ShadowToast.getTextOfLatestToast());
        type("Username", "rose");
        type("Password", "wrong");
        click("Confirm");
        Start.host(activity, 1000);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        type("Password", "secret");
        click("Confirm");
        Start.host(activity, 1500);
        // An account of another player brings the notice, and a second Confirm binds it.
        assertNotNull(Start.find(Start.top(), lang.officalBindNotice(), false));
        click("Confirm");
        Start.host(activity, 1500);
        // The game is told to restart exactly once, and bindConfirm turns to 2.
        assertEquals(1, game("beldelin need restart"));
        assertEquals("2", TorlaRia.getUserEntity().getBindConfirm());
    }

    @Test
    public void registerAndBindThenTheBoundAccountPopsUpAndCloseReportsIt() throws Exception {
        click("Bind with Account");
        click("Register");
        click("Register"); // the button; the title shows the same text
        assertEquals(lang.userNameErr(), ShadowToast.getTextOfLatestToast());
        type("Username", "lily");
        type("Password", "abc");
        // Mismatched passwords are refused with confirmPsdErr.
        type("Confirm Password", "abd");
        click("Register");
        assertEquals(lang.confirmPsdErr(), ShadowToast.getTextOfLatestToast());
        type("Confirm Password", "abc");
        click("Register");
        Start.host(activity, 1500);

        assertEquals("lily", TorlaRia.getUserEntity().getOfficialName());
        View row = Start.touched(Start.top(), "Bind with Account");
        // Once bound, the row shows its bindType mark.
        assertEquals(View.VISIBLE, row.findViewWithTag("bindType").getVisibility());
        click("Bind with Account");
        assertNotNull(Start.find(Start.top(), "lily", false));
        back(); // the pop-up
        back(); // the dialog
        // Closing reports the bound name to the game once.
        assertEquals(1, game("username:lily"));
    }

    @Test
    public void facebookAndGoogleBindThroughTheirSignInPages() throws Exception {
        click("Bind with Facebook");
        Start.host(activity, 2000);
        assertEquals("The Facebook account is bound", ShadowToast.getTextOfLatestToast());
        click("Bind with Google");
        Start.host(activity, 2000);
        assertEquals("The Google account is bound", ShadowToast.getTextOfLatestToast());
        assertTrue(TorlaRia.getUserEntity().getFbUserName().startsWith("fb_"));
        assertTrue(TorlaRia.getUserEntity().getGgUserName().startsWith("google_"));
    }

    @Test
    public void phoneBindWithTheSmsCodeThenPasswordResetByThatPhone() throws Exception {
        click("Bind with Phone");
        Start.host(activity, 1000);
        click("Send");
        // Send without a phone and captcha is refused with vCodeErr.
        assertEquals(lang.vCodeErr(), ShadowToast.getTextOfLatestToast());
        type("Phone:", "15550100");
        type("CAPTCHA:", server.code("captcha"));
        click("Send");
        Start.host(activity, 1000);
        click("Confirm");
        // Confirm before a code is typed is refused with codeErr.
        assertEquals(lang.codeErr(), ShadowToast.getTextOfLatestToast());
        type("Code:", server.code("15550100"));
        click("Confirm");
        Start.host(activity, 1000);
        assertEquals("15550100", TorlaRia.getUserEntity().getMobile());

        click("Bind with Account");
        // The reset goes by phone: the phone is the username, then come the captcha, the SMS code,
        // and the code with the new password. Logging in with it makes the phone the official
        // name.
        click("Forgot Password?");
        Start.host(activity, 1000);
        type("Username", "15550100");
        type("CAPTCHA:", server.code("captcha"));
        click("Confirm");
        Start.host(activity, 1000);
        type("Code:", server.code("15550100"));
        click("Confirm");
        Start.host(activity, 1000);
        type("Code:", server.code("15550100"));
        type("Password", "newpass");
        click("Confirm");
        Start.host(activity, 1000);
        type("Username", "15550100");
        type("Password", "newpass");
        click("Confirm");
        Start.host(activity, 1000);
        assertEquals("15550100", TorlaRia.getUserEntity().getOfficialName());
    }

    @Test
    public void emailBindWithTheMailedCode() throws Exception {
        click("Bind with Email");
        click("Send");
        assertEquals(lang.emailErr(), ShadowToast.getTextOfLatestToast());
        type("Email:", "rose@example.com");
        click("Send");
        Start.host(activity, 1000);
        // Any code but the mailed one is refused.
        type("Code:", "000000");
        click("Confirm");
        Start.host(activity, 1000);
        assertEquals("The code is wrong or has expired", ShadowToast.getTextOfLatestToast());
        type("Code:", server.code("rose@example.com"));
        click("Confirm");
        Start.host(activity, 1000);
        assertEquals("rose@example.com", TorlaRia.getUserEntity().getEmail());
    }

    @Test
    public void theLoginsBindPromptClosedUnboundReportsOneResult() throws Exception {
        List<Integer> codes = new ArrayList<>();
        BeldelinBindDialog prompt = new BeldelinBindDialog(activity, (code, msg, entity) -> codes.add(code));
        prompt.setIsFromSetting(false); // as the login shows it when the server asks the account to bind
        prompt.show();
        prompt.showMainBindView();
        Start.host(activity, 300);
        // Set before the close so the close sees the account unbound, and the prompt then gives
        // one answer, 0.
        BeldelinConf.setParam("isbind", "5"); // the server's answer for an unbound account
        back();
        assertEquals("[0]", codes.toString());
    }

    private void click(String text) throws InterruptedException {
        // Each click waits 300 ms so the page it opens is on top before the next step.
        View view = Start.touched(Start.top(), text);
        assertNotNull(text, view);
        view.performClick();
        Start.host(activity, 300);
    }

    private void type(String field, String text) {
        Start.field(Start.top(), field).setText(text);
    }

    private void back() throws InterruptedException {
        View root = Start.top();
        // Down then up, as a real key press.
        root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Start.host(activity, 500);
    }

    /** How often the game's side logged a line containing text. */
    private static int game(String text) {
        int n = 0;
        // Counts lines logged under the flower tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flower")) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
