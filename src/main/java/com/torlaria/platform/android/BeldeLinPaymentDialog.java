package com.torlaria.platform.android;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.torlaria.platform.android.common.JavaScriptInterface;

/**
 * The web payment page. The page ends it with window.beldelin.purchaseClose(retcode, info);
 * any other close goes to TorlaRia.purchaseClose(info).
 */
public class BeldeLinPaymentDialog extends BeldeLinLoginDialog {
	private boolean mPageResult;

	public BeldeLinPaymentDialog(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void onClose(int code, String msg) {
		// Only a page call to purchaseClose passes the page's code. Back key, load error and
		// beldelinClose pass just the message.
		if (mPageResult) {
			TorlaRia.purchaseClose(code, msg);
		} else {
			TorlaRia.purchaseClose(msg);
		}
	}

	@Override
	protected JavaScriptInterface createBridge() {
		return new Bridge() {
			@JavascriptInterface
			public void purchaseClose(int retcode, String info) {
				// The flag is set before close(), because close dismisses at once and onClose
				// reads it.
				mPageResult = true;
				close(retcode, info);
			}
		};
	}
}
