/*
 * Checks a version service for a newer app build and shows an update dialog. autoCheck sets the
 * app id and resets state, then getVersion fetches on a thread pool with up to three attempts,
 * falling back to the last saved successful response. checkVersion parses the response and either
 * shows the notice or reports through callback. checkUpdate reuses the app id set by autoCheck, so
 * it answers "no update" until autoCheck has run with a usable value. Results reach the Callback
 * at most once, on the UI thread, and the activity is held only weakly.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torlaria.platform.widget.BeldelinDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUpdater {
	private static String TAG = "BeldelinUpdater";
	private static final BeldelinUpdater instance = new BeldelinUpdater();
	private String mAppId;
	private WeakReference<Activity> activityWeakRef;
	private BeldelinLang lang;
	private Callback mCallback;
	/**
	 * Counts fetch attempts. Only autoCheck resets it, so once three attempts are used, later
	 * checkUpdate calls read the saved response instead of the network.
	 */
	private int getVersionTimes=0;
	private ExecutorService cachedThreadPool;
	private volatile boolean noticeShowing = false;
	private String currentVersion = "";

	public interface Callback {
		/**
		 * @param retCode
		 *            0 don't need update or update page opened;<br>
		 *            1 user cancel or request url empty; <br>
		 *            2 server error or invalid response;<br>
		 *            3 request failed;<br>
		 *            -3 force update cancelled, the game exits<br>
		 * @param retMsg  retCode errror msg
		 */
		public void onComplete(int retCode, String retMsg);
	}

	static BeldelinUpdater getInstance() {
		return instance;
	}

	private BeldelinUpdater() {

	}

	/**
	 * An autoUpdate of "true" means the package name becomes the app id. Any other non-empty value
	 * except "null" or "false" is used as the app id itself. mCallback is cleared, so this run
	 * reports to no one.
	 */
	void autoCheck(Activity activity) {
		String autoUpdate = BeldelinConf.getParam("autoUpdate");
		if("null".equals(autoUpdate) || "false".equals(autoUpdate) ||autoUpdate == null ||autoUpdate.length() == 0)
			return;
		if("true".equals(autoUpdate)) {
			autoUpdate = activity.getPackageName();
		}
		BeldelinUtil.logd(TAG, "autoUpdate:"+autoUpdate);
		mAppId = autoUpdate;
		getVersionTimes = 0;
		noticeShowing = false;
		lang = BeldelinLang.getInstance();
		activityWeakRef = new WeakReference<Activity>(activity);
		currentVersion = BeldelinUtil.getApplicationVersion(activity);
		mCallback = null;
		getVersion();
	}

	void checkUpdate(Activity activity, Callback callback) {
		mCallback = callback;
		lang = BeldelinLang.getInstance();
		activityWeakRef = new WeakReference<Activity>(activity);
		if(TextUtils.isEmpty(mAppId)){
			callback(0, "Don't need update.");
			return;
		}
		// No spinner is shown while the dialog is up, because getVersion then returns without a
		// callback and nothing would hide it.
		if(!noticeShowing){
			BeldelinToastUtil.showProgressDialog(activity, "", lang.loading());
		}

		getVersion();
	}

	private void getVersion() {
		if (activityWeakRef.get() == null || noticeShowing){
			return;
		}
		if (TextUtils.isEmpty(BeldelinConf.getConf().mobileVersionUrl().s())) {
			callback(1, "request url is empty.");
			return;
		}
		// Trace: the first call makes attempt 1. A failure sleeps 5 s and calls again for attempts
		// 2 and 3, and a failure with the counter at 3 reports code 3. Any later call finds the
		// counter at 3 and parses the saved response; a JSONException from that is reported as
		// code 2.
		if(getVersionTimes >= 3){
			try {
				String cachedResp = activityWeakRef.get().getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("resp", "");
				checkVersion(cachedResp);
			}catch (JSONException e){
				BeldelinUtil.logd(TAG, ":JSONException:"+e.getMessage());
				callback(2, ":JSONException:"+e.getMessage());
			}
			return;
		}
		getVersionTimes++;

		if(cachedThreadPool == null){
			cachedThreadPool= Executors.newCachedThreadPool();
		}
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = BeldelinConf.getConf().mobileVersionUrl().s("location,lang,pid");
					url += "&appid=" + mAppId;
					url += "&currentVersion=" + currentVersion;
					String resp = BeldelinUtil.openUrl(url, "GET", null, "");
					checkVersion(resp);

				} catch (Exception e) {
					BeldelinUtil.logd(TAG, ":onException:"+e.getMessage());
					if (getVersionTimes < 3) {
						try {
							// The sleep blocks this pool thread, and the retry is queued as a new
							// task on the pool.
							Thread.sleep(5000);
						} catch (InterruptedException e1) {
						}
						getVersion();
					} else {
						callback(3, ":onException:"+e.getMessage());
					}
				}

			}
		});
	}

	private void checkVersion(String resp) throws JSONException{
		if (activityWeakRef.get() == null) {
			return;
		}
		JSONObject json = BeldelinUtil.parseJson(resp);
		int retCode = json.getInt("retcode");
		String retMsg = json.getString("retmsg");
		if (retCode == 0) {
			JSONObject data = json.getJSONObject("data");
			String lastVersion = data.getString("last_version");
			boolean force = data.getBoolean("force_update");
			int type = data.getInt("update_type");
			String url = data.getString("update_url");
			String notice = data.getString("update_notice");
			// Saved only after retcode was 0 and every field parsed, so the fallback in getVersion
			// reads only a response that once succeeded.
			activityWeakRef.get().getSharedPreferences(TAG,Context.MODE_PRIVATE).edit().putString("resp",resp).commit();
			if (isNewVersion(lastVersion, currentVersion)) {
				showNotice(lastVersion, force, type, url, notice);
			} else {
				callback(0, "Don't need update");
			}
		} else {
			callback(2, retMsg);
		}
	}

	/**
	 * Compares dot-separated numeric parts in order, counting missing parts as 0. "1.10" against
	 * local "1.2" is newer because 10 > 2. "1.0" against "1" is not newer. Any non-numeric part,
	 * such as in "1.0-beta", makes the result false.
	 */
	private boolean isNewVersion(String lastVersion, String localVersion) {
		if (lastVersion == null || "".equals(lastVersion)) {
			return false;
		}
		String[] local = localVersion.split("\\.");
		String[] last = lastVersion.split("\\.");
		int maxLen = (local.length > last.length ? local.length : last.length);
		for (int i = 0; i < maxLen; i++) {
			try {
				int localPart = i >= local.length ? 0 : Integer.parseInt(local[i]);
				int lastPart = i >= last.length ? 0 : Integer.parseInt(last[i]);
				if (lastPart > localPart) {
					return true;
				}
				if (lastPart < localPart) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Delivers at most once: the callback is cleared after it runs, so later results are dropped
	 * until a new one is set. If the activity is gone, nothing happens, and the spinner is not
	 * hidden either.
	 */
	private void callback(final int retCode, final String retMsg) {
		BeldelinUtil.logd(TAG, "callback:"+retCode+":retMsg:"+retMsg +":"+ mCallback);
		if(activityWeakRef.get() == null){
			return;
		}
		activityWeakRef.get().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						BeldelinToastUtil.hideProgressDialog();
						if (mCallback != null) {
							synchronized (mCallback){
								mCallback.onComplete(retCode, retMsg);
								mCallback = null;
							}
						}
					}
				}
		);

	}

	private synchronized void showNotice(final String lastVersion,final  boolean forceUpdate,
							final int updateType,final String updateUrl,final String updateNotice) {
		BeldelinToastUtil.hideProgressDialog();
		if (activityWeakRef.get() == null || noticeShowing){
			return;
		}
		// Set before posting to the UI thread so that concurrent checks cannot show a second
		// dialog. It is reset by autoCheck and when the dialog goes.
		noticeShowing = true;
		activityWeakRef.get().runOnUiThread(
			new Runnable() {
			public void run() {
				BeldelinDialog beldelinDialog = new BeldelinDialog(activityWeakRef.get());
				beldelinDialog.setTitle(lang.versinUpdateNote());
				beldelinDialog.setMessage(updateNotice);
				beldelinDialog.setCancelable(false);
				beldelinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						noticeShowing = false;
					}
				});
				// With forceUpdate, the negative button is labelled exit, reports -3 and ends the
				// process with System.exit(0). Otherwise it reports 1.
				beldelinDialog.setNegativeButton(forceUpdate ? lang.exit()
						: lang.cancel(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (forceUpdate) {
							callback(-3, lang.updateCancel());
							System.exit(0);
						} else {
							callback(1, lang.updateCancel());
						}

					}
				});
				beldelinDialog.setPositiveButton(lang.update(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For update type 1 the button does nothing here. Any other type opens the
						// URL, reports 0 and, for a forced update, exits the process.
						if (updateType == 1) {

						} else {
							openUrl(updateUrl);
							callback(0, "");
							if (forceUpdate) {
								System.exit(0);
							}
						}
					}
				});
				beldelinDialog.show();

			}
		});
	}

	/**
	 * Hands the URL to whichever activity handles ACTION_VIEW for it, such as a browser.
	 */
	private void openUrl(String url) {
		if (activityWeakRef.get() == null) {
			return;
		}
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activityWeakRef.get().startActivity(intent);
	}
}
