package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import standin.Start;

/** The game's dialogs, toast, picture sharing and the microphone permission. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends MainActivityHost {
    private AlertDialog shown() {
        // Dialogs are posted to the main looper, so it is run before the latest one is read.
        shadowOf(a.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the button and gives what the game receives. */
    private String click(AlertDialog dialog, int which) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Game messages show up as printed lines. stdout is captured only while the click runs.
        System.setOut(new PrintStream(seen, true));
        try {
            dialog.getButton(which).performClick();
            shadowOf(a.getMainLooper()).idle();
        } finally {
            // Restored even if the click throws, so later output is not swallowed.
            System.setOut(out);
        }
        return seen.toString().lines().filter(l -> l.startsWith("UnitySendMessage")).findFirst().orElse(""); // not the app's reports
    }

    @Test
    public void dialogAnswersTheGameWithTheButtonPressed() {
        a.ShowDialog("Hi", "Leave now?", "Yes", "No");
        AlertDialog dialog = shown();
        assertEquals("Hi", shadowOf(dialog).getTitle());
        assertEquals("Leave now?", shadowOf(dialog).getMessage());
        // Not cancelable, so the game only hears back through a button.
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button answers 1 and the positive button answers 0.
        assertEquals("UnitySendMessage Main.OnDialogResult(1)", click(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());

        a.ShowDialog("", "Saved.", "OK", "");
        dialog = shown();
        assertEquals("", shadowOf(dialog).getTitle().toString());
        // An empty second label hides that button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("UnitySendMessage Main.OnDialogResult(0)", click(dialog, DialogInterface.BUTTON_POSITIVE));

        a.ShowToast("Gift sent");
        shadowOf(a.getMainLooper()).idle();
        assertEquals("Gift sent", ShadowToast.getTextOfLatestToast());
    }

    private void shareTarget(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    @Test
    public void pictureIsSharedThroughTheChooserOrTheUserIsTold() {
        File shot = new File(a.GetCameraPhotoPath(), "shot.png"); // a photo the game saved
        a.shareLocalImg("Share", shot.getPath());
        // When no app can take an image, the user gets a message dialog instead of a chooser.
        assertEquals(a.getStringByName("kl_share_msg"), shadowOf(shown()).getMessage());

        shareTarget("com.example.chat");
        shareTarget("com.example.mail");
        a.shareLocalImg("Share", shot.getPath());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 115.
        assertEquals(115, started.requestCode);
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = first.getParcelableExtra(Intent.EXTRA_STREAM);
        // The photo goes out as a content URI under the app's share authority, not as a file URI.
        assertEquals("content://com.beldelin.flower.share/external/DCIM/shot.png", uri.toString());
        // The first matching app gets the chooser's main intent. The rest become initial intents,
        // each carrying the same URI.
        assertEquals("com.example.chat", first.getPackage());
        Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, more.length);
        assertEquals("com.example.mail", ((Intent) more[0]).getPackage());
        assertEquals(uri, ((Intent) more[0]).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void microphoneIsRequestedAndARefusalExplained() {
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        // Without the permission this returns false and requests it with code 1001.
        assertFalse(a.isSupportRecordAudio());
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(mic[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        a.onRequestPermissionsResult(1001, mic, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // "don't ask again": nothing to explain
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(mic[0], true);
        // When a rationale is due, the refusal is explained and OK asks again.
        a.onRequestPermissionsResult(1001, mic, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = shown();
        assertEquals(a.getStringByName("kl_microphone"), shadowOf(rationale).getMessage());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission()); // asked again
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);

        shadowOf(a.getApplication()).grantPermissions(mic);
        // Once the permission is granted the check answers true.
        assertTrue(a.isSupportRecordAudio());
    }
}
