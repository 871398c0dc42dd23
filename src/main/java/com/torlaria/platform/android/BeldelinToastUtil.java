package com.torlaria.platform.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts and the SDK's one progress dialog; callable from any thread, the work runs on the main
 * looper.
 */
public class BeldelinToastUtil {

	/**
	 * Bound to the main looper so the posted work touches views on the UI thread, whichever thread
	 * calls in.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());

	private static ProgressDialog progressDialog;

	public static void showMessage(final Context context, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows the progress dialog over an Activity, replacing one already shown.
	 */
	public static void showProgressDialog(final Context context, final String title,
			final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The old dialog goes first, so the static field never loses track of a dialog
				// still on screen.
				dismiss();
				// A ProgressDialog needs an Activity window; an application context or a finishing
				// activity would make show() throw, so nothing is shown then.
				if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
					return;
				}
				progressDialog = new ProgressDialog(context);
				if (!TextUtils.isEmpty(title)) {
					progressDialog.setTitle(title);
				}
				progressDialog.setMessage(msg);
				// Touches outside do not close it; back still can, since cancelable keeps its
				// default.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		});
	}

	public static void hideProgressDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private static void dismiss() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// its window is already gone with the activity
			}
			// Cleared even when dismiss threw, so the next show starts from nothing.
			progressDialog = null;
		}
	}
}
