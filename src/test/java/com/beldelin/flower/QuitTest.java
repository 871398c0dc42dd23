package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torlaria.platform.android.BeldeLinLoginDialog;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.common.JavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.Start;

/** Quit, exit and restart: the SDK's cached exit page, else the app's own dialog. */
@RunWith(RobolectricTestRunner.class)
public class QuitTest extends MainActivityHost {
    private void idle() {
        // Runs the tasks already posted to the main looper, so dialogs and their buttons act
        // before the asserts.
        shadowOf(a.getMainLooper()).idle();
    }

    private AlertDialog shownDialog() {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog may be an old one; it must also be showing.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void quitDialogAsksAndExitsOnOk() throws Exception {
        a.ShowQuitDialog();
        AlertDialog dialog = shownDialog();
        assertEquals(a.getStringByName("kl_quit"), shadowOf(dialog).getMessage());
        assertEquals(a.getStringByName("kl_cancel"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        a.ShowQuitDialog("Your session has ended.");
        AlertDialog single = shownDialog();
        assertEquals("Your session has ended.", shadowOf(single).getMessage());
        // With a message of its own, the dialog has no cancel button.
        assertEquals(View.GONE, single.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Start.exitStatus must report status 0 once OK is pressed.
        assertEquals(0, Start.exitStatus(() -> {
            single.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCachedExitPageReplacesTheDialog() throws Exception {
        String url = "http://127.0.0.1:18080/web/exit.zip";
        // commit() writes synchronously, so ShowQuitDialog reads the URL at once.
        a.getSharedPreferences("BeldelinUser", Context.MODE_PRIVATE).edit().putString("exit_url", url).commit();
        // The URL alone is not enough: with no cached page the app's own dialog shows.
        a.ShowQuitDialog(); // configured but not downloaded yet: the dialog
        shownDialog().dismiss();

        // The cached page lives at exit/<md5 of the URL>/index.html; writing it there stands for a
        // finished download.
        File page = BeldelinUtil.getCacheFile(a, "exit/" + BeldelinUtil.md5(url) + "/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><button onclick=\"beldelin.beldelinClose()\">Quit</button></html>".getBytes());
        a.ShowQuitDialog();
        idle();
        Dialog exitPage = ShadowDialog.getLatestDialog();
        assertTrue(exitPage instanceof BeldeLinLoginDialog && exitPage.isShowing());
        WebView web = (WebView) ((ViewGroup) exitPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());

        // Back closes the exit page without finishing the activity.
        exitPage.onBackPressed(); // back to the game
        idle();
        assertFalse(exitPage.isShowing());
        assertFalse(a.isFinishing());

        a.ShowQuitDialog();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        web = (WebView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        JavaScriptInterface page2 = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("beldelin");
        assertEquals(0, Start.exitStatus(() -> {
            // The page's Quit button calls beldelinClose on the bridge, and that exits with status
            // 0.
            page2.beldelinClose(); // the page's Quit button
            idle();
        }));
        assertTrue(a.isFinishing());
    }

    @Test
    public void restartSetsTheLaunchAlarmThenExits() throws Exception {
        assertEquals(0, Start.exitStatus(a::Restart));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm is due no earlier than a second before now, which allows for the time the test
        // takes.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() - 1000);
        // The alarm's intent starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
