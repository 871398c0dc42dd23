package com.torlaria.platform.android;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's parameter store and the URL table of the platform server.<br>
 * Every URL is &lt;Beldelin.company.url&gt;&lt;httpHead&gt;/&lt;path&gt;, read when it is built.
 */
public class BeldelinConf {

	/**
	 * This is one store for the whole process. initLocation reads and writes it in separate locked
	 * calls, not one step.
	 */
	private static final Bundle params = new Bundle();
	private static final BeldelinConf conf = new BeldelinConf();

	/**
	 * Keeps the String form of the value; null removes the param.
	 */
	public static synchronized void setParam(String key, Object value) {
		if (value == null) {
			params.remove(key);
		} else {
			// Values are kept as text: 12 becomes "12" and true becomes "true".
			params.putString(key, String.valueOf(value));
		}
	}

	/**
	 * @return the stored text, "" when missing
	 */
	public static synchronized String getParam(String key) {
		String value = params.getString(key);
		return value == null ? "" : value;
	}

	/**
	 * @param keys
	 *            comma list of param names; "" gives the live store itself
	 * @return a new Bundle with those params
	 */
	public static synchronized Bundle getBundle(String keys) {
		if (TextUtils.isEmpty(keys)) {
			// This returns the live store, not a copy. Changes the caller makes to it change the
			// params themselves.
			return params;
		}
		Bundle bundle = new Bundle();
		// Names are not trimmed: "a, b" looks up " b". A missing name is put as "", so every
		// listed key is present.
		for (String key : keys.split(",")) {
			bundle.putString(key, getParam(key));
		}
		return bundle;
	}

	/**
	 * Points httpHead at the node that the location table (lacotionInfo) gives for the current
	 * location; without a table httpHead stays as set.
	 */
	public static void initLocation() {
		try {
			// An empty or non-JSON table throws here and leaves httpHead unchanged.
			JSONObject nodes = new JSONObject(getParam("lacotionInfo"));
			// A location missing from the table gives "", which also leaves httpHead alone.
			String node = nodes.optString(getParam("location"));
			if (!TextUtils.isEmpty(node)) {
				setParam("httpHead", node);
			}
		} catch (JSONException e) {
			BeldelinUtil.logd("BeldelinConf", "initLocation: no location table");
		}
	}

	public static BeldelinConf getConf() {
		return conf;
	}

	/**
	 * A URL of the platform server.
	 */
	public static class Url {
		private final String path;

		Url(String path) {
			this.path = path;
		}

		/**
		 * Builds the URL. A part made of param names ("location,lang,pid") adds name=value
		 * query pairs from the store; any other part is appended as given, except that a
		 * leading "?" or "&" becomes the separator the URL needs. A part right after one ending
		 * in "=" is a value, and after a trailing "/" a path.
		 * 
		 * @return the URL, "" when Beldelin.company.url is not set
		 */
		public String s(String... parts) {
			// The base is read on every call, so a later setParam changes URLs already handed out
			// as Url objects.
			String base = getParam("Beldelin.company.url");
			if (base.isEmpty()) {
				return "";
			}
			StringBuilder url = new StringBuilder(base);
			if (!base.endsWith("/")) {
				url.append('/');
			}
			// An empty httpHead adds no segment, giving base/path.
			String head = getParam("httpHead");
			if (!head.isEmpty()) {
				url.append(head).append('/');
			}
			url.append(path);
			String prev = "";
			for (String part : parts) {
				// A null part counts as "", which adds nothing.
				part = part == null ? "" : part;
				// Example: with base "base", httpHead "v1" and location "cn", new
				// Url("user/login").s("location") gives "base/v1/user/login?location=cn". After
				// "pay/", s("googleplay") gives "pay/googleplay". s("?id=", "pid") gives
				// "?id=pid".
				if (!prev.endsWith("=") && url.charAt(url.length() - 1) != '/'
						&& part.matches("\\w+(,\\w+)*")) {
					for (String name : part.split(",")) {
						// The first pair opens the query with "?" and later ones join with "&".
						// Values are escaped, so "a b" is sent as "a%20b".
						url.append(url.indexOf("?") < 0 ? '?' : '&').append(name)
								.append('=').append(Uri.encode(getParam(name)));
					}
				} else if (part.startsWith("?") || part.startsWith("&")) {
					// The part's own lead is dropped, so "&x=1" on a URL without a query gives
					// "?x=1".
					url.append(url.indexOf("?") < 0 ? '?' : '&').append(part, 1, part.length());
				} else {
					// Literal parts are appended unescaped.
					url.append(part);
				}
				prev = part;
			}
			return url.toString();
		}
	}

	/**
	 * @return the host of the platform server, for ping
	 */
	public String pingUrl() {
		// This is the host only, with no scheme or port. An unset base gives "".
		String host = Uri.parse(getParam("Beldelin.company.url")).getHost();
		return host == null ? "" : host;
	}

	/**
	 * @return the Google Play channel, the path segment of its pay interface
	 */
	public String googleplayInterfaceName() {
		return "googleplay";
	}

	// init
	public Url getProductInfo() { return new Url("init/product_info"); }
	public Url getDefaultInfo() { return new Url("init/default_info"); }

	// account
	public Url loginRestUrl() { return new Url("user/login"); }
	public Url registerRestUrl() { return new Url("user/register"); }
	public Url autoLoginUrl() { return new Url("user/auto_login"); }
	public Url officalRestUrl() { return new Url("user/offical_register"); }
	public Url officalLoginUrl() { return new Url("user/offical_login"); }
	public Url officalBindUrl() { return new Url("user/offical_bind"); }
	public Url facebookLoginUrl() { return new Url("user/facebook_login"); }
	public Url facebookBindUrl() { return new Url("user/facebook_bind"); }
	public Url googleLoginUrl() { return new Url("user/google_login"); }
	public Url googleBindUrl() { return new Url("user/google_bind"); }
	public Url mobileLoginUrl() { return new Url("user/mobile_login"); }
	public Url getMobileCodeUrl() { return new Url("user/mobile_code"); }
	public Url mobileBindCodeUrl() { return new Url("user/mobile_bind"); }
	public Url getEmailCodeUrl() { return new Url("user/email_code"); }
	public Url emailBindCodeUrl() { return new Url("user/email_bind"); }
	public Url findPswUrl() { return new Url("user/find_password"); }
	public Url userInheritLoginUrl() { return new Url("user/inherit_login"); }
	public Url userSetInheritUrl() { return new Url("user/set_inherit"); }
	public Url userGetInheritPwdUrl() { return new Url("user/get_inherit_pwd"); }
	public Url userSetInheritPwdUrl() { return new Url("user/set_inherit_pwd"); }
	public Url userGetCodeUrl() { return new Url("user/code"); }
	public Url getIndulgeTimeUrl() { return new Url("user/indulge_time"); }

	// payment; payInterfaceUrl ends in "/" for the channel and script the callers add
	public Url payInterfaceUrl() { return new Url("pay/"); }
	public Url sdkPayInterfaceUrl() { return new Url("pay/sdk"); }
	public Url paySubsInterfaceUrl() { return new Url("pay/subs"); }
	public Url webPaymentUrl() { return new Url("pay/web"); }
	public Url payHistoryUrl() { return new Url("pay/history"); }

	// game center, web pages, reports
	public Url mobileCenterUrl() { return new Url("mobile/center"); }
	public Url mobileAdUrl() { return new Url("mobile/ad"); }
	public Url mobileVersionUrl() { return new Url("mobile/version"); }
	public Url userServiceApiUrl() { return new Url("mobile/user_service"); }
	public Url pushReportUrl() { return new Url("mobile/push_report"); }
	public Url trackReport() { return new Url("track/report"); }
	public Url userCenterUrl() { return new Url("web/user_center"); }
	public Url webGoSkipUrl() { return new Url("web/go"); }
}
