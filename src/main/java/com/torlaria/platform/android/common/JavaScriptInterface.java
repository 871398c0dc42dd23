/*
 * Lets script in a dialog's WebView call into Android: each annotated method closes the dialog,
 * walks back the history, or builds an Intent for SMS, browser, mail, toast or apk download. Image
 * upload runs through a separate activity and reports back by loading a javascript: URL into the
 * same WebView.
 */
package com.torlaria.platform.android.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.common.download.BeldelinDownloadManager;

/**
 * Methods exposed to JavaScript running in the dialog's WebView.
 */
public class JavaScriptInterface {
	private Context mContext;
	private WebView mWebView;
	private String mUrl;
	private Dialog mDialog;

	protected JavaScriptInterface(Context context, Dialog dialog, WebView webview, String url) {
		this.mContext = context;
		this.mWebView = webview;
		this.mUrl = url;
		this.mDialog = dialog;
	}

	/**
	 * Goes back in the WebView history, or closes the dialog once the start page is reached.
	 */
	@JavascriptInterface
	public void goBack() {
		// History is walked only while the current URL does not contain the start URL given at
		// construction; once it does, or nothing is left to go back to, the dialog is dismissed.
		if (mWebView.canGoBack() && !(mWebView.getUrl().contains(mUrl))) {
			mWebView.goBack();
		} else {
			mDialog.dismiss();
		}
	}

	/**
	 * Closes the dialog.
	 */
	@JavascriptInterface
	public void beldelinClose() {
		mDialog.dismiss();
	}

	/**
	 * Shows a toast message.
	 */
	@JavascriptInterface
	public void showMessage(String message) {
		BeldelinToastUtil.showMessage(mContext, message);
	}

	/**
	 * Downloads and installs an apk.
	 */
	@JavascriptInterface
	public void installApk(String urlpath, String title, String iconurl,
			String message, String packageName) {
		BeldelinDownloadManager.getInstance().start(mContext, title, packageName, "", message, urlpath);
	}

	@JavascriptInterface
	public void sendSms(String body) {
		// Null and empty bodies are ignored, so no blank SMS screen opens.
		if (body == null || "".equals(body))
			return;

		Intent intent = new Intent(Intent.ACTION_VIEW); 
		intent.putExtra("sms_body", body);
		intent.setType("vnd.android-dir/mms-sms");  
		mContext.startActivity(intent);
	}
	 
	@JavascriptInterface
	public void sendSms(String number, String body) {
		if (body == null || "".equals(body))
			return;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The recipient is optional; without it the SMS screen opens with only the body filled.
		if (!TextUtils.isEmpty(number)) {
			intent.putExtra("address", number);
		}
		intent.putExtra("sms_body", body);
		intent.setType("vnd.android-dir/mms-sms");  
		mContext.startActivity(intent);
	}
	
	@JavascriptInterface
	public void openWebUrl(String url) {
		if (url == null || "".equals(url))
			return;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void mailto(String address, String subject, String body) {
		if (TextUtils.isEmpty(address))
			return;
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a mailto: URI limits the choice to mail apps; subject and body are
		// added only when non-empty.
		intent.setData(Uri.parse("mailto:" + address));
		if (!TextUtils.isEmpty(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (!TextUtils.isEmpty(body)) {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}

		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void mailsend(String address, String cc, String bcc, String subject,
			String body) {
		if (TextUtils.isEmpty(address))
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(
				Intent.EXTRA_EMAIL,
				new String[] {address});
		if (!TextUtils.isEmpty(cc)) {
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		}
		if (!TextUtils.isEmpty(bcc)) {
			intent.putExtra(Intent.EXTRA_BCC, new String[] { bcc });
		}
		if (!TextUtils.isEmpty(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (!TextUtils.isEmpty(body)) {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}
		// The message/rfc822 type plus the chooser lets the user pick a mail client; each address
		// field holds one address as a one-element array.
		intent.setType("message/rfc822");
		mContext.startActivity(Intent.createChooser(intent, "Choose Email Client"));
	}

	/**
	 * Picks and uploads an image, then passes the result to the given JavaScript callback.
	 */
	@JavascriptInterface
	public void uploadImg(String uploadUrl, final String callback) {
		// The uploader is registered through BeldelinActivityUtil.start, which launches the upload
		// activity on a new thread.
		BeldelinActivityUtil.start(mContext, new ImgUploader(uploadUrl) {
			@Override
			public void onComplete(String result) {
					// The result is spliced in unquoted, so it must already be a JavaScript
					// expression; for callback onUp and result {"ok":1} the page runs
					// window.onUp({"ok":1}).
					mWebView.loadUrl("javascript:window." + callback + "(" + result + ")");
			}
		});
	}
}
