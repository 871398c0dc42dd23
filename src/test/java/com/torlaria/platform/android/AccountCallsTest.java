package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.beldelin.flower.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import standin.PlatformServer;
import standin.Start;

/** The SDK's public account calls that the game may make besides Login(): each answers from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {
    private final PlatformServer server = new PlatformServer(Start.PORT);
    private MainActivity activity;

    /** One listener's answer. */
    private static class Answer {
        /**
         * Listeners may run on another thread while await() polls; code, msg and data are written
         * before done, so they are visible once done reads true.
         */
        volatile boolean done;
        int code;
        String msg;
        Object data;

        void set(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            done = true;
        }
    }

    @Before
    public void startTheApp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.host(activity, 3000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerAndLoginWithUserAndPassword() throws Exception {
        Answer a = new Answer();
        // An empty user name is refused with a message.
        TorlaRia.registRequest(activity, account("", ""), a::set);
        assertEquals("Please enter a user name", await(a).msg);
        TorlaRia.registRequest(activity, account("rose", "secret"), (a = new Answer())::set);
        String id = ((BeldelinEntity) await(a).data).getUserId();
        assertEquals(0, a.code);

        TorlaRia.login(activity, "rose", "bad", "", (a = new Answer())::set);
        assertEquals("Wrong password", await(a).msg);
        TorlaRia.login(activity, "rose", "secret", "", (a = new Answer())::set);
        assertEquals(0, await(a).code);
        assertEquals(id, ((BeldelinEntity) a.data).getUserId());
    }

    @Test
    public void inheritPasswordAndCodeMoveTheAccountToANewGuest() throws Exception {
        // A second account, whose legacy login later moves the session away from the first.
        Answer a = new Answer();
        TorlaRia.registRequest(activity, account("other", "pw"), a::set);
        await(a);
        login();
        String first = TorlaRia.getUserId();
        TorlaRia.login(activity, "other", "pw", "", (a = new Answer())::set); // a legacy login of another account
        assertEquals(0, await(a).code);

        // Passwords that differ answer code 1; equal ones set the inherit password.
        TorlaRia.setInherit(activity, "p1", "p2", (a = new Answer())::set); // for the game's login, whose klsso it sends
        assertEquals(1, await(a).code);
        TorlaRia.setInherit(activity, "p1", "p1", (a = new Answer())::set);
        assertEquals(0, await(a).code);
        // Inheriting by the first account's id needs its inherit password.
        TorlaRia.inheritLogin(activity, first, "bad", (a = new Answer())::set);
        assertEquals("Wrong inherit password", await(a).msg);
        TorlaRia.inheritLogin(activity, first, "p1", (a = new Answer())::set);
        assertEquals(first, ((BeldelinEntity) await(a).data).getUserId());

        TorlaRia.getInheritPwd(activity, (a = new Answer())::set);
        String code = ((BeldelinDataEntity) await(a).data).getData();
        // The inherit code has 10 characters.
        assertEquals(10, code.length());

        // bound, the first account leaves the device a new guest when it logs out
        Bundle bind = new Bundle();
        bind.putString("username", "rose");
        bind.putString("userpass", "secret");
        bind.putString("bindconfirm", "0");
        TorlaRia.officalBind(activity, bind, (a = new Answer())::set);
        await(a);
        // Once the account is bound, logging out leaves the device a new guest, so the next login
        // gets another id.
        TorlaRia.logout(activity);
        login();
        assertNotEquals(first, TorlaRia.getUserId());

        // An empty code answers 5; the real code moves the first account back.
        TorlaRia.setInheritByPwd(activity, "", (a = new Answer())::set);
        assertEquals(5, await(a).code);
        TorlaRia.setInheritByPwd(activity, code, (a = new Answer())::set);
        assertEquals(first, ((BeldelinEntity) await(a).data).getUserId());
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        login();
        TorlaRia.logout(activity);
        assertEquals("", TorlaRia.getUserId());
        assertEquals(1, game("beldelin logout"));
    }

    @Test
    public void userCodeIsTheCaptchaImageOrTheNetworkFailure() throws Exception {
        Answer a = new Answer();
        TorlaRia.getUserCode(activity, a::set);
        assertEquals(0, await(a).code);
        Bitmap shown = (Bitmap) a.data;
        assertEquals(110, shown.getWidth());
        // Refreshing must not recycle the bitmap that is still shown.
        TorlaRia.getUserCode(activity, (a = new Answer())::set); // a refresh while the first is still shown
        assertEquals(0, await(a).code);
        assertFalse(shown.isRecycled());

        server.stop();
        TorlaRia.getUserCode(activity, (a = new Answer())::set);
        assertEquals(-1, await(a).code);
    }

    @Test
    public void theFirstLoginOfTheProcessKeepsItsAccount() throws Exception {
        // The static context is cleared by reflection, as in a process where no login has happened
        // yet.
        Field context = TorlaRia.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null); // as before any login(Activity, listener) in this process
        Answer a = new Answer();
        TorlaRia.autoLogin(activity, a::set); // nothing kept yet: it registers
        assertEquals(0, await(a).code);
        assertEquals(((BeldelinEntity) a.data).getAutoName(), BeldelinUtil.readPrefs(activity, "beldelin_swift_account", "uname"));
    }

    @Test
    public void withTheServerDownTheLoginAndBindCallsAnswerAndCloseTheirProgress() throws Exception {
        server.stop();
        Answer a = new Answer();
        TorlaRia.autoLogin(activity, a::set); // nothing kept yet: it registers
        // Every call answers with the network message and closes its progress dialog.
        assertNetworkFailure(a);
        BeldelinUtil.savePrefs(activity, "beldelin_swift_account", "uname", "guest1");
        BeldelinUtil.savePrefs(activity, "beldelin_swift_account", "password", "pw");
        TorlaRia.autoLogin(activity, (a = new Answer())::set);
        assertNetworkFailure(a);
        TorlaRia.officalBind(activity, account("rose", "secret"), (a = new Answer())::set);
        assertNetworkFailure(a);
        TorlaRia.googlePlusLogin(activity, (a = new Answer())::set);
        assertNetworkFailure(a);
        TorlaRia.googleAppBind(activity, "0", (a = new Answer())::set);
        assertNetworkFailure(a);
    }

    private void assertNetworkFailure(Answer a) throws InterruptedException {
        assertEquals("Connect network failure. Please try again.", await(a).msg);
        Start.host(activity, 100);
        // The latest dialog is the call's progress dialog, and it must be closed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Bundle account(String name, String password) {
        Bundle b = new Bundle();
        b.putString("username", name);
        // The password is sent as its md5, which is how officalRegist sends it.
        b.putString("userpass", BeldelinUtil.md5(password)); // as officalRegist sends it
        return b;
    }

    /** Login() as the game calls it, until the game hears of the login. */
    private void login() throws InterruptedException {
        int before = game("beldelin login success");
        activity.Login();
        // Waits at most 100 × 100 ms for one more "login success" line than before.
        for (int i = 0; i < 100 && game("beldelin login success") == before; i++) {
            Start.host(activity, 100);
        }
        assertEquals(before + 1, game("beldelin login success"));
    }

    /** How often MainActivity logged msg. */
    private static int game(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flower")) {
            n += msg.equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    private Answer await(Answer a) throws InterruptedException {
        // Waits at most 5 s; a listener that never answers fails with "no answer".
        for (int i = 0; i < 50 && !a.done; i++) {
            Start.host(activity, 100);
        }
        assertTrue("no answer", a.done);
        return a;
    }
}
