package com.torlaria.platform.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlaria.platform.android.common.JavaScriptInterface;

/**
 * A web page in a full-screen dialog, with JavaScriptInterface bound as window.beldelin.
 * The listener is told once, when the dialog goes: -11 the page closed it (beldelinClose),
 * -12 the page failed to load, -1 cancelled (back key, or goBack on the start page).
 */
public class BeldeLinLoginDialog extends Dialog {
	static final String JS_NAME = "beldelin";

	protected final String mUrl;
	protected WebView mWebView;
	private TorlaRia.DialogListener mListener;
	private boolean mTransparent;
	/**
	 * These defaults mean any dismiss not preceded by close() or beldelinClose reports -1
	 * "cancel".
	 */
	private int mCode = -1;
	private String mMsg = "cancel";

	public BeldeLinLoginDialog(Context context, String url) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mUrl = url;
		// Every way out ends in dismiss, so the listener is told here, once per dismiss, with
		// whatever result was stored last.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mWebView != null) {
					mWebView.destroy();
				}
				onClose(mCode, mMsg);
			}
		});
	}

	/** Shows a web page (user centre and the like). */
	public void showWeb(TorlaRia.DialogListener listener) {
		mListener = listener;
		show();
	}

	/** Shows a page that draws its own box over the game (the exit page). */
	public void showDialog(TorlaRia.DialogListener listener) {
		mListener = listener;
		// This must be set before show(), because onCreate reads it.
		mTransparent = true;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(getContext());
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true); // the exit page is a cached file:// page
		if (mTransparent) {
			mWebView.setBackgroundColor(Color.TRANSPARENT);
		}
		// A plain WebChromeClient is set so the page's alert and confirm dialogs can show.
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed load ends the whole dialog with -12 and the WebView's error text.
				close(-12, description);
			}
		});
		// This is added before loadUrl, because an interface shows only in pages loaded after it
		// is added.
		mWebView.addJavascriptInterface(createBridge(), JS_NAME);
		setContentView(mWebView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first. Only on the start page does it cancel.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The result is stored before dismiss, because the dismiss listener reports mCode and mMsg.
	 */
	void close(int code, String msg) {
		mCode = code;
		mMsg = msg;
		dismiss();
	}

	protected void onClose(int code, String msg) {
		if (mListener != null) {
			mListener.onComplete(code, msg);
		}
	}

	protected JavaScriptInterface createBridge() {
		return new Bridge();
	}

	protected class Bridge extends JavaScriptInterface {
		protected Bridge() {
			// This is built from createBridge() in onCreate after mWebView is assigned, so the web
			// view passed here is not null.
			super(getContext(), BeldeLinLoginDialog.this, mWebView, mUrl);
		}

		// JavaScript calls come on a background thread; WebView must be used on the UI thread.
		@Override
		@JavascriptInterface
		public void goBack() {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					Bridge.super.goBack();
				}
			});
		}

		// The download manager shows its dialogs on the caller's thread.
		@Override
		@JavascriptInterface
		public void installApk(final String urlpath, final String title, final String iconurl,
				final String message, final String packageName) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					Bridge.super.installApk(urlpath, title, iconurl, message, packageName);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void beldelinClose() {
			// The result is stored before super.beldelinClose(), so it is in place whenever the
			// dialog is dismissed.
			mCode = -11;
			mMsg = "close";
			super.beldelinClose();
		}
	}
}
