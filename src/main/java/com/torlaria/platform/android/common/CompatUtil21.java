/*
 * Wraps the API 21 third-party cookie setting for a WebView in its own class.
 */
package com.torlaria.platform.android.common;

import android.annotation.TargetApi;
import android.webkit.CookieManager;
import android.webkit.WebView;

@TargetApi(21)
class CompatUtil21 {
	@TargetApi(21)
	static void setAcceptThirdPartyCookies(
			CookieManager manager, WebView webView, boolean accept) {
		manager.setAcceptThirdPartyCookies(webView, accept);
	}
}
