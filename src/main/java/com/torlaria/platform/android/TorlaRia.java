package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.android.common.RsaUtil;
import com.torlaria.platform.android.common.download.BeldelinDownloadManager;
import com.torlaria.platform.widget.BeldelinDialog;
import com.torlaria.platform.widget.view.BeldelinBindDialog;
import com.torlaria.platform.widget.view.BeldelinLoginDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Beldelin Swift SDK接口类
 */
public class TorlaRia {

	static final String _VERSION = "1.0";

	// Beldelin Swift SDK 常量
	private static final String TAG = "TorlaRia";

	/*
	 * AndroidManifest.xml中的meta-data，例如：<br>
	 * TorlaRia.metaData.get("Beldelin.productId"); 产品ID <br>
	 * TorlaRia.metaData.getBoolean("Beldelin.debugMode"); 是否开启debug信息
	 * true:开启，false:关闭 <br>
	 * TorlaRia.metaData.getBoolean("Beldelin.sendRoleInfo"); 是否调用接口
	 * 发送角色信息 true:发送，false:不发送 <br>
	 */
	static Bundle metaData = new Bundle();

	// 用户登录成功后实体对象
	static BeldelinEntity BELDELIN_USER_ENTITY = new BeldelinEntity();

	// 内部SDK自身的回调引用
	static PurchaseDialogListener BELDELIN_PURCHASE_DIALOG_LISTENER = null;
	/**
	 * Stored only by setPurchaseSuccessListener here; it is a separate slot from
	 * BELDELIN_PURCHASE_DIALOG_LISTENER, which purchaseClose uses to report payment results.
	 */
	static PurchaseListener BELDELIN_PURCHASE_SUCCESS_LISTENER = null;

	// 订单列表工具
	static BeldelinOrderListUtil orderListUtil = null;

	// 登录页面标识,为true时登录成功后不执行doSuccessLogin
	static boolean LOGIN_DIALOG_SHOWING = false;

	/**
	 * Racing mode read from preferences by asyncRequest2 each time the proxy activity is running;
	 * "1" or "3" means a single request, anything else (including the empty default) sends to
	 * three endpoints.
	 */
	private static String action = "";

	/**
	 * Created lazily on the first getUserCode call and reused for the rest of the process.
	 */
	private static ExecutorService cachedThreadPool;

	// 开关参数，调用了getServerList后才允许initServer上报区服以及发送角色信息
	private static boolean UPDATE_LAST_SERVER = false;
	/**
	 * Loaded from the Beldelin.sendRoleInfo meta-data flag in init; sendRoleInfo sends nothing
	 * unless this and UPDATE_LAST_SERVER are both true.
	 */
	private static boolean SEND_ROLE_INFO = false;

	// 获取bind信息时候，设置的变量
	private static LoginListener loginListener;
	/**
	 * Activity captured by login(Activity, LoginListener); the bind, phone and email dialogs
	 * started from the main-thread handler use it, so those dialogs follow the most recent login
	 * call.
	 */
	private static Activity context;

	/**
	 * 设置国家或者地区
	 * 
	 * @param location
	 *            此处接收的是国家或者地区的Locale
	 */
	public static void setLocation(String location) {
		// The caller's locale is translated to the platform's own location code before storage;
		// init later resets location to "us", so calling this before init has no lasting effect.
		String beldelinLocaction = BeldelinLocationsMap.getInstance()
				.getBeldelinLocationCode(location);

		BeldelinConf.setParam("location", beldelinLocaction);
	}

	/**
	 * 获取国家或者地区
	 * 
	 * @return 返回国家或者地区Locale
	 */
	public static String getLocation() {
		return BeldelinConf.getParam("location");
	}

	/**
	 * 设置语言
	 * 
	 * @param lang
	 */
	public static void setLang(String lang) {
		String beldelinLang = BeldelinLangsMap.getInstance()
				.getBeldelinLangCode(lang);
		// Both keys get the same value because request bundles read "lang" while getLang and
		// getRequestParams read "language".
		BeldelinConf.setParam("lang", beldelinLang);
		BeldelinConf.setParam("language", beldelinLang);
		BeldelinLang.getInstance(); // 重新加载语言包
	}

	/**
	 * 获取语言
	 * 
	 * @return 当前语言
	 */
	public static String getLang() {
		return BeldelinConf.getParam("language");
	}

	/**
	 * 获取用户绑定状态
	 * 
	 * @return 返回用户绑定状态
	 */
	public static String getBindState() {
		// Holds whatever the last login, registration or bind response put in "isbind";
		// checkBindState treats "1", "2", "5" and "6" as needing a bind step.
		return BeldelinConf.getParam("isbind");
	}

	/**
	 * 获取当前系统语言
	 * 
	 * @param activity
	 * @return
	 */
	public static String getSystemLang(Context activity) {
		// Reads the locale from the resource configuration, so it follows the app's current
		// configuration rather than a stored preference.
		Locale cur = activity.getResources().getConfiguration().locale;
		String lang = cur.getLanguage(); // 语言
		String country = cur.getCountry(); // 国家

		// Chinese becomes "zh-cn" when the country is "CN" or a string that "SG" ends with (this
		// includes an empty country); every other Chinese locale becomes "zh-tw".
		if ("zh".equals(lang)) { // 中文特殊处理
			if ("CN".equals(country) || "SG".endsWith(country)) {
				lang = "zh-cn";
			} else {
				lang = "zh-tw";
			}
		}

		if ("in".equals(lang)) { // Java旧语言代码
			lang = "id";
		}

		if ("iw".equals(lang)) { // Java旧语言代码
			lang = "he";
		}

		if ("ji".equals(lang)) { // Java旧语言代码
			lang = "yi";
		}

		// Example: a locale of language "in" and country "ID" yields "id"; "en_US" yields plain
		// "en", since only Chinese carries a country suffix.
		return lang;
	}

	/**
	 * 获取当前IP所在的国家
	 * 
	 * @param listener
	 */
	public static void getCountyInfoByIP(final DialogListener listener) {

		// The request runs on a plain new thread, so the listener is called off the main thread
		// and must switch threads itself before touching views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The endpoint is the tracking-report base URL with the IP-lookup action
					// appended as a query string, sent as an empty POST.
					String ip_url = BeldelinConf.getConf().trackReport().s()+"?act=info.ipsearch";
					String ret = BeldelinUtil.openUrl(ip_url, "POST",new Bundle(), "");
					JSONObject jsonObject = new JSONObject(ret);
					BeldelinUtil.logd(TAG, "ip response:" + ret);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = jsonObject.getString("retmsg");
					// On a non-zero retcode the listener receives the server message; only retcode
					// 0 replaces it with the serialized "data" object.
					String data = retMsg;
					if (retCode == 0) {
						data = jsonObject.getJSONObject("data").toString();
					}
					listener.onComplete(retCode, data);
				} catch (Exception e) {
					// Network errors, non-JSON replies and a missing retcode, retmsg or data field
					// all end here as -1 with a fixed message.
					listener.onComplete(-1, "get info err.");
				}

			}
		}).start();
	}

	/**
	 * 获取系统所在的国家
	 * 
	 * @param activity
	 * @return
	 */
	public static String getSystemLocation(Context activity) {
		String country = null;
		// The network (SIM operator) country is preferred and upper-cased, so "jp" becomes "JP";
		// when it is empty the locale's country is used as is.
		country = BeldelinUtil.getNetworkCountryIso(activity);
		if (TextUtils.isEmpty(country)) {
			country = activity.getResources().getConfiguration().locale
					.getCountry();
		} else {
			country = country.toUpperCase(Locale.ENGLISH);
		}
		return country;
	}

	/**
	 * 设置使用平台
	 * 
	 * @param value
	 */
	public static void setCompany(String value) {
		BeldelinConf.setParam("company", value);
	}

	/**
	 * 获取使用的平台域名
	 * 
	 * @return
	 */
	public static String getDomain() {
		return BeldelinConf.getParam("domain");
	}

	/**
	 * 获取productId
	 * 
	 * @return productId
	 */
	public static String getProductId() {
		return BeldelinConf.getParam("pid");
	}

	/**
	 * 获取当前服务器ID
	 * 
	 * @return 服务器ID
	 */
	public static String getServerId() {
		return BeldelinConf.getParam("rid");
	}

	/**
	 * 获取产品国家和地区信息
	 * 
	 * @return
	 */
	public static String getProductAreaInfo() {
		return BeldelinConf.getParam("product_area_info");
	}

	/**
	 * 设置国家或者地区节点
	 * 
	 * @param location
	 *            lacotionInfo中的地区
	 */
	public static void setProductNode(String location) {

		try {
			// "lacotionInfo" is the location_struct object cached by analyticParameter, mapping a
			// location to its request head; an unknown location leaves both params untouched, and
			// missing or invalid JSON is only logged.
			JSONObject jsonObject = new JSONObject(
					BeldelinConf.getParam("lacotionInfo"));
			if (jsonObject.has(location)) {
				String httpHead = jsonObject.getString(location);
				BeldelinConf.setParam("httpHead", httpHead);
				BeldelinConf.setParam("location", location);
			}
		} catch (Exception e) {
			BeldelinUtil.logd("Beldelin_setProductNode", e.getMessage());
		}
	}

	/**
	 * 设置登录方式
	 * 
	 * @param loginStyle
	 *            可选值 0、1、2
	 * @return 是否设置成功
	 */
	public static boolean setLoginType(String loginStyle) {
		// Only "0", "1" and "2" are accepted; login(Activity, LoginListener) switches on this
		// value and treats an empty one as "0".
		List<String> list = Arrays.asList(new String[] { "1", "0", "2" });
		if (list.contains(loginStyle)) {
			BeldelinConf.setParam("login_interface", loginStyle);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置当前登录用户
	 * 
	 * @param entity
	 */
	public static void setUser(BeldelinEntity entity) {

		// A null entity is replaced by an empty one, which is how logout clears uid, uname,
		// autoName and the "klsso" token while keeping BELDELIN_USER_ENTITY non-null.
		entity = (entity != null) ? entity : new BeldelinEntity();
		BeldelinConf.setParam("uid", entity.getUserId());
		BeldelinConf.setParam("uname", entity.getUname());
		BeldelinConf.setParam("autoName", entity.getAutoName());
		BeldelinConf.setParam("klsso", entity.getAccessToken());
		BELDELIN_USER_ENTITY = entity;
	}

	/**
	 * 设置当前log Id
	 * 
	 * @param afid
	 */
	public static void setLogId(String afid) {
		BeldelinConf.setParam("Beldelin_afid", afid);
	}

	/**
	 * 获取自动登录用户名
	 * 
	 * @return
	 */
	public static String getAutoName() {
		return BeldelinConf.getParam("autoName");
	}

	/**
	 * 设置gamecode
	 * 
	 * @param code
	 */
	public static void setGamecode(String code) {
		// Null and empty both store an empty string, so later readers never see a missing
		// gamecode.
		code = TextUtils.isEmpty(code) ? "" : code;
		BeldelinConf.setParam("gamecode", code);
	}

	/**
	 * 设置谷歌自定义登录文字
	 * 
	 * @param googleLoginTitleText
	 *            "" 默认显示Sign in with Google<br>
	 *            其他:显示其他文本
	 */
	public static void setGoogelLoginText(String googleLoginTitleText) {
		// Empty or null input falls back to the fixed English button caption, so the stored text
		// is never empty.
		googleLoginTitleText = TextUtils.isEmpty(googleLoginTitleText) ? "Sign in with Google"
				: googleLoginTitleText;
		BeldelinConf.setParam("googleText", googleLoginTitleText);
	}

	/**
	 * 获取当前登陆用户ID
	 * 
	 * @return 用户ID
	 */
	public static String getUserId() {
		return BeldelinConf.getParam("uid");
	}

	/**
	 * 获取当前登录用户名
	 * 
	 * @return 用户名
	 */
	public static String getUname() {
		return BeldelinConf.getParam("uname");
	}

	/**
	 * 获取当前登录用户实体
	 * 
	 * @return 用户entity
	 */
	public static BeldelinEntity getUserEntity() {
		return BELDELIN_USER_ENTITY;
	}

	/**
	 * 获取分配的防沉迷时间
	 * 
	 * @return 未设置时返回0
	 */
	public static int getIndulgeTime() {
		// Only plain digit strings are parsed: "90" gives 90, while "", "-5" or "1.5" give 0; a
		// digit string beyond int range makes Integer.valueOf throw NumberFormatException.
		String ret = BeldelinConf.getParam("indulgeTime");
		if (!TextUtils.isEmpty(ret) && TextUtils.isDigitsOnly(ret)) {
			return Integer.valueOf(ret);
		}
		return 0;
	}

	public static boolean isDebug() {
		// True only when the stored value reads as "true" in any letter case; any other value or a
		// missing one gives false.
		return Boolean.parseBoolean(BeldelinConf.getParam("debug"));
	}

	public static String getPayInterfaceUrl(String... names) {
		// Delegates URL building to the configured payment-interface template, passing the path
		// parts and parameter-key list through unchanged.
		return BeldelinConf.getConf().payInterfaceUrl().s(names);
	}

	/**
	 * 初始化metaData数据
	 * 
	 * @param context
	 */
	static void initMetaData(Context context) {
		// The manifest meta-data is copied once per process; later calls do nothing because the
		// bundle is no longer empty, while an app with no meta-data leaves it empty and retries
		// each time.
		if (metaData.isEmpty()) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null
						&& !appInfo.metaData.isEmpty()) {
					metaData.putAll(appInfo.metaData);
				}
			} catch (Exception e) {
				Log.i(TAG, "initMetaData Exception:" + e.getMessage());
			}
		}
	}

	/**
	 * 获取登录token
	 * 
	 * @return
	 */
	public static String getAccessToken() {
		// This "accessToken" param is written by the login and registration handlers, while
		// setUser writes the entity token under "klsso"; the two keys are independent.
		return BeldelinConf.getParam("accessToken");
	}

	/**
	 * 初始化，参数读取自AndroidManifest.xml的meta-data: <br>
	 * Beldelin.productId=产品ID <br>
	 * Beldelin.company.url <br>
	 * Beldelin.debugMode=是否开启debug信息 true:开启，false:关闭 <br>
	 * Beldelin.sendRoleInfo=是否调用接口 发送角色信息 true:发送，false:不发送 <br>
	 * 
	 * @param context
	 *            activity或者application的引用
	 */
	public static void init(Context context) {
		initMetaData(context);
		// 移除上次调用保留的数据
		BeldelinConf.getBundle("").clear();
		// Touching getConf before any setParam makes sure the configuration object exists before
		// parameters are written into it.
		BeldelinConf.getConf();
		BeldelinConf.setParam("pid", metaData.get("Beldelin.productId"));
		BeldelinConf.setParam("Beldelin.company.url",
				metaData.get("Beldelin.company.url"));
		BeldelinConf.setParam("package", context.getPackageName());
		BeldelinConf.setParam("debug",
				metaData.getBoolean("Beldelin.debugMode"));

		// The current location is written first, but it is overwritten with "us" further down, so
		// initLocation and later analyticParameter decide the final value.
		BeldelinConf.setParam("location", TorlaRia.getLocation()); // 地区
		BeldelinConf.setParam("pid", metaData.get("Beldelin.productId")); // 昆仑平台分给的productid
		BeldelinConf.setParam("package", context.getPackageName()); // 安卓apk包名
		BeldelinConf.setParam("width",
				context.getResources().getDisplayMetrics().widthPixels); // 屏幕宽
		BeldelinConf.setParam("height",
				context.getResources().getDisplayMetrics().heightPixels); // 屏幕高
		BeldelinConf.setParam("density",
				context.getResources().getDisplayMetrics().density);
		// Device identifiers are collected here so later request bundles can copy them by key, for
		// example asyncRequest's "mac,imei".
		BeldelinConf.setParam("mac", BeldelinUtil.getLocalMacAddress(context)); // mac地址
		BeldelinConf.setParam("imei", BeldelinUtil.getLocalDeviceId(context)); // 设备号
		BeldelinConf.setParam("openUDID", getOpenUDID(context)); // 安卓唯一标识
		BeldelinConf.setParam("fbappid",
				metaData.get("com.facebook.sdk.ApplicationId")); // FB的appid
		BeldelinConf.setParam("country_code", getSystemLocation(context)); // 国家代码
		BeldelinConf
				.setParam("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
		BeldelinConf.setParam("device_type", "android"); // 登录的设备类型
		// The device JSON from getDeviceData is encrypted with the bundled RSA key and stored
		// under "data" for requests that copy it.
		BeldelinConf.setParam(
				"data",
				RsaUtil.encrypt(
						RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
						TorlaRia.getDeviceData(context))); // 设备信息
		// Location and request head are reset to US defaults on every init, discarding anything
		// set before; "unionid", "subunionid" and "ip" always start empty.
		BeldelinConf.setParam("location", "us"); // 初始化为US
		BeldelinConf.setParam("httpHead", "pt-us"); // 初始化为US对应的请求头
		BeldelinConf.setParam("unionid", ""); // 联盟id
		BeldelinConf.setParam("subunionid", ""); // 子联盟id
		BeldelinConf.setParam("ip", ""); // ip地址
		// initLocation runs after the US defaults so its result can replace them.
		BeldelinConf.initLocation();

		// The order list helper is created with this context before any purchase path calls
		// doUnFinishedPurchase.
		orderListUtil = BeldelinOrderListUtil.getInstance(context);

		// Both flags come from the cached meta-data; a missing key reads as false, so role info
		// and debug logging are off unless the manifest enables them.
		SEND_ROLE_INFO = metaData.getBoolean("Beldelin.sendRoleInfo");
		BeldelinUtil.ENABLE_LOG = metaData.getBoolean("Beldelin.debugMode");
		// Reset so initServer reports nothing until getServerList has been called again after this
		// init.
		UPDATE_LAST_SERVER = false;
		LOGIN_DIALOG_SHOWING = false;

		// 初始化统计对象
		BeldelinTrackingUtills.getInstance(context);
		BeldelinTrackingUtills.init(context);
	}

	/**
	 * 提出接入检查,debug模式toast提醒
	 * 
	 * @param context
	 */
	private static void checkConfig(Context context) {

		// The Beldelin.notShowConfigNotice meta-data flag turns off every integration toast in
		// this method.
		if (metaData.getBoolean("Beldelin.notShowConfigNotice")) {
			return;
		}

		if (isDebug()) {
			BeldelinToastUtil.showMessage(context, "您正在使用DEBUG模式");
		}

		// Asks the package manager whether BeldelinActivity is declared, so a missing manifest
		// entry is found at startup rather than when a flow starts it.
		List<ResolveInfo> activitys = context.getPackageManager()
				.queryIntentActivities(new Intent(context, BeldelinActivity.class),
						PackageManager.MATCH_DEFAULT_ONLY);
		// The toast appears only when the query returns a non-null empty list.
		if (activitys != null && activitys.size() <= 0) {
			BeldelinToastUtil
					.showMessage(
							context,
							"请在AndroidManifest.xml中添加配置\n<activity android:name=\"com.beldelin.platform.android.BeldelinActivity\"\n"
									+ "android:configChanges=\"orientation|screenSize|locale|layoutDirection\"\n"
									+ "android:theme=\"@style/android:Theme.Translucent.NoTitleBar.Fullscreen\"/>");
		}

		// The two extra meta-data checks only matter when the sign-in library and its app id are
		// both present, as hasGooglePlus requires.
		if (hasGooglePlus(context)) {
			if (!metaData.containsKey("com.google.android.gms.games.SERVER_CLIENTID")) {
				BeldelinToastUtil
						.showMessage(
								context,
								"请在AndroidManifest.xml中添加配置\n<meta-data android:name=\"com.google.android.gms.games.SERVER_CLIENTID\"\n android:value=\"@string/server_clientid\"/>\n用于GoogleSdk的登录");
			}
			if (!metaData.containsKey("GoogleSdk.loginType")) {
				BeldelinToastUtil
						.showMessage(context,
								"请在AndroidManifest.xml中添加配置\n<meta-data android:name=\"GoogleSdk.loginType\" android:value=\"new|old|two\"/>\n用于设置GoogleSdk的登录方式");
			}
		}
	}

	/**
	 * 开发者在完成选服操作后，调用此方法初始化区服id <br>
	 * 必须在getServerList之后调用，才会向后台上报信息<br>
	 * 
	 * @param serverId
	 */
	public static void initServer(String serverId, Context context) {
		// The server id is stored every time, but the report below is sent only after
		// getServerList has set UPDATE_LAST_SERVER and only for a non-empty id.
		BeldelinConf.setParam("rid", serverId);
		System.out.println("dfp :INIT_SERVER_ID:" + serverId);
		if (UPDATE_LAST_SERVER && !TextUtils.isEmpty(serverId)) {
			Bundle param = BeldelinConf
					.getBundle("location,lang,pid,rid,uid,uname,package");
			param.putString("act", "User.login");
			// The timestamp is Unix seconds, e.g. 1700000000123 ms becomes "1700000000".
			param.putString("timestamp",
					String.valueOf(System.currentTimeMillis() / 1000));
			param.putString("device_type", "android");
			param.putString("subunionid", "");
			param.putString("country_code", getSystemLocation(context));
			param.putString("ip", "");
			param.putString("unionid", "");
			param.putString("wifi",
					BeldelinUtil.isWifiConnect(context) ? "1" : "0");
			param.putString(
					"data",
					RsaUtil.encrypt(
							RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
							getDeviceData(context)));
			param.putString("auto_name", BeldelinConf.getParam("autoName"));
			param.putString("accesstoken", getAccessToken());

			String url = BeldelinConf.getConf().mobileCenterUrl().s();
			// The report is fire-and-forget: every callback only logs, so the caller is never told
			// whether it succeeded.
			asyncRequest(url, param, "GET", new RequestListener() {

				@Override
				public void onComplete(String response) {
					BeldelinUtil.logd(TAG, ":initServer:onComplete:" + response);
					System.out.println("dfp:initServer:onComplete:" + response);
				}

				@Override
				public void onIOException(IOException e) {
					BeldelinUtil.logd(TAG, ":initServer:" + e.getMessage());
					System.out.println("dfp:initServer:onComplete:"
							+ e.getMessage());
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e) {
					BeldelinUtil.logd(TAG, ":initServer:" + e.getMessage());
					System.out.println("dfp:initServer:onComplete:"
							+ e.getMessage());
				}

				@Override
				public void onMalformedURLException(MalformedURLException e) {
					BeldelinUtil.logd(TAG, ":initServer:" + e.getMessage());
					System.out.println("dfp:initServer:onComplete:"
							+ e.getMessage());
				}

			});

		}
	}

	/**
	 * 异步获取最新的区服列表，<br>
	 * 此方法调用后，才允许initServer上报区服和发送角色信息
	 * 
	 * @param context
	 *            当前activity
	 * @param getServerListListener
	 *            网络请求回调接口
	 * @param isParseJosn
	 *            是否需要SDK进行解析json数据存放到实体中。 true:SDK自己进行解析，返回实体列表
	 *            false:SDK不进行解析，返回的实体列表为空
	 */
	public static void getServerList(Context context,
			final GetServerListListener getServerListListener,
			final boolean isParseJosn) {
		// The flag is set before the request starts, so reporting is unlocked even if this request
		// later fails.
		UPDATE_LAST_SERVER = true;
		Bundle param = BeldelinConf.getBundle("location,lang,pid,uid,package");
		param.putString("act", "User.getServersLista");
		// The boolean is sent as the text "true" or "false".
		param.putString("send_info", SEND_ROLE_INFO + "");
		param.putString("accesstoken", getAccessToken());
		String url = BeldelinConf.getConf().mobileCenterUrl().s();

		asyncRequest(url, param, "GET", new RequestListener() {
			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, response);
				// These defaults stay in place when parsing throws before retcode is read, so a
				// non-JSON reply reaches the listener as 0 and "success" with an empty list and
				// empty data.
				int retCode = 0;
				String retMsg = "success";
				String data = "";
				BeldelinServerListEntity entity = new BeldelinServerListEntity();
				ArrayList<BeldelinServerListEntity> serverEntitys = new ArrayList<BeldelinServerListEntity>();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					retCode = jsonObject.getInt("retcode");
					retMsg = jsonObject.getString("retmsg");
					if (retCode == 0) {
						// The server's data field is zlib-compressed; it is inflated first and the
						// inflated text is passed on as serverData.
						data = BeldelinUtil.unZlib(jsonObject.optString("data"));
						// Entity parsing runs only on request; otherwise the list stays empty and
						// the caller parses serverData itself.
						if (data != null && isParseJosn) {
							serverEntitys = entity.parse(data);
						}
					}
				} catch (Exception e) {
					BeldelinUtil.logd(TAG, ":getServerList error:"
							+ e.getMessage());
				}
				getServerListListener.onComplete(retCode, retMsg, serverEntitys,
						data);
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinUtil.logd(TAG, ":getServerList:" + e.getMessage());
				String getServerListError = "Connect network failure. Please try again.";
				// Network failures pass null for the list, unlike the parse-failure path, which
				// passes an empty list.
				getServerListListener.onComplete(-2, getServerListError, null,
						"");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinUtil.logd(TAG, ":getServerList:" + e.getMessage());
				String getServerListError = "Connect network failure. Please try again.";
				getServerListListener.onComplete(-3, getServerListError, null,
						"");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinUtil.logd(TAG, ":getServerList:" + e.getMessage());
				String getServerListError = "Connect network failure. Please try again.";
				getServerListListener.onComplete(-4, getServerListError, null,
						"");
			}
		});
	}

	public static void getServerList(Context context,
			GetServerListListener getServerListListener, boolean isParseJosn,
			String uid, String uanme, String accessToken) {
		// The given credentials become the current user through setUser before the request, so the
		// "uid" param the request copies belongs to this user.
		BeldelinEntity entity = new BeldelinEntity();

		entity.setUserId(uid);
		entity.setUname(uanme);
		entity.setAccessToken(accessToken);
		setUser(entity);

		getServerList(context, getServerListListener, isParseJosn);
	}

	/**
	 * 发送角色信息<br>
	 * 需要先调用getServerList，并在meta-data中开启Kunlun.sendRoleInfo
	 * 
	 * @param bundle
	 *            角色信息字段
	 */
	public static void sendRoleInfo(Context context, Bundle bundle) {
		// The submit URL is built before the gate check, so it is computed even when nothing is
		// sent.
		final String logUrl = BeldelinConf.getConf().mobileCenterUrl()
				.s("?act=User.submitRoleInfo");
		// Both getServerList having run and the sendRoleInfo meta-data flag are required;
		// otherwise the call silently does nothing.
		if (!UPDATE_LAST_SERVER || !SEND_ROLE_INFO)
			return;

		final Bundle param = new Bundle();
		param.putString("productid", getProductId());
		param.putString("regionid", getServerId());
		param.putString("uid", getUserId());
		param.putString("uname", getUname());
		param.putString("accesstoken", getAccessToken());
		param.putString("deviceid", getOpenUDID(context));
		param.putString("devicetype","1");
		// The caller's bundle is merged last, so any key it shares with the defaults above (for
		// example "regionid") replaces the default.
		param.putAll(bundle);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Any failure is swallowed, and the response only goes to standard output; the
				// caller gets no result.
				try {
					String resp = BeldelinUtil.openUrl(logUrl, "POST", param, "");
					System.out.println("roleInfo::"+resp);
				} catch (Exception e) {
				}
			}
		};
		thread.start();
	}

	/**
	 * 登录回调接口统一
	 * 
	 * @param loginListener
	 * @return
	 */
	static LoginListener getLoginListener(final Context context,
			final LoginListener loginListener) {
		// The flag is read when the wrapper is created, not when it fires, so a wrapper made while
		// the login dialog flow is active never runs doSuccessLogin.
		final boolean dialogShowing = LOGIN_DIALOG_SHOWING; // 登录流程中调用时, 由流程自己的回调执行doSuccessLogin
		LoginListener listener = new LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg,
					final BeldelinEntity entity) {
				loginListener.onComplete(retCode, retMsg, entity);
				// Success hooks run only after the caller's listener, and only for retcode 0
				// outside the dialog flow.
				if (retCode == 0 && !dialogShowing) {
					doSuccessLogin(context, entity.getIsNewUser());
				}
			}
		};
		return listener;
	}

	/**
	 * login和BeldelinAppLogin的回调: 登录成功后执行一次doSuccessLogin, 流程中登录、绑定页面调用的接口不再执行
	 * 
	 * @param loginListener
	 * @return
	 */
	private static LoginListener getLoginDialogListener(Context context, final LoginListener loginListener) {
		// The flag is cleared before wrapping so the returned wrapper captures false and runs
		// doSuccessLogin once; it is then set true so wrappers made by the dialogs themselves skip
		// it.
		LOGIN_DIALOG_SHOWING = false;
		LoginListener listener = getLoginListener(context, new LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				// The flag is cleared when the dialog flow finishes, successful or not, before the
				// caller hears the result.
				LOGIN_DIALOG_SHOWING = false;
				loginListener.onComplete(retCode, retMsg, entity);
			}
		});
		LOGIN_DIALOG_SHOWING = true;
		return listener;
	}

	/**
	 * 注册回调接口统一
	 * 
	 * @param registListener
	 * @return
	 */
	static RegistListener getRegistListener(final Context context,
			final RegistListener registListener) {
		// Unlike getLoginListener, this reads LOGIN_DIALOG_SHOWING when the callback fires, and it
		// stores the entity with setUser before notifying the caller.
		RegistListener listener = new RegistListener() {
			@Override
			public void onComplete(int retCode, String retMsg,
					final BeldelinEntity entity) {
				setUser(entity);
				registListener.onComplete(retCode, retMsg, entity);
				if (retCode == 0 && !LOGIN_DIALOG_SHOWING) {
					doSuccessLogin(context, entity.getIsNewUser());
				}
			}
		};
		return listener;
	}

	/**
	 * 登录成功后统一接口
	 * 
	 * @param context
	 */
	static void doSuccessLogin(Context context, boolean isNewUser) {

		// When the proxy activity is running its activity replaces the passed context; the weak
		// reference may give null if that activity has been collected.
		if (BeldelinProxy.getInstance().isRunning()) {
			context = BeldelinProxy.getInstance().activityWeakRef.get();
		}

		// Order matters: the user singleton is initialised before the login event is tracked and
		// before pending purchases are retried for this user.
		BeldelinUser.getInstance().init(context);

		// 发送用户登录信息到SDK内部平台
		BeldelinSdkTracker.userLogin(context, (isNewUser ? "reg" : "login"), 0);
		// 执行未完成的支付
		BeldelinOrderListUtil.getInstance(context).doUnFinishedPurchase();

	}

	/**
	 * 使用user,pass登录
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param loginListener
	 */
	public static void login(Context context, String username,
			String password, String secLoginCodeKO, LoginListener loginListener) {
		// The password is sent as an MD5 hash, never in plain text, together with the optional
		// login security code.
		Bundle param = new Bundle();
		param.putString("username", username);// 用户名
		param.putString("userpass", BeldelinUtil.md5(password));// 密码

		param.putString("usercode", secLoginCodeKO);// 登录安全码
		loginRequst(context, param, loginListener);
	}

	/**
	 * 调用登录接口登录
	 * 
	 * @param context
	 * @param param
	 * @param loginListener
	 */
	public static void loginRequst(final Context context, Bundle param,
			final LoginListener loginListener) {
		// Adds the "u" and "u2" params and the device UUID to the caller's bundle, changing it in
		// place.
		param.putAll(BeldelinConf.getBundle("u,u2"));
		param.putString("udid", BeldelinUtil.getDeviceUuid(context));// 用于手机的设备Id

		String path = BeldelinConf.getConf().loginRestUrl()
				.s("location,lang,pid,package");

		asyncRequest(path, param, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinEntity entity = new BeldelinEntity(response);
				// A fresh getLoginListener wrapper is made when the response arrives, so
				// LOGIN_DIALOG_SHOWING is read at that moment; the network-error branches call the
				// raw listener and skip doSuccessLogin.
				getLoginListener(context, loginListener).onComplete(
						entity.getRetCode(), entity.getRetMsg(), entity);
			}

			@Override
			public void onIOException(IOException e) {
				loginListener.onComplete(-2,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				loginListener.onComplete(-3,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				loginListener.onComplete(-4,
						"Connect network failure. Please try again.", null);
			}

		});
	}

	/**
	 * 检查是否已登录（存在accessToken）
	 * 
	 * @return true:成功登录 false 未登录
	 */
	public static boolean isLogin() {
		// setUser never stores null, so in practice this is true exactly when a non-empty
		// "accessToken" param exists.
		return BELDELIN_USER_ENTITY != null
				&& !TextUtils.isEmpty(getAccessToken());
	}

	/**
	 * 跳转到指定url
	 * 
	 * @param context
	 * @param urlPath
	 */
	public static void redirectUrl(Context context, String urlPath) {
		TorlaRia.redirectUrl(context, urlPath, null);
	}

	/**
	 * 跳转到指定url
	 * 
	 * @param context
	 * @param urlPath
	 * @param dialogListener
	 */
	public static void redirectUrl(Context context, String urlPath,
			DialogListener dialogListener) {
		BeldelinConf
				.getConf()
				.webGoSkipUrl()
				.s("location,lang,pid,klsso,v", "&ref=", urlPath);
	}

	/**
	 * 显示用户中心
	 * 
	 * @param context
	 * @param dialogListener
	 */
	public static void showUserCenter(final Context context,
			final DialogListener dialogListener) {

		// The bare template is resolved first only to check that a user-center URL is configured
		// at all.
		String urlPath = BeldelinConf.getConf().userCenterUrl().s();
		if (TextUtils.isEmpty(urlPath)) {
			dialogListener.onComplete(-1, "User center url not found");
			return;
		}

		// Code -10 means no access token, which happens before login and after logout.
		if (TextUtils.isEmpty(getAccessToken())) {
			dialogListener.onComplete(-10, "Please login first");
			return;
		}

		// The URL is rebuilt with session params; the region id comes from initServer and the
		// country from getSystemLocation.
		urlPath = BeldelinConf
				.getConf()
				.userCenterUrl()
				.s("location,lang,package",
						"&accessToken=" + getAccessToken(),
						"&regionId=" + getServerId(),
						"&productId=" + getProductId(),
						"&countryCode=" + getSystemLocation(context));
		final String url = urlPath;
		// The dialog is created on the main handler's thread; any exception while building or
		// showing it is swallowed, so dialogListener may then never be called.
		BeldelinToastUtil.handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					BeldeLinLoginDialog dialog = new BeldeLinLoginDialog(context,
							url);
					dialog.showWeb(dialogListener);
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * 使用user,pass注册用户
	 * 
	 * @param context
	 * @param param
	 *            注册参数
	 * @param registListener
	 *            请求回调接口
	 */
	public static void registRequest(final Context context, Bundle param,
			final RegistListener registListener) {
		// Like loginRequst, the "u", "u2" and "udid" values are added to the caller's bundle in
		// place.
		param.putAll(BeldelinConf.getBundle("u,u2"));
		param.putString("udid", BeldelinUtil.getDeviceUuid(context));
		String path = BeldelinConf.getConf().registerRestUrl()
				.s("location,lang,pid,package");

		asyncRequest(path, param, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				BeldelinEntity entity = new BeldelinEntity(response);
				// The wrapper is built per response, so LOGIN_DIALOG_SHOWING at that moment
				// decides whether doSuccessLogin runs.
				getRegistListener(context, registListener).onComplete(
						entity.getRetCode(), entity.getRetMsg(), entity);
			}

			@Override
			public void onIOException(IOException e) {
				registListener.onComplete(-2,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				registListener.onComplete(-3,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				registListener.onComplete(-4,
						"Connect network failure. Please try again.", null);
			}

		});
	}

	/**
	 * 初始化广告接口<br/>
	 * referrer取自KunlunReceiver.getReferrer
	 * 
	 * @param appId
	 *            广告平台中填写的appid
	 */
	public static void initAd(Context ctx, String appId) {
		// The referrer string comes from BeldelinReceiver for this context.
		initAd(ctx, appId, BeldelinReceiver.getReferrer(ctx));
	}

	/**
	 * 初始化广告接口<br/>
	 * 
	 * @param appId
	 *            广告平台中填写的appid
	 * @param referrerStr
	 *            广告来源数据
	 */
	private static void initAd(Context ctx, String appId, String referrerStr) {
		Bundle param = new Bundle();
		// Each device identifier passes through rot47 and then rot13 before it is sent.
		param.putString(
				"udid",
				BeldelinUtil.rot13(BeldelinUtil.rot47(BeldelinUtil
						.getLocalDeviceId(ctx))));
		param.putString("udid2", BeldelinUtil.rot13(BeldelinUtil.rot47(BeldelinUtil
				.getLocalAndroidId(ctx))));
		param.putString("openudid", getOpenUDID(ctx));
		param.putString("mac", BeldelinUtil.getLocalMacAddress(ctx));
		param.putString("gaid", BeldelinUtil.getGoogleAdvertisingId(ctx));
		param.putString("referrer", referrerStr);
		param.putString("appid", appId);
		param.putString("act", "User.getAdReport");

		String path = BeldelinConf.getConf().mobileAdUrl().s();
		asyncRequest(path, param, "GET", new RequestListener() {

			@Override
			public void onComplete(String response) { // 成功后广告数据数组的解析
				try {
					// The reply must be a JSON array of report instructions; each element is sent
					// on its own thread, so reports run in parallel and finish in any order.
					JSONArray jsonArray = new JSONArray(response);
					int count = jsonArray.length();

					for (int i = 0; i < count; i++) {
						JSONObject jo = BeldelinUtil.parseJson(jsonArray
								.getJSONObject(i).toString());
						final String url = jo.getString("url");
						final String reportHeader = jo
								.getString("reportHeader");
						final String data = jo.getString("data");
						// 开线程发送监听网络请求
						new Thread() {
							@Override
							public void run() {
								try {
									String method = "GET";
									Bundle param = null;
									String reportHeaderImpl = "";
									// 根据数据是否为空设置发送方法
									if (!data.equals("")) {
										method = "POST";
										param = BeldelinUtil.decodeUrl(data);
									}
									// 根据Header是否为空设置发送的Header
									if (!reportHeader.equals("")) {
										JSONObject jo = BeldelinUtil
												.parseJson(reportHeader);
										reportHeaderImpl = jo
												.getString("Accept");
									}
									// 发送请求
									BeldelinUtil.openUrl(url, method, param,
											reportHeaderImpl);
								} catch (MalformedURLException e) {
									BeldelinUtil
											.logd(TAG,
													":initAd:MalformedURLException:"
															+ e.getMessage());
								} catch (IOException e) {
									BeldelinUtil
											.logd(TAG,
													":initAd:IOException:"
															+ e.getMessage());
								} catch (Exception e) {
									BeldelinUtil
											.logd(TAG,
													":initAd:Exception:"
															+ e.getMessage());
								}
							}
						}.start();
					}
				} catch (Exception e) {
					// A parse failure of the array or of any element stops the loop, but reports
					// already started keep running.
					BeldelinUtil.logd(TAG, ":initAd:Parse Json error:"
							+ e.getMessage());
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinUtil.logd(TAG, ":initAd:" + e.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinUtil.logd(TAG, ":initAd:" + e.getMessage());
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinUtil.logd(TAG, ":initAd:" + e.getMessage());
			}

		});
	}

	/**
	 * 
	 * @param context
	 * @param goodsId
	 */
	public static void twMobilePurchase(Context context, String goodsId) {
		// The purchase screen lives in an optional module found by reflection; without it the user
		// gets a toast and purchaseClose reports retcode 0 with the method name as message.
		Class<?> taiWanMobileClass = null;
		try {
			taiWanMobileClass = Class
					.forName("com.beldelin.platform.android.taiwanmobile.TaiWanMobileActivity");
		} catch (ClassNotFoundException e) {
			BeldelinUtil.logd(TAG, "TaiWanMobile lib not available");
			BeldelinToastUtil.showMessage(context,
					"Please add TaiwanMobile SDK.");
			purchaseClose("twMobilePurchase");
		}

		if (taiWanMobileClass != null) {
			Bundle extras = new Bundle();
			extras.putString("goodsId", goodsId);
			// Orientation is judged from the current display size and passed on so the started
			// activity can match it.
			boolean isLandscape = context.getResources().getDisplayMetrics().widthPixels > context
					.getResources().getDisplayMetrics().heightPixels;
			Intent intent = new Intent();
			intent.setClass(context, taiWanMobileClass);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			// The activity is started only if the manifest declares it; otherwise the call returns
			// without any callback.
			if (list.size() > 0) {
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
				intent.putExtra("isLandscape", isLandscape);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * 展示选择适合年龄
	 * 
	 * @param dialogListener
	 */
	private static void userSelectAge(final Context context,
			final DialogListener dialogListener) {
		// Everything runs on the main handler because dialogs are built here; the listener is
		// therefore called on the main thread.
		BeldelinToastUtil.handler.post(new Runnable() {

			@Override
			public void run() {
				// Any location without "jp" skips the age check and reports age "0" with retcode
				// 0.
				if (!TorlaRia.getLocation().contains("jp")) {
					dialogListener.onComplete(0, "0");
					return;
				}

				final SharedPreferences sp = context.getSharedPreferences(
						"BELDELIN_USER_AGE", Context.MODE_PRIVATE);
				// The answer is cached per user id in private preferences, with -1 meaning not
				// asked yet, so each user answers once per install.
				int age = sp.getInt(TorlaRia.getUserId(), -1);
				if (age > 0) {
					dialogListener.onComplete(0, age + "");
					return;
				}

				BeldelinDialog dialog = new BeldelinDialog(context);
				dialog.setTitle("年齢確認");
				dialog.setMessage("未成年のお客様は、コインの購入について保護者の同意が必要です。\n"
						+ "あなたは20歳以上ですか？");
				dialog.setPositiveButton("はい",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Answering yes stores and reports 21; a minor with guardian
								// consent is stored as 11; refusing consent reports retcode 1 and
								// stores nothing, so the question is asked again next time.
								sp.edit()
										.putInt(TorlaRia.getUserId(), 21)
										.commit();
								dialog.cancel();
								dialogListener.onComplete(0, "21");
							}
						});
				dialog.setNegativeButton("いいえ",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

								BeldelinDialog mobile_pay_leteter = new BeldelinDialog(
										context);
								mobile_pay_leteter
										.setMessage("本ゲームのゲームポイント購入について、保護者の方の同意を得ていますか？");
								mobile_pay_leteter.setPositiveButton(
										"はい",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												sp.edit()
														.putInt(TorlaRia
																.getUserId(), 11)
														.commit();
												dialog.cancel();
												dialogListener
														.onComplete(0, "11");
											}
										});
								mobile_pay_leteter
										.setNegativeButton(
												"いいえ",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														BeldelinToastUtil
																.showMessage(
																		context,
																		"未成年者のゲームポイント購入は保護者の同意が必要になります。");
														dialog.cancel();
														dialogListener
																.onComplete(1,
																		"0");
													}
												});
								mobile_pay_leteter.show();
							}
						});
				dialog.show();
			}
		});

	}

	/**
	 * 针对google的商品购买
	 * 
	 * @param context
	 * @param goodsId
	 * @param param
	 */
	public static void googlePlayPurchase(final Activity context,
			final String goodsId, final String param) {
		// One-time items use the "inapp" type.
		googlePurchase(context, goodsId, "inapp", param);
	}

	/**
	 * 针对google的订阅购买
	 * 
	 * @param context
	 * @param goodsId
	 */
	public static void googlePlaySubsPurchase(final Activity context,
			final String goodsId) {
		// Subscriptions use the "subs" type and always pass "0" as the extra parameter.
		googlePurchase(context, goodsId, "subs", "0");
	}

	private static void googlePurchase(final Activity context,
			final String goodsId, final String payType, final String param) {
		// The age dialog runs first; a refusal closes the purchase through purchaseClose, which
		// passes retcode 0 to the dialog listener.
		userSelectAge(context, new DialogListener() {

			@Override
			public void onComplete(int retCode, String age) {
				if (retCode != 0) {
					TorlaRia.purchaseClose("userSelectAge faild");
				} else {
					Class<?> googleSdkCls;
					try {
						// The purchase module is found by reflection so this class has no
						// compile-time link to it; any reflection or invocation failure is only
						// logged.
						googleSdkCls = Class
								.forName("com.torlaria.platform.android.google.GooglePlaySdk");
						Method geInstanceMethod = googleSdkCls
								.getDeclaredMethod("getInstance");
						Method purchaseMethod = googleSdkCls
								.getDeclaredMethod("purchase", Activity.class,
										String.class, int.class, String.class,
										String.class);
						purchaseMethod.setAccessible(true);
						Object googleSdk = geInstanceMethod
								.invoke(googleSdkCls);

						// The age string becomes an int, for example "21" gives 21 and the non-jp
						// default "0" gives 0.
						purchaseMethod.invoke(googleSdk, context, goodsId,
								Integer.valueOf(age), payType, param);
					} catch (Exception e) {
						Log.e(TAG, "alipayPurchase", e);
					}
				}
			}
		});
	}

	/**
	 * 判断支付宝支付模块是否存在
	 * 
	 * @return
	 */
	static boolean hasAliPay() {
		try {
			// The class name is built from a character array; both that SDK class and the
			// AlipayIAP bridge must load, otherwise the method returns false.
			String AldiPayTask = new String(new char[] { 'c', 'o', 'm', '.',
					'a', 'l', 'i', 'p', 'a', 'y', '.', 's', 'd', 'k', '.',
					'a', 'p', 'p', '.', 'P', 'a', 'y', 'T', 'a', 's', 'k' });
			Class.forName(AldiPayTask);
			Class<?> aliCls = Class
					.forName("com.beldelin.platform.android.alipay.AlipayIAP");
			return aliCls != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 支付宝支付
	 * 
	 * @param context
	 * @param goodsId
	 * @param param
	 */
	public static void alipayPurchase(Context context, String goodsId,
			String param) {
		try {
			// A new bridge instance is created for each call; a missing module or a failing call
			// is only logged.
			if (hasAliPay()) {
				Class<?> aliCls = Class
						.forName("com.beldelin.platform.android.alipay.AlipayIAP");
				Method purchaseMethod = aliCls.getDeclaredMethod("purchase",
						Activity.class, String.class, String.class);
				Object alipayIAP = aliCls.newInstance();
				purchaseMethod.invoke(alipayIAP, context, goodsId, param);
			}
		} catch (Exception e) {
			Log.e(TAG, "alipayPurchase", e);
		}
	}

	/**
	 * 使用亚马逊钱包进行支付
	 * 
	 * @param context
	 * @param goodsId
	 */
	public static void amazonPurchase(Context context, String goodsId) {
		// Same age gate as googlePurchase; the module is reached through its static "instance"
		// factory before "purchase" is called with the numeric age.
		userSelectAge(context, new DialogListener() {
			@Override
			public void onComplete(int retCode, String age) {
				if (retCode != 0) {
					TorlaRia.purchaseClose("userSelectAge faild");
				} else {
					try {
						Class<?> amazonSdkCls = Class
								.forName("com.beldelin.platform.android.amazon.AmazonIAP");
						Method initMethod = amazonSdkCls.getMethod("instance",
								Context.class);
						Object amazonSdk = initMethod.invoke(amazonSdkCls,
								context);
						Method purchaseMethod = amazonSdkCls.getDeclaredMethod(
								"purchase", Context.class, String.class,
								int.class);
						purchaseMethod.invoke(amazonSdk, context, goodsId,
								Integer.valueOf(age));
					} catch (Exception e) {
						Log.e(TAG, "amazonPurchase:" + e.getMessage() + ":", e);
					}
				}
			}
		});
	}

	/**
	 * 使用华为钱包进行支付
	 * 
	 * @param context
	 * @param goodsId
	 */
	public static void hwPayPurchase(Activity context, String goodsId,
			int subSerialno) {
		try {
			Class<?> hwPayCls = Class
					.forName("com.beldelin.platform.android.hwpay.HwIAP");
			Method purchaseMethod = hwPayCls.getDeclaredMethod("purchase",
					Activity.class, String.class, String.class);
			// The purchase method is called with the Class object as receiver, which reflection
			// ignores for static methods; the serial number is sent as text.
			purchaseMethod.invoke(hwPayCls, context, goodsId,
					String.valueOf(subSerialno));
		} catch (Exception e) {
			Log.e(TAG, "hwpayPurchase:" + e.getMessage() + ":", e);
		}
	}

	/**
	 * 使用BluePay lib进行支付
	 */
	public static void bluePayPurchase(Activity context, String uid,
			String itemid, String itemName, String price, String serverid,
			String appid) {
		try {
			Class<?> purchaseCls = Class
					.forName("com.beldelin.platform.android.bluePay.BluePayIAP");
			Method purchaseMethod = purchaseCls.getDeclaredMethod("purchase",
					Activity.class, String.class, String.class, String.class,
					String.class, String.class, String.class);
			// A new instance is created per call; all seven values are passed straight through as
			// strings.
			Object bluePayIAP = purchaseCls.newInstance();
			purchaseMethod.invoke(bluePayIAP, context, uid, itemid, itemName,
					price, serverid, appid);
		} catch (Exception e) {
			Log.e(TAG, "bluePayPurchase", e);
		}
	}

	/**
	 * 判断SDK是否存在
	 */
	static boolean hasQPay() {
		// Both the QQ open API and the bridge class must load; any failure gives false.
		try {
			Class.forName("com.tencent.mobileqq.openpay.api.IOpenApi");
			Class.forName("com.beldelin.platform.android.opensdk.PayByQQIAP");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks only that the payment SDK class can be loaded.
	 */
	static boolean hasBluePay() {
		try {
			Class.forName("com.bluepay.pay.BluePay");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * QQ钱包支付
	 * 
	 * @param context
	 * @param goodsId
	 * @param isConstractPay
	 * @param param
	 */
	public static void qqPurchase(Context context, String goodsId,
			String isConstractPay, String param) {
		try {
			// Class.forName throws when the class is missing, so that case ends in the catch and
			// is only logged.
			if (Class.forName("com.tencent.mobileqq.openpay.api.IOpenApi") != null) {
				Class<?> purchaseCls = Class
						.forName("com.beldelin.platform.android.opensdk.PayByQQIAP");
				Method purchaseRestMethod = purchaseCls.getDeclaredMethod(
						"purchase", Context.class, String.class, String.class,
						String.class);
				Object klQQIAP = purchaseCls.newInstance();
				purchaseRestMethod.invoke(klQQIAP, context, goodsId,
						isConstractPay, param);
			}
		} catch (Exception e) {
			Log.e(TAG, "QQPurchase", e);
		}
	}

	/**
	 * 判断UMF支付是否可用（h5方式或SDK存在）
	 * 
	 * @return
	 */
	static boolean hasUmfPay() {
		try {
			// H5 mode needs no SDK: meta-data "h5" alone makes this true; otherwise the SDK class
			// must load.
			boolean isH5 = "h5".equals(metaData
					.getString("Beldelin.umf_paytype")) ? true : false;
			return isH5 || Class.forName("com.umf.pay.sdk.UmfPay") != null;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * 判断微信支付模块是否存在
	 * 
	 * @return
	 */
	static boolean hasWeixinPay() {
		// The SDK class must load and an app id must be configured in the meta-data.
		try {
			Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
			return !TextUtils.isEmpty(metaData
					.getString("Beldelin.weixin_appid"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 微信支付
	 * 
	 * @param context
	 * @param goodsId
	 */
	public static void weixinPurchase(final Context context,
			final String goodsId, final int subSerialnum) {
		try {
			// The module is reached through its static "instance" method; nothing happens when
			// hasWeixinPay is false.
			if (hasWeixinPay()) {
				Class<?> wxSdkCls = Class
						.forName("com.beldelin.platform.android.weixin.WeixinSdk");
				Method geInstanceMethod = wxSdkCls.getMethod("instance");
				Object wxSdk = geInstanceMethod.invoke(wxSdkCls);
				Method purchaseMethod = wxSdkCls.getMethod("purchase",
						Context.class, String.class, int.class);
				purchaseMethod.invoke(wxSdk, context, goodsId, subSerialnum);
			}
		} catch (Exception e) {
			Log.e(TAG, "wxPurchase Error", e);
		}
	}

	/**
	 * Naver支付
	 * 
	 * @param context
	 * @param goodsId
	 */
	public static void naverPurchase(Context context, String goodsId) {
		// Same pattern as twMobilePurchase, but the start goes through BeldelinActivityUtil, which
		// needs the context to be an Activity.
		Class<?> naverIAPActivity = null;
		try {
			naverIAPActivity = Class
					.forName("com.beldelin.platform.android.naver.NaverIAPActivity");
		} catch (ClassNotFoundException e) {
			BeldelinUtil.logd(TAG, "naver lib not available");
			BeldelinToastUtil.showMessage(context, "Please add naver SDK.");
			purchaseClose("naverPurchase");
		}
		if (naverIAPActivity != null) {

			boolean isLandscape = context.getResources().getDisplayMetrics().widthPixels > context
					.getResources().getDisplayMetrics().heightPixels;
			Intent intent = new Intent();
			intent.setClass(context, naverIAPActivity);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {

				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The goods id is turned into a string, so null arrives as "null".
				intent.putExtra("goodsId", "" + goodsId);
				intent.putExtra("isLandscape", isLandscape);

				BeldelinActivityUtil.startActivity((Activity) context, intent);
			}
		}

	}

	/**
	 * Both the login and payment activity classes must load; any failure falls through to false.
	 */
	static boolean hasTiantianzhuan() {
		try {
			if (Class.forName("com.twm.login.LoginActivity") != null
					&& Class.forName("com.twm.pt.gamecashflow.PayActivity") != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void tiantianzhuanPurchase(Activity activity, String goodsId) {
		try {
			// Only the login class is checked before loading the bridge; any reflection error is
			// only logged.
			if (Class.forName("com.twm.login.LoginActivity") != null) {
				Class<?> purschaseCls = Class
						.forName("com.beldelin.platform.android.payBytiantianzhuan.PayByTiantianzhuanIAP");
				Method purschaseMethod = purschaseCls.getDeclaredMethod(
						"purchase", Activity.class, String.class);
				Object IAP = purschaseCls.newInstance();
				purschaseMethod.invoke(IAP, activity, goodsId);
			}
		} catch (Exception e) {
			Log.e(TAG, "Tiantianzhuan Purchase", e);
		}
	}

	/**
	 * 单渠道支付前的准备：执行未完成的支付，记录订单号和回调
	 * 
	 * @param context
	 * @param partenersOrderId
	 */
	public static void prepareSingleChannelPurchase(Context context,
			String partenersOrderId,
			final PurchaseDialogListener paymentListener) {
		// Pending purchases are retried first, then the order id and listener are stored for
		// purchaseClose, in the same order purchase uses.
		BeldelinOrderListUtil.getInstance(context).doUnFinishedPurchase();
		setPartenersOrderId(partenersOrderId);
		TorlaRia.BELDELIN_PURCHASE_DIALOG_LISTENER = paymentListener;
	}

	/**
	 * 设置支付成功回调接口
	 * 
	 * @param purchaseListener
	 */
	public static void setPurchaseSuccessListener(
			final PurchaseListener purchaseListener) {
		TorlaRia.BELDELIN_PURCHASE_SUCCESS_LISTENER = purchaseListener;
	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param partenersOrderId
	 *            游戏内订单号
	 */
	public static void purchase(Context context, String partenersOrderId) {
		// Passes a null listener, so later purchaseClose results are not reported for this
		// payment.
		TorlaRia.purchase(context, partenersOrderId, null);
	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param partenersOrderId
	 */
	public static void purchase(Context context, String partenersOrderId,
			final PurchaseDialogListener paymentListener) {
		// Payment mode 0 is always used from the public overloads.
		TorlaRia.purchase(context, 0, partenersOrderId, paymentListener);
	}

	/**
	 * 支付，打开网页支付界面
	 * 
	 * @param context
	 * @param payMode
	 * @param partnersOrderId
	 * @param paymentListener
	 */
	static void purchase(final Context context, int payMode,
			String partnersOrderId,
			final PurchaseDialogListener paymentListener) {
		// Pending purchases are retried before the new order id replaces the stored one.
		BeldelinOrderListUtil.getInstance(context).doUnFinishedPurchase();
		setPartenersOrderId(partnersOrderId);
		BELDELIN_PURCHASE_DIALOG_LISTENER = paymentListener;
		// The web payment URL carries session params plus device info; values are joined as given,
		// for example "&deviceInfo=" plus brand, a space and model.
		String url = BeldelinConf
				.getConf()
				.webPaymentUrl()
				.s("debug,package,location,lang,width,height,uname",
						"&productId=" + TorlaRia.getProductId(),
						"&regionId=" + TorlaRia.getServerId(),
						"&partnersOrderId=" + partnersOrderId,
						"&accessToken=" + BeldelinConf.getParam("accessToken"),
						"&simOperator=" + BeldelinUtil.getLocalSimOperator(context),
						"&typeName=" + BeldelinUtil.getLocalNetwordTypeName(context),
						"&deviceInfo=" + android.os.Build.BRAND + " " + android.os.Build.MODEL, 
						"&networkCountryIso=" + BeldelinUtil.getNetworkCountryIso(context));

		BeldelinUtil.logd(TAG, ":PAYMENT_URL:" + url);

		// The payment dialog is built on the main handler's thread; any exception is swallowed, so
		// the stored listener may never hear back.
		BeldelinToastUtil.handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					BeldeLinPaymentDialog dialog = new BeldeLinPaymentDialog(
							context, url);
					dialog.show();
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * 购买记录
	 * 
	 * @param context
	 */
	public static void showPurchaseHistory(Context context) {

		// Order ids are read for the current user and server, so the history depends on initServer
		// having set the region id.
		String ids = BeldelinOrderListUtil.getInstance(context).getOrderListId(
				TorlaRia.getUserId(), TorlaRia.getServerId());

		String url = BeldelinConf
				.getConf()
				.payHistoryUrl()
				.s("debug,location,lang,pid,rid,width,height,v", "&token=",
						BeldelinConf.getParam("klsso"));
		url += "&ids=" + ids;

		BeldelinUtil.logd(TAG, ":HISTORY_URL:" + url);
		BeldelinToastUtil.handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 支付失败和中途关闭的统一处理.<br>
	 */
	public static void purchaseClose(String info) {
		// The short form always reports retcode 0 to the dialog listener, so a retcode-0 report
		// does not by itself mean success.
		purchaseClose(0, info);
	}

	public static void purchaseClose(int retcode, String info) {
		BeldelinUtil.logd(TAG, ":retCode:" + retcode + ":purchaseClose:" + info);

		// 88888 with a running proxy reopens the payment page on the UI thread using the stored
		// order id and listener.
		if (retcode == 88888
				&& BeldelinProxy.getInstance().isRunning()) { // 重新打开支付界面
			final Activity context = BeldelinProxy.getInstance().activityWeakRef
					.get();
			if (context != null) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TorlaRia.purchase(context,
								TorlaRia.getPartenersOrderId(),
								BELDELIN_PURCHASE_DIALOG_LISTENER);
					}
				});
			}
		} else if (retcode == 999
				&& BeldelinProxy.getInstance().isRunning()) { // 调起支付宝支付
			final Activity context = BeldelinProxy.getInstance().activityWeakRef
					.get();
			if (context != null) {
				if (info != null) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String payInfo[] = info.split("/");
							TorlaRia.alipayPurchase(context, payInfo[0],
									String.valueOf(Integer.parseInt(
											payInfo[1], 10) / 100));
						}
					});
				}
			}
		} else {
			// Every other code, and 88888 or 999 without a running proxy, goes to the stored
			// dialog listener if one is set.
			if (TorlaRia.BELDELIN_PURCHASE_DIALOG_LISTENER != null) {
				TorlaRia.BELDELIN_PURCHASE_DIALOG_LISTENER.onComplete(retcode,
						info);
			}
		}
	}

	/**
	 * Each entry is pre-shaped as a key":"value fragment, which BeldelinUtil.listToJson receives;
	 * currency is fixed to USD.
	 */
	private static String getPurchaseCustomData() {
		String purchaseCustomData = "";

		List<String> infoList = new ArrayList<String>();
		infoList.add("uid\":\"" + getUserId());
		infoList.add("uname\":\"" + getUname());
		infoList.add("pid\":\"" + getProductId());
		infoList.add("rid\":\"" + getServerId());
		infoList.add("ac_id\":\"" + BeldelinConf.getParam("acid"));
		infoList.add("package\":\"" + BeldelinConf.getParam("package"));
		infoList.add("platform_domain\":\"" + BeldelinConf.getParam("domain"));
		infoList.add("pay_partners_order_id\":\"" + getPartenersOrderId());
		infoList.add("currency_code\":\"USD");
		purchaseCustomData = BeldelinUtil.listToJson(infoList);

		return purchaseCustomData;
	}

	/**
	 * 设置partners order id
	 * 
	 * @param partnersOrderId
	 *            合作方订单id
	 */
	public static void setPartenersOrderId(String partnersOrderId) {
		BeldelinConf.setParam("partnersOrderId", partnersOrderId);
	}

	public static String getPartenersOrderId() {
		return BeldelinConf.getParam("partnersOrderId");
	}

	/**
	 * 设置customdataExt1
	 * 
	 * @param list
	 */
	public static void setPayOrderExt(List<?> list) {
		BeldelinConf.setParam("payOrderExt", BeldelinUtil.listToJson(list));
	}

	/**
	 * 根据支付方式获取orderId
	 * 
	 * @param payType
	 * @return
	 */
	public static BeldelinDataEntity getOrder(String payType) {
		// The channel is stored as given before "googleplay" is swapped for the configured
		// interface name used in the path.
		BeldelinConf.setParam("payChannel", payType);
		if ("googleplay".equals(payType)) {
			payType = BeldelinConf.getConf().googleplayInterfaceName();
		}
		String interfacerUrl = TorlaRia.getPayInterfaceUrl(payType,
				"/getorderid.php", "location,lang,pid,fromweb");

		// This branch switches to a path with a "channel" param only when payType still equals
		// "googleplay" and the location is exactly "world-ru".
		if ("googleplay".equals(payType) && "world-ru".equals(getLocation())) { // 接口区分处理
			BeldelinConf.setParam("channel", payType);
			interfacerUrl = TorlaRia.getPayInterfaceUrl("getorderid.php",
					"location,lang,pid,fromweb,channel");
		}
		// "fromweb" is cleared after the URL has been built, so it affects only this order
		// request.
		BeldelinConf.setParam("fromweb", null);
		BeldelinConf.setParam("country", "US");
		Bundle param = new Bundle();
		param.putString("customData", TorlaRia.getPurchaseCustomData());
		param.putString("customDataExt1", BeldelinConf.getParam("payOrderExt"));
		param.putString("uniqueIdentifier", BeldelinConf.getParam("openUDID"));
		param.putString("accessToken", BeldelinConf.getParam("accessToken"));
		// The request is synchronous and blocks the calling thread; the listener overload below
		// moves it to a worker thread.
		return new BeldelinDataEntity(TorlaRia.syncRequest(interfacerUrl,
				param, "POST"));
	}

	public static void getGoogleSubsOrder(Activity context, String payType,
			String purchaseToken) {
		// Same sequence as getOrder, but with the subscription URL, token, person and device
		// fields; the server reply is not returned.
		BeldelinConf.setParam("payChannel", payType);
		String url = BeldelinConf.getConf().paySubsInterfaceUrl().s("location,lang,pid,fromweb");
		BeldelinConf.setParam("fromweb", null);
		Bundle param = new Bundle();
		param.putString("customData", TorlaRia.getPurchaseCustomData());
		param.putString("customDataExt1", BeldelinConf.getParam("payOrderExt"));
		param.putString("uniqueIdentifier", BeldelinConf.getParam("openUDID"));
		param.putString("klsso", BeldelinConf.getParam("klsso"));
		param.putString("klperson", BeldelinConf.getParam("klperson"));
		param.putString("purchaseToken", purchaseToken);
		param.putString("package", BeldelinConf.getParam("package"));
		param.putString("deviceid", BeldelinUtil.getDeviceUuid(context));
		param.putString("subscription", "yes");
		TorlaRia.syncRequest(url, param, "POST");
	}

	/**
	 * 根据支付方式异步获取orderId
	 * 
	 * @param payType
	 * @return
	 */
	public static void getOrder(final String payType,
			final GetOrderListener getOrderListener) {
		// The listener is called on this new worker thread, not on the caller's thread.
		new Thread() {
			@Override
			public void run() {
				BeldelinDataEntity entity = getOrder(payType);
				int retCode = entity.getRetCode();
				String retMsg = entity.getRetMsg();
				getOrderListener.onComplete(retCode, retMsg, entity);
			}
		}.start();
	}

	/**
	 * 异步的简单请求接口
	 * 
	 * @param url
	 * @param param
	 * @param method
	 * @param listener
	 */
	public static void asyncRequest(final String url, final Bundle param,
			final String method, final RequestListener listener) {
		// An empty URL calls onComplete at once on the caller's thread with plain error text, not
		// JSON, so parsing callers land in their catch branches.
		if (url.equals("")) {
			BeldelinUtil.logd(TAG, ":Async Request Error:request url is empty.");
			listener.onComplete("Error:requestUrl is empty.");
		} else {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// MAC and IMEI are added on the worker thread to the caller's own Bundle,
						// so reusing a Bundle across calls carries these keys along.
						param.putAll(BeldelinConf.getBundle("mac,imei"));
						String resp = BeldelinUtil.openUrl(url, method, param, "");
						listener.onComplete(resp);
					} catch (FileNotFoundException e) {
						BeldelinUtil.logd(TAG, ":onFileNotFoundException:"
								+ e.getMessage());
						listener.onFileNotFoundException(e);
					} catch (MalformedURLException e) {
						BeldelinUtil.logd(TAG, ":MalformedURLException:"
								+ e.getMessage());
						listener.onMalformedURLException(e);
					} catch (IOException e) {
						BeldelinUtil.logd(TAG,
								":IOException:" + e.getMessage());
						listener.onIOException(e);
					}
				}
			};
			thread.start();
		}

	}


	/**
	 * 异步请求接口，未开启竞速时同时请求三个地址，取第一个成功的结果
	 *
	 * @param url
	 * @param param
	 * @param method
	 * @param listener
	 */
	public static void asyncRequest2(final String url, final Bundle param,
			final String method, final RequestListener listener) {

		// The racing mode is refreshed from preferences only when the proxy activity is running;
		// otherwise the value from the previous call stays.
		if(BeldelinProxy.getInstance().isRunning()){
			Activity activity = BeldelinProxy.getInstance().activityWeakRef.get();
			action = BeldelinUtil.readPrefs(activity, "beldelinTrack", "action");
		}
		// A millisecond timestamp tag is added to the shared params before the per-request copies
		// are made, so all mirrors get the same tag.
		param.putString("tag",String.valueOf(System.currentTimeMillis()));
		final RequestListener raceListener = new RequestListener() {

			int count = 0;
			boolean isCallback = true;
			// In single mode one failure is enough to report; in racing mode all three requests
			// must fail first.
			final int requests = "3".equals(action) || "1".equals(action) ? 1 : 3; // 未开启竞速时只有这一个请求

			@Override
			public synchronized void onComplete(String response) {

				try {
					JSONObject jsonObj = BeldelinUtil.parseJson(response);
					int retcode = jsonObj.getInt("retcode");

					// Retcode 0 or 100 counts as success; the first success is forwarded and
					// isCallback blocks any later one.
					if (retcode == 0 || retcode == 100) {
						BeldelinUtil.logd(TAG, "请求成功");
						if (isCallback) {
							isCallback = false;
							listener.onComplete(response);
						}

						return;
					}

					// All callbacks share one counter; with racing on, replies of retcode 5, 5, 0
					// forward the 0 reply, while 5, 5, 5 forward the third reply once the counter
					// reaches 3.
					count++;
					if ("3".equals(action) || "1".equals(action)) {
						listener.onComplete(response);
						return;
					} else {
						if (count >= 3) {
							listener.onComplete(response);
						}
					}
					BeldelinUtil.logd(TAG, "请求time" + count);

				} catch (Exception e) {
					// A reply that is not JSON counts as a failure; at the limit it is forwarded
					// raw and the counter resets.
					count++;
					if (count >= requests) {
						listener.onComplete(response);
						count = 0;
					}
				}
			}

			@Override
			public synchronized void onIOException(IOException e) {
				// Network exceptions share the same counter, so one IOException and two failure
				// replies still add up to three and report whichever came last.
				count++;
				if (count >= requests) {
					listener.onIOException(e);
					count = 0;
				}

			}

			@Override
			public synchronized void onFileNotFoundException(FileNotFoundException e) {
				count++;
				if (count >= requests) {
					listener.onFileNotFoundException(e);
					count = 0;
				}
			}

			@Override
			public synchronized void onMalformedURLException(MalformedURLException e) {
				count++;
				if (count >= requests) {
					listener.onMalformedURLException(e);
					count = 0;
				}
			}
		};

		// Each request gets its own Bundle copy because asyncRequest adds keys to the Bundle on
		// its worker thread.
		asyncRequest(url, new Bundle(param), method, raceListener);

		BeldelinUtil.logd(TAG, "是否开启竞速action：" + action);

		if ("3".equals(action) || "1".equals(action)) {
		} else {
			// Mirror URLs come from rewriting "-sdk-api"; a URL without that text sends all three
			// requests to the same address.
			asyncRequest(url.replace("-sdk-api", "-sdk-api-2"), new Bundle(param), method,
					raceListener);
			asyncRequest(url.replace("-sdk-api", "-sdk-api-3"), new Bundle(param), method,
					raceListener);
		}

	}

	/**
	 * 同步的简单请求接口
	 * 
	 * @param url
	 * @param param
	 * @param method
	 * @return
	 */
	private static String syncRequest(String url, Bundle param, String method) {
		// A JSON error with retcode -1 and the localized network-error text is the preset result,
		// returned for an empty URL or any exception.
		String response = "{\"retcode\":-1,\"retmsg\":\""
				+ BeldelinLang.getInstance().networkError() + "\"}";
		if (url.equals("")) {
			BeldelinUtil.logd(TAG,
					":Sync Request Error: request url is empty.");
		} else {
			try {
				param.putAll(BeldelinConf.getBundle("mac,imei"));
				response = BeldelinUtil.openUrl(url, method, param, "");
			} catch (MalformedURLException e) {
				BeldelinUtil.logd(TAG, ":MalformedURLException:" + e.getMessage());
			} catch (IOException e) {
				BeldelinUtil.logd(TAG, ":IOException:" + e.getMessage());
			} catch (Exception e) {
				BeldelinUtil.logd(TAG,
						e.getClass().getName() + ":" + e.getMessage());
			}
		}

		return response;
	}

	/**
	 * 获取设备唯一标识（md5）， cn-supercell 不使用设备号
	 * 
	 * @param context
	 * @return
	 */
	public static String getOpenUDID(Context context) {
		String openUDID = null;

		try {
			// The hardware device id is skipped for the "cn-supercell" location; an empty id falls
			// back to the Android id.
			if (!"cn-supercell".equals(getLocation())) {
				openUDID = BeldelinUtil.getLocalDeviceId(context);
			}

			if (openUDID == null || openUDID.equals("")) {
				openUDID = BeldelinUtil.getLocalAndroidId(context);
			}
			// Empty values and two fixed identifier values are treated as unusable and replaced by
			// the stored device UUID.
			if (openUDID == null
					|| "".equals(openUDID)
					|| "9774d56d682e549c".equals(openUDID)
					|| "00499901064000".equals(openUDID)) {
				openUDID = BeldelinUtil.getDeviceUuid(context);
			}
		} catch (Exception e) {

		}

		// The chosen id is returned MD5-hashed; if every source gives null the result is an empty
		// string.
		return openUDID == null ? "" : BeldelinUtil.md5(openUDID);
	}

	/**
	 * 登出方法
	 * 
	 */
	public static void logout(Context context) {

		// Clearing the user first empties uid, name and token params before preferences and
		// cookies are wiped.
		setUser(null); // 清空用户信息
		BeldelinUtil.removePrefs(context, "beldelin_swift_account", "uname"); // 清除SP里的密码和用户数据
		BeldelinUtil.removePrefs(context, "beldelin_swift_account", "password");
		BeldelinUtil.removePrefs(context, "beldelin_swift_account", "selflogin");

		try {
			// The sync manager instance is created before CookieManager is used; failures are only
			// logged so logout continues.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			BeldelinUtil.logd(TAG, "logout:" + e.getMessage());
		}

		// 第三方登录所登出集合
		facebookLogout(context);
		googlePlusLogout(context);
		weixinLogout(context);
		qqLogout(context);

		// 通知游戏已登出
		if (BeldelinProxy.getInstance().logoutListener != null) {
			BeldelinProxy.getInstance().logoutListener.onLogout("logout");
		}
	}

	static Intent getFacebookIntent(Context context) {
		// Returns null when no app id is configured or the SDK class cannot be loaded; callers
		// treat null as the SDK being unavailable.
		String facebookAppId = BeldelinConf.getParam("fbappid");
		if (facebookAppId.equals("")) {
			System.out.println("dfp: facebook appid is null.");
			return null;
		}
		try {
			Class.forName("com.facebook.AccessToken");
		} catch (Exception ex) {
			System.out.println("dfp: facebook sdk is null.");
			return null;
		}

		Intent intent = BeldelinUtil.getIntent(context,
				"com.torlaria.platform.android.facebook.FBActivity");

		return intent;
	}

	/**
	 * publish feed
	 * 
	 * @param context
	 * @param name
	 *            此处已忽略
	 * @param sigurl
	 *            此处已忽略
	 * @param shareLink
	 *            分享的链接地址
	 * @param artstr
	 *            此处已忽略
	 * @param listener
	 *            回调方法
	 */
	@Deprecated
	public static void facebookPublishFeed(Context context, String name,
			String sigurl, String shareLink, String artstr,
			final DialogListener listener) {
		// The name, picture URL and text arguments are ignored; only the share link is forwarded.
		facebookPublishFeed(context, shareLink, listener);

	}

	/**
	 * publish feed
	 * 
	 * @param context
	 * @param shareLink
	 *            分享的链接地址
	 * @param listener
	 *            回调方法
	 */
	public static void facebookPublishFeed(Context context, String shareLink,
			final DialogListener listener) {
		// A null intent means the SDK is missing: the user gets a toast and the listener is not
		// called.
		Intent intent = getFacebookIntent(context);
		if (intent == null) {
			BeldelinUtil.logd(TAG, "facebookSDK not available");
			BeldelinToastUtil.showMessage(context, "Please add facebookSDK.");
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("share_link", shareLink);

		intent.putExtra("act", "feed");
		// The listener is registered with BeldelinActivityUtil and only its callback key travels
		// in the intent.
		intent.putExtra("callback", BeldelinActivityUtil.addCallback(listener));
		intent.putExtra("params", bundle);
		context.startActivity(intent);

	}

	public static void facebookLogout(Context context) {
		try {
			// Both the SDK token class and the bridge class must load before the static fbLogout
			// is invoked.
			Class<?> facebookToken = Class
					.forName("com.facebook.AccessToken");
			Class<?> cls = Class
					.forName("com.torlaria.platform.android.facebook.BeldelinFbSdk");
			if (cls == null || facebookToken == null) {
				return;
			}
			Method fbLogoutMethod = cls.getDeclaredMethod("fbLogout");
			fbLogoutMethod.invoke(cls);
		} catch (Exception e) {
			BeldelinUtil.logd(TAG, "FBActivity not available");
		}

	}

	/**
	 * 升级apk的方法
	 * 
	 * @param context
	 * @param title
	 *            新版本名
	 * @param urlPath
	 *            网络开始下载的路径
	 * @param show
	 *            是否可取消
	 * @param listener
	 *            下载回来的回调接口
	 */
	public static void downloadApk(final Context context, String title,
			final String urlPath, final boolean show,
			final DownloadListener listener) {

		final String appName = BeldelinUtil.getApplicationName(context);
		final String appPackage = context.getPackageName();
		int code = BeldelinUtil.getApplicationVersionCode(context);
		// The target version code is the installed one plus one, e.g. installed 41 is passed as
		// "42".
		final String verCode = (code + 1) + "";
		final String versionName = title;
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The download manager is started on the UI thread; the context must be an
				// Activity for runOnUiThread to be reached.
				BeldelinDownloadManager.getInstance()
				.init(show, false, false, listener)
				.start(context,appName,appPackage,verCode,versionName,"" + urlPath);
			}
		});
	}
 
	/**
	 * 判断是否集成G+
	 * 
	 * @return
	 */
	static boolean hasGooglePlus(Context context) {
		// True only when the games app id meta-data exists and the client API class can be loaded.
		Object applicationId = BeldelinUtil.getMetadata(context,
				"com.google.android.gms.games.APP_ID");
		if (applicationId == null) {
			return false;
		} else {
			try {
				Class.forName("com.google.android.gms.common.api.GoogleApiClient");
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * 谷歌登录
	 * 
	 * @param context
	 * @param loginListener
	 */
	public static void googlePlusLogin(Activity context,
			LoginListener loginListener) {
		// new|old|two
		boolean isOld = "old".equals(metaData.get("GoogleSdk.loginType"));
		// Confirm status "0" is always used; the older login type is chosen only when
		// GoogleSdk.loginType is exactly "old".
		googleAppLogin(context, "0", loginListener, isOld);
	}

	/**
	 * 使用google登陆
	 * 
	 * @param context
	 * @param loginListener
	 */
	public static void googleAppLogin(final Activity context,
			final String confirmStatus, final LoginListener loginListener, boolean isOld) {
		try {
			// The login is reached by reflection; a missing module or failing call reports 100 to
			// the raw listener, not the wrapper.
			Class<?> googleSdkCls = Class
					.forName("com.torlaria.platform.android.google.GoogleSdk");
			Method loginMethod = googleSdkCls.getDeclaredMethod("login",
					Activity.class, String.class, LoginListener.class,
					boolean.class);
			loginMethod.setAccessible(true);
			loginMethod.invoke(googleSdkCls, context, confirmStatus,
					getLoginListener(context, loginListener), isOld);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			loginListener.onComplete(100, "GoogleSdk not available", null);
			BeldelinUtil.logd(TAG, "GoogleSdk not available");
		}
	}

	/**
	 * g+ 登出
	 * 
	 * @param context
	 */
	public static void googlePlusLogout(Context context) {
		try {
			// Returns early when the sign-in integration is absent; reflection errors are only
			// logged.
			if (!hasGooglePlus(context)) {
				return;
			}
			Class<?> googleSdkCls = Class
					.forName("com.torlaria.platform.android.google.GoogleSdk");
			Method logoutMethod = googleSdkCls.getDeclaredMethod("logout", Context.class);

			logoutMethod.invoke(googleSdkCls, context);
		} catch (Exception e) {
			BeldelinUtil.logd(TAG,
					"GoogleSdk not available:" + e.getMessage());
		}
	}

	/**
	 * 设置听云用户ID
	 * 
	 * @param uid
	 */
	public static void setTyUid(String uid) {
		try {
			// A new instance is created for each call, and failures are logged without reaching
			// the caller.
			Class<?> tingyunCls = Class
					.forName("com.torlaria.platform.android.tingyun.TyApplication");
			Method initMethod = tingyunCls
					.getDeclaredMethod("setTyUID", String.class);
			Object tyapp = tingyunCls.newInstance();
			initMethod.invoke(tyapp, uid);
		} catch (Exception e) {
			Log.e(TAG, "tingyun", e);
		}
	}

	/**
	 * 使用继承账号和密码登录
	 * 
	 * @param context
	 * @param username
	 * @param pass
	 * @param loginListener
	 */
	public static void inheritLogin(final Context context, String username,
			String pass, final LoginListener loginListener) {
		// The inherit password is MD5-hashed and sent with the hashed device id from getOpenUDID.
		final Bundle param = BeldelinConf.getBundle("pid");
		param.putString("deviceId", getOpenUDID(context));
		param.putString("uname", username);
		param.putString("pass", BeldelinUtil.md5(pass));
		String loginUrl = BeldelinConf.getConf().userInheritLoginUrl()
				.s("location,lang,pid");
		asyncRequest(loginUrl, param, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				BeldelinEntity entity = new BeldelinEntity(response);
				getLoginListener(context, loginListener).onComplete(
						entity.getRetCode(), entity.getRetMsg(), entity);
			}

			@Override
			public void onIOException(IOException e) {
				loginListener.onComplete(-2,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				loginListener.onComplete(-3,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				loginListener.onComplete(-4,
						"Connect network failure. Please try again.", null);
			}
		});
	}

	/**
	 * 设置继承密码（需已登录）
	 * 
	 * @param context
	 * @param pass
	 * @param rPass
	 * @param requestDataListener
	 */
	public static void setInherit(final Context context, String pass,
			String rPass, final RequestDataListener requestDataListener) {
		// Returns -100 at once when no access token is held, without a request.
		if (!isLogin()) {
			requestDataListener.onComplete(-100, "User not login", null);
			return;
		}
		// "klsso" carries the session token; both passwords are sent MD5-hashed.
		Bundle param = BeldelinConf.getBundle("pid,klsso");
		param.putString("pass", BeldelinUtil.md5(pass));
		param.putString("rpass", BeldelinUtil.md5(rPass));
		String setInheritUrl = BeldelinConf.getConf().userSetInheritUrl()
				.s("location,lang,pid");
		asyncRequest(setInheritUrl, param, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				BeldelinDataEntity entity = new BeldelinDataEntity(response);
				int retCode = entity.getRetCode();
				String retMsg = entity.getRetMsg();
				requestDataListener.onComplete(retCode, retMsg, entity);
			}

			@Override
			public void onIOException(IOException e) {
				requestDataListener.onComplete(-2,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				requestDataListener.onComplete(-3,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				requestDataListener.onComplete(-4,
						"Connect network failure. Please try again.", null);
			}
		});
	}

	/**
	 * 获取内部继承密码<br>
	 * 
	 * @param listener
	 */
	public static void getInheritPwd(Context context,
			final RequestDataListener listener) {
		// Calls the full form with an empty security code.
		getInheritPwd(context, "", listener);
	}

	/**
	 * 获取内部继承密码，返回数据经RSA解密<br>
	 * 
	 * @param context
	 * @param secLoginCodeKO
	 *            登录安全码
	 * @param requestDataListener
	 */
	public static void getInheritPwd(Context context, String secLoginCodeKO,
			final RequestDataListener requestDataListener) {

		Bundle params = getRequestParams(context);
		params.putString("usercode", secLoginCodeKO);
		params.putString("auto_name", getAutoName());

		String url = BeldelinConf.getConf().userGetInheritPwdUrl().s();
		asyncRequest(url, params, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				// The entity is created before parsing, so the listener gets a non-null entity
				// even on errors, with retcode -1 unless parsing got further.
				BeldelinDataEntity entity = new BeldelinDataEntity();
				int retCode = -1;
				String retMsg = "Error data";

				try {
					JSONObject object = BeldelinUtil.parseJson(response);
					retCode = object.getInt("retcode");
					retMsg = object.getString("retmsg");
					entity.setRetCode(retCode);
					entity.setRetMsg(retMsg);
					if (retCode == 0)
                    { // 请求返回数据

						// The password comes back encrypted in data.code and is decrypted with the
						// bundled public key before it is stored on the entity.
						JSONObject json = object.getJSONObject("data");
						// 获取RSA解密后的数据
						entity.setData(RsaUtil.decrypt(
								RsaUtil.loadPublicKeyByStr(RsaUtil.publicKeyAndroid),
								json.optString("code")));
					}
				} catch (Exception e) {
					retMsg = "Error data";
					BeldelinUtil.logd(TAG, ":Parse Json error:" + e.getMessage());
				}
				requestDataListener.onComplete(retCode, retMsg, entity);
			}

			@Override
			public void onIOException(IOException e) {
				requestDataListener.onComplete(-2,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				requestDataListener.onComplete(-3,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				requestDataListener.onComplete(-4,
						"Connect network failure. Please try again.", null);
			}
		});
	}

	/**
	 * 设置继承
	 * 
	 * @param inheritPwd
	 *            内部继承密码
	 * @param loginListener
	 */
	public static void setInheritByPwd(final Context context,
			String inheritPwd, final LoginListener loginListener) {
		// Calls the full form with an empty security code.
		setInheritByPwd(context, inheritPwd, "", loginListener);
	}

	/**
	 * 设置继承
	 * 
	 * @param context
	 * @param inheritPwd
	 * @param secLoginCodeKO
	 *            登录安全码
	 * @param loginListener
	 */
	public static void setInheritByPwd(final Context context,
			String inheritPwd, String secLoginCodeKO,
			final LoginListener loginListener) {

		Bundle params = getRequestParams(context);
		params.putString("auto_name", getAutoName());
		params.putString("usercode", secLoginCodeKO);
		params.putString("inherit_code", inheritPwd);
		params.putString("token", getAccessToken());

		String url = BeldelinConf.getConf().userSetInheritPwdUrl().s();
		// The progress dialog shown here is hidden in every network callback before the listener
		// runs.
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(url, params, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = jsonObject.getString("retmsg");

					if (retCode == 0) {

						JSONObject dataJson = jsonObject.getJSONObject("data");
						// The current user entity is changed in place and then passed to setUser
						// again so the params match the new id and name.
						BeldelinEntity entity = getUserEntity();
						entity.setUserId(dataJson.getString("user_id"));
						entity.setAutoName(dataJson.getString("auto_name"));
						entity.setBindConfirm(String.valueOf(dataJson
								.get("bind_status")));

						setUser(entity);
						loginListener.onComplete(retCode, retMsg, entity);
					} else {
						loginListener.onComplete(retCode, retMsg, null);
					}
				} catch (Exception e) {
					// Parse failures and missing data fields report -102 with the exception
					// message.
					loginListener.onComplete(-102, e.getMessage(), null);
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				loginListener.onComplete(-2,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				loginListener.onComplete(-3,
						"Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				loginListener.onComplete(-4,
						"Connect network failure. Please try again.", null);
			}
		});
	}

	// 用户安全码二维码
	private static Bitmap USER_CODE_BMP = null;

	/**
	 * Implemented by callers of getUserCode; the bitmap is non-null only for retcode 0.
	 */
	public interface GetUserCodeListener {
		/**
		 * 
		 * @param retCode
		 *            错误码
		 * @param retMsg
		 *            错误信息
		 * @param bmp
		 *            返回值 当错误码为0的时候，返回Bitmap，否则返回Null
		 */
		public void onComplete(int retCode, String retMsg, Bitmap bmp);
	}

	/**
	 * 获取用户安全码二维码
	 * 
	 * @param getUserCodeListener
	 */
	public static void getUserCode(Context context,
			final GetUserCodeListener getUserCodeListener) {

		// The request sends the package name and the encrypted device data from getDeviceData.
		Bundle params = new Bundle();
		params.putString("package", context.getPackageName());
		params.putString(
				"data",
				RsaUtil.encrypt(
						RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
						TorlaRia.getDeviceData(context)));
		final String codeUrl = BeldelinConf.getConf().userGetCodeUrl().s();
		System.out.println("dfp_getusercode:" + codeUrl);
		BeldelinUtil.logd(TAG, "codeUrl:" + codeUrl);

		// The cached bitmap from the previous call is recycled first; callers received copies, so
		// their bitmaps are unaffected.
		if (USER_CODE_BMP != null && !USER_CODE_BMP.isRecycled()) {
			USER_CODE_BMP.recycle();
			USER_CODE_BMP = null;
		}
		if (TorlaRia.cachedThreadPool == null) {
			TorlaRia.cachedThreadPool = Executors.newCachedThreadPool();
		}
		TorlaRia.cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// The inner thread's run is called directly, so the request runs on the pool
				// thread that executes this Runnable.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							byte[] bytes = BeldelinUtil.openUrl1(codeUrl, "POST",
									params, "");
							System.out.println("dfp:usercode:"
									+ bytes.toString());
							if (bytes != null) {
								// A reply that decodes as an image becomes the new cached bitmap.
								USER_CODE_BMP = BitmapFactory.decodeByteArray(
										bytes, 0, bytes.length);
								SystemClock.sleep(500);
							}

							// Bytes that are not an image are read as a JSON error whose retcode
							// and retmsg go to the listener; unreadable ones give -1.
							if (USER_CODE_BMP == null && bytes != null) { // 获取失败
								try {
									JSONObject jsonObject = BeldelinUtil
											.parseJson(new String(bytes));
									int retCode = jsonObject.getInt("retcode");
									String retMsg = jsonObject
											.getString("retmsg");

									getUserCodeListener.onComplete(retCode,
											retMsg, null);
								} catch (Exception e) {
									BeldelinUtil.logd(TAG,
											"getUserCode IOException:"
													+ e.getMessage());
									getUserCodeListener
											.onComplete(
													-1,
													"Connect network failure. Please try again.",
													null);
								}
							} else { // 获取成功，交给调用方的是副本，下次请求回收的只是缓存的这张
								// The listener gets an immutable copy, so the next call can
								// recycle the cached bitmap without breaking the caller's image.
								getUserCodeListener.onComplete(0, "Success",
										USER_CODE_BMP.copy(USER_CODE_BMP.getConfig(), false));
							}

						} catch (Exception e) {
							getUserCodeListener.onComplete(-1,
									"Connect network failure. Please try again.",
									null);
						}
					}
				});
				thread.run();
			}
		});
	}

	/**
	 * qq登录
	 * 
	 * @param context
	 * @param loginListener
	 */
	public static void qqLogin(Context context, LoginListener loginListener) {
		// The bridge is built with a wrapped listener and started through BeldelinActivityUtil;
		// any reflection failure reports -10.
		try {
			if (Class.forName("com.tencent.tauth.Tencent") != null) {

				Class<?> qQSdkIAPClass = Class
						.forName("com.beldelin.platform.android.opensdk.QQSdkIAP");
				Constructor<?> constructor = qQSdkIAPClass
						.getConstructor(LoginListener.class);

				BeldelinActivityControl qqActivity = (BeldelinActivityControl) constructor
						.newInstance(getLoginListener(context, loginListener));
				BeldelinActivityUtil.start(context, qqActivity);
			}
		} catch (Exception e) {
			loginListener.onComplete(-10, "QQ open Sdk not available", null);
			BeldelinUtil.logd(TAG, "QQ open SDK not available." + e.getMessage());
		}
	}

	/**
	 * QQ 登出
	 * 
	 * @param context
	 */
	public static void qqLogout(Context context) {
		// The context is cast to Activity for the static logout; any failure is only logged.
		try {
			if (Class.forName("com.tencent.tauth.Tencent") != null) {

				Class<?> qQSdkIAPClass = Class
						.forName("com.beldelin.platform.android.opensdk.QQSdkIAP");
				Method method = qQSdkIAPClass.getMethod("logout",
						Activity.class);
				method.invoke(qQSdkIAPClass, (Activity) context);
			}
		} catch (Exception e) {
			BeldelinUtil.logd(TAG, "qq sdk not available. " + e.toString());
		}
	}

	public static void appPay(Context context, final String appPayId,
			final int goodsNum) {
		// Without a login the user gets a toast and purchaseClose reports retcode 0 with the
		// not-logged-in message.
		if (!isLogin()) {
			BeldelinToastUtil.showMessage(context, "请登录账号");
			purchaseClose("用户未登录");
		} else {

			BeldelinToastUtil.handler.post(new Runnable() {
				@Override
				public void run() {
					
				}
			});
		}
	}

	/**
	 * 微信登录
	 * 
	 * @param context
	 * @param loginListener
	 */
	public static void weixinLogin(Context context, LoginListener loginListener) {
		// The SDK class is loaded first so a missing SDK fails fast and reports -10.
		try {
			Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");

			Class<?> cls = Class
					.forName("com.beldelin.platform.android.weixin.WeixinSdk");
			Method geInstanceMethod = cls.getMethod("instance");
			Object wxSdk = geInstanceMethod.invoke(cls);
			Method loginMethod = cls.getMethod("doLogin", Context.class,
					LoginListener.class);
			loginMethod.invoke(wxSdk, context,
					getLoginListener(context, loginListener));
		} catch (Exception e) {
			loginListener.onComplete(-10, "IWXAPI not available", null);
			BeldelinUtil.logd(TAG, "weixin sdk not available" + e.getMessage());
		}
	}

	/**
	 * 微信登出
	 * 
	 * @param context
	 */
	public static void weixinLogout(Context context) {
		try {
			// Same lookup as weixinLogin; errors are only logged, so logout continues.
			Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");

			Class<?> cls = Class
					.forName("com.beldelin.platform.android.weixin.WeixinSdk");
			Method geInstanceMethod = cls.getMethod("instance");
			Object wxSdk = geInstanceMethod.invoke(cls);
			Method logoutMethod = cls.getMethod("logout", Context.class);
			logoutMethod.invoke(wxSdk, context);
		} catch (Exception e) {
			BeldelinUtil.logd(TAG, "weixin sdk not available" + e.getMessage());
		}
	}

	/**
	 * 初始化回调
	 */
	public interface initCallback {
		/**
		 * Implemented by callers of getProductInfo; retCode 0 means configuration is ready, -1
		 * that both the product and default URLs failed.
		 */
		void onComplete(int retCode, Object msg);
	}

	/**
	 * init 初始化接口
	 * 
	 * @param activity
	 * @param initCallback
	 */
	public static void getProductInfo(final Activity activity, final initCallback initCallback) {
		// init runs first, so every getProductInfo call resets the session params before the
		// configuration is applied.
		TorlaRia.init(activity);
		BeldelinTrackingUtills.getInstance(activity).reportAction("init", "", "");
		String info = BeldelinUtil.readPrefs(activity, "beldelin_swift_init", "init");
		if (!TextUtils.isEmpty(info)) { // 缓存里有数据
			System.out.println("Beldelin INIT使用缓存的信息");
			// With cached configuration the callback fires at once and a background refresh runs
			// with a null callback, so its result only updates the cache.
			analyticParameter(info, activity);
			initCallback.onComplete(0, "init success.");
			// 开线程去更新状态
			String url_path = BeldelinConf.getConf().getProductInfo().s();
			updateProductInfo(activity, url_path, null, true);
		} else {// 如果缓存没有，从新请求
			String url_path = BeldelinConf.getConf().getProductInfo().s();
			// Without a cache the callback waits for the network result, with one fallback to the
			// default URL.
			updateProductInfo(activity, url_path, initCallback, true);
		}
	}

	/**
	 * 更新产品信息，失败时使用默认地址重试一次
	 * 
	 * @param activity
	 * @param url_path
	 * @param initCallback
	 * @param reTry
	 */
	private static void updateProductInfo(final Activity activity,
			final String url_path, final initCallback initCallback,
			final boolean reTry) {

		new Thread() {
			public void run() {
				try {
					Bundle param = new Bundle();
					// A 3000 ms timeout and a millisecond cache-busting "t" value are sent with
					// every request.
					param.putInt("Timeout", 3000);
					param.putString("t",System.currentTimeMillis()+"");
					String resp = BeldelinUtil.openUrl(url_path, "GET", param, "");
					// An empty reply switches once to the default URL; the fallback call has reTry
					// false, and only that call reports -1.
					if (TextUtils.isEmpty(resp)) {
						String url_path = BeldelinConf.getConf().getDefaultInfo()
								.s();
						if (reTry) {
							updateProductInfo(activity, url_path,
									initCallback, false);
						}
						if (!reTry && initCallback != null) {
							initCallback.onComplete(-1, "init failed");
						}
						return;
					} else {
						JSONObject obj = BeldelinUtil.parseJson(resp);
						String locversion = BeldelinUtil.readPrefs(activity,
								"beldelin_swift_init", "version");
						String newver = obj.getString("version");
						System.out.println("locversion：" + locversion + "  newver："+newver);
						// A cached version at least as new as the server's skips applying the
						// reply and does not call the callback.
						if (!TextUtils.isEmpty(locversion)
								&& !TextUtils.isEmpty(newver)
								&& Long.valueOf(locversion) >= Long
										.valueOf(newver)) {
							System.out.println("不需要更新初始化配置");
							return;
						} else {
							analyticParameter(resp, activity);
							if (initCallback != null) {
								initCallback.onComplete(0, "success");
							}
						}
					}
				} catch (Exception e) {
					// Exceptions, including a non-numeric version, follow the same single fallback
					// as an empty reply.
					String url_path = BeldelinConf.getConf().getDefaultInfo().s();
					if (reTry) {
						updateProductInfo(activity, url_path, initCallback,
								false);
					}
					if (!reTry && initCallback != null) {
						initCallback.onComplete(-1, "init failed");
					}
				}
			}

		}.start();
	}

	/**
	 * analytic the data to MetaData
	 * 
	 * @param initValue
	 * @param activity
	 */
	private static void analyticParameter(String initValue, Activity activity) {

		try {
			// Applies the product configuration in sections; any exception stops the rest, and the
			// cache is not updated in that case.
			JSONObject justObj = BeldelinUtil.parseJson(initValue);
			System.out.println("beldelin_init:" + justObj.toString());
			String productID = getProductId();
			// get the productLocaction
			JSONObject productS = justObj.getJSONObject("product_struct");
			// The product's own entry replaces the "default" entry when one exists for the current
			// product id.
			JSONObject def = productS.getJSONObject("default");
			if (productS.has(productID)) {
				def = productS.getJSONObject(productID);
			}

			String sysLocation = TorlaRia.getSystemLocation(activity);
			String location = "";
			// The system country picks the location, e.g. "JP" maps to that product's JP entry,
			// else to its "default" entry; an empty result keeps the current location.
			if (def.has(sysLocation)) {
				location = def.getString(sysLocation);
			} else {
				location = def.getString("default");
			}
			if (!TextUtils.isEmpty(location)) {
				BeldelinConf.setParam("location", location);
			}

			// Analytic the location info
			JSONObject lact = justObj.getJSONObject("location_struct");
			// The request head falls back to "pt-us" when the location has no entry in
			// location_struct.
			String httpHead = "pt-us";
			if (lact.has(location)) {
				httpHead = lact.getString(location);
			}
			if (!TextUtils.isEmpty(httpHead)) {
				BeldelinConf.setParam("httpHead", httpHead);
			}
			// The whole location map is kept under "lacotionInfo" so setProductNode can switch
			// nodes later without a request.
			BeldelinConf.setParam("lacotionInfo", lact.toString());

			// Analytic the type info
			JSONObject pr = justObj.getJSONObject("product_setting");
			JSONObject dlf = pr.getJSONObject("default");
			JSONObject dla = dlf.getJSONObject("language");
			String[] typeStr = { "facebook_login",
					"google_login",
					"sms_login",
					"account_login",
					"login_interface",
					"is_wform_show",
					"is_bbs_show",
					"is_official_auto",
					"regist_interface",
					"sdk_company_text",
					"bind_interface_tip",
					"regist_interface_tip",
					"login_interface_tip",
					"bindmobile_interface_tip",
					"credit_interface_tip"
			};
			List<String> list = Arrays.asList(typeStr);
			JSONObject otherS = null;
			JSONObject otherLa = null;
			System.out.println("dfp:"+productID);
			// A product-specific section overrides default settings key by key; without one, every
			// key is read from the default section.
			if (pr.has(productID)) {
				System.out.println("dfp:start");
				otherS = pr.getJSONObject(productID);
				for (String s : list) {
					String info = getDataFromJsson(otherS, dlf,s);
					BeldelinConf.setParam(s, info);
				}
				
				if(otherS.has("product_area_info")){
					BeldelinConf.setParam("product_area_info", otherS.getJSONObject("product_area_info").toString());
				}

				if (otherS.has("language")) {
					otherLa = otherS.getJSONObject("language");
				}
				// The language is looked up by location; an empty value becomes "en" in this
				// branch only.
				String laStr = getDataFromJsson(otherLa, dla, location);
				BeldelinConf.setParam("language", TextUtils.isEmpty(laStr) ? "en" : laStr);
				System.out.println("dfp:start");
			} else {
				for (String s : list) {
					String info = getDataFromJsson(otherS, dlf,s);
					BeldelinConf.setParam(s, info);
				}
				BeldelinConf.setParam("language", getDataFromJsson(null, dla, location));
			}

			// 优先读取manifest文件的loginType
			String loginType = BeldelinUtil.getMetadata(activity,
					"Beldelin_loginType");
			// A non-empty Beldelin_loginType meta-data value replaces the server's
			// login_interface.
			if (!TextUtils.isEmpty(loginType)) {
				BeldelinConf.setParam("login_interface", loginType);
			}

			// The raw JSON and its version are cached together only after parsing succeeds;
			// updateProductInfo compares against this version.
			BeldelinUtil.savePrefs(activity, "beldelin_swift_init", "init",
					justObj.toString());
			BeldelinUtil.savePrefs(activity, "beldelin_swift_init", "version",
					justObj.getString("version"));
		} catch (Exception e) {
			System.out.println("dfp:"+e.getMessage());
		}

	}

	/**
	 * init 的JSON处理方法，优先取Overlyingjson中的值，否则取defaultJson中的值
	 * 
	 * @param Overlyingjson
	 * @param defaultJson
	 * @param key
	 * @return
	 */
	private static String getDataFromJsson(JSONObject Overlyingjson,
			JSONObject defaultJson, String key) {
		// Without an override the default value is returned as text; a key missing there throws
		// and yields "".
		String value = "";
		try {
			if (Overlyingjson == null) {
				return String.valueOf(defaultJson.get(key));
			}
			if (!Overlyingjson.has(key) && !defaultJson.has(key)) {
				System.out.println("dfp:没有key"+key);
				return "";
			}
			// The override wins when both have the key; "1|0" becomes "1", keeping only the part
			// before the first "|".
			if (defaultJson.has(key)) {
				value = String.valueOf(defaultJson.get(key));
			}
			if (Overlyingjson.has(key)) {
				value = String.valueOf(Overlyingjson.get(key));
			}

			if (value.contains("|")) {
				value = value.split("\\|")[0];
			}
		} catch (Exception e) {
			return "";
		}
		return value;
	}

	private static void showBeldelinBindDialog() {
		// Uses the static context and loginListener set by login(Activity, LoginListener); on
		// success isbind is set to 0 and the check chain moves on.
		BeldelinBindDialog dialog = new BeldelinBindDialog(context, new LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				if (retCode == 0) {
					BeldelinConf.setParam("isbind", 0);
					checkBindState();
				} else {
					loginListener.onComplete(-1, "登录失败", null);
				}
			}
		});

		dialog.setIsFromSetting(false);
		dialog.setAutoBtn(false);
		dialog.show();
		dialog.showMainBindView();
	}

	// 显示实名认证
	private static void showRealNameDialog() {
		// Setting "9", which is not in the trigger list, marks credit as handled so checkBindState
		// goes on to the next step.
		BeldelinConf.setParam("is_need_credit", "9");
		checkBindState();
	}

	// 显示绑定手机
	private static void showBindPhoneDialog() {
		// Success clears is_bind_mobile and re-runs the chain; failure reports -1 to the stored
		// login listener.
		BeldelinBindDialog dialog = new BeldelinBindDialog(context, new LoginListener() {

			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				if (retCode == 0) {
					BeldelinConf.setParam("is_bind_mobile", 0);
					checkBindState();
				} else {
					loginListener.onComplete(-1, "登录失败", null);
				}

			}
		});

		dialog.show();
		dialog.setIsFromSetting(false);
		dialog.showPhoneBindView();
		dialog.setShowPage(9);
	}

	// 显示绑定邮箱
	private static void showBindEmailDialog() {
		// Success clears is_bind_email and re-runs the chain; failure reports -1 to the stored
		// login listener.
		BeldelinBindDialog dialog = new BeldelinBindDialog(context, new LoginListener() {

			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				if (retCode == 0) {
					BeldelinConf.setParam("is_bind_email", 0);
					checkBindState();
				} else {
					loginListener.onComplete(-1, "登录失败", null);
				}

			}
		});

		dialog.show();
		dialog.setIsFromSetting(false);
		dialog.showEmailBindView();
		dialog.setShowPage(10);
	}

	/**
	 * 检查用户绑定状态
	 */
	private static void checkBindState() {
		// Steps are checked in order bind, credit, mobile, email, and the first whose value is
		// "1", "2", "5" or "6" shows its dialog; e.g. isbind "0" and is_need_credit "1" shows
		// credit.
		List<String> list = Arrays.asList(new String[] { "1", "2", "5", "6" });
		if (list.contains(BeldelinConf.getParam("isbind"))) { // 游客弹登录或者绑定
			System.out.println("dfp_bind_state_bind");
			handler.sendEmptyMessage(1);
		} else if (list.contains(BeldelinConf.getParam("is_need_credit"))) { // 实名认证
			System.out.println("dfp_bind_state_realName");
			handler.sendEmptyMessage(2);
		} else if (list.contains(BeldelinConf.getParam("is_bind_mobile"))) { // 绑定手机
			System.out.println("dfp_bind_state_phone");
			handler.sendEmptyMessage(3);
		} else if (list.contains(BeldelinConf.getParam("is_bind_email"))) { // 绑定邮箱
			System.out.println("dfp_bind_state_email");
			handler.sendEmptyMessage(4);
		} else {
			// When no step is pending, the stored listener gets success with the current entity,
			// which runs doSuccessLogin through its wrapper.
			loginListener.onComplete(0, "登录成功", getUserEntity());
		}
	}

	/**
	 * 自动登录成功后显示登录界面
	 * 
	 * @param context
	 * @param loginListener
	 */
	public static void BeldelinAppLogin(final Activity context, final LoginListener loginListener) {
		// Third-party sessions are cleared first so the dialog starts without leftover provider
		// sessions.
		facebookLogout(context);
		googlePlusLogout(context);
		autoLogin(context, new LoginListener() {

			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				if (retCode == 0) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The login dialog gets the getLoginDialogListener wrapper, so
							// doSuccessLogin runs once when the dialog flow finishes.
							BeldelinLoginDialog dialog = new BeldelinLoginDialog(context, false,
									getLoginDialogListener(context, loginListener));
							dialog.show();
							dialog.defualLoginDialog();
						}
					});
				} else {
					loginListener.onComplete(retCode, retMsg, null);
				}
			}
		});
    }

	/**
	 * 显示绑定界面
	 * 
	 * @param activity
	 * @param listener
	 */
	public static void BeldelinAppBind(final Activity activity, final LoginListener listener) {

		// The bind dialog is shown on the UI thread, with the caller's listener passed straight
		// through.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BeldelinBindDialog dialog = new BeldelinBindDialog(activity, listener);
				dialog.show();
			}
		});
	}

	public static void login(Activity context, final LoginListener loginListener) {
		// An empty login_interface falls back to "0"; unknown values take the default branch,
		// which behaves like "0".
		String loginType = BeldelinConf.getParam("login_interface");
		System.out.println("dfp_loginType:"+loginType);
		loginType = TextUtils.isEmpty(loginType) ? "0" : loginType;
		// The wrapped listener and activity are stored statically for the bind dialogs and
		// checkBindState.
		TorlaRia.loginListener = getLoginDialogListener(context, loginListener);
		TorlaRia.context = context;
		switch (loginType) {
		// Mode "0" logs in silently, registering a guest if needed, then runs the bind check
		// chain.
		case "0":
			autoLogin(TorlaRia.context, new LoginListener() {

				@Override
				public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
					System.out.println("dfp_check：retcode" +retCode +" retmsg："+retMsg);
					if (retCode == 0) {
						checkBindState();
					} else {
						loginListener.onComplete(retCode, retMsg, null);
					}
				}
			});

			break;
		// Mode "1" checks after silent login whether this product was confirmed; if not, the login
		// dialog is shown, and success marks it confirmed.
		case "1":
			autoLogin(TorlaRia.context, new LoginListener() {

				@Override
				public void onComplete(int retCode, String retMsg, BeldelinEntity entity) { // 自动登录回来的接口
					if (retCode == 0) {
						String isAuto = BeldelinUtil.readPrefs(TorlaRia.context,
								"beldelin_isAuto_" + getProductId(), "isAuto");
						if ("1".equals(isAuto)) {
							checkBindState();
						} else {
							TorlaRia.context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									BeldelinLoginDialog dialog = new BeldelinLoginDialog(TorlaRia.context, true,
											new LoginListener() {

												@Override
												public void onComplete(int retCode, String retMsg,
														BeldelinEntity entity) {
													if (retCode == 0) {
														BeldelinUtil.savePrefs(TorlaRia.context,
																"beldelin_isAuto_" + getProductId(), "isAuto", "1");
														checkBindState();
													} else {
														loginListener.onComplete(retCode, retMsg, null);
													}

												}
											});
									dialog.show();

								}
							});
						}
					} else { // 自动登录失败
						// A failed silent login clears the confirmation flag so the dialog appears
						// again next time.
						loginListener.onComplete(retCode, retMsg, null);
						BeldelinUtil.removePrefs(TorlaRia.context, "beldelin_isAuto_" + getProductId(), "isAuto");
					}
				}
			});

			break;
		// Mode "2" always shows the login dialog with the stored wrapper and skips silent login.
		case "2":
			BeldelinLoginDialog dialog = new BeldelinLoginDialog(TorlaRia.context, true, TorlaRia.loginListener);
			dialog.show();
			break;
		default:
			autoLogin(TorlaRia.context, new LoginListener() {

				@Override
				public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
					System.out.println("dfp_check：retcode" +retCode +" retmsg："+retMsg);
					if (retCode == 0) {
						checkBindState();
					} else {
						loginListener.onComplete(retCode, retMsg, null);
					}
				}
			});
			break;
		}
    }

	/**
	 * Bound to the main looper so dialogs requested from network threads are built on the UI
	 * thread; the what values 1 to 4 match checkBindState.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showBeldelinBindDialog();
				break;
			case 2:
				showRealNameDialog();
				break;
			case 3:
				showBindPhoneDialog();
				break;
			case 4:
				showBindEmailDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 注册方法
	 * 
	 * @param context
	 * @param listener
	 */
	public static void autoRegist(final Context context,final LoginListener listener) {
		// The common params carry device data and locale; tracking records the attempt before the
		// request.
		Bundle params = getRequestParams(context);
		BeldelinToastUtil.showProgressDialog(context, "", "");
		BeldelinTrackingUtills.getInstance(context).reportAction("autoRegist", "", "");
		final String sucTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("autoRegist");
		final String failTag = BeldelinTrackingUtills.getInstance(context).getErrTag("autoRegist");
		// Uses the racing request, so registration may be sent to up to three mirror endpoints.
		asyncRequest2(BeldelinConf.getConf().registerRestUrl().s(), params, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "auto_Regist:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if (retCode == 0) { // 登录成功回调给主页面处理
						JSONObject dataJson = jsonObject.getJSONObject("data");

						BeldelinConf.setParam("isbind", String.valueOf(dataJson.get("isbind")));
						BeldelinConf.setParam("bindmark", dataJson.getString("bindmark"));
						BeldelinConf.setParam("is_need_credit", dataJson.getInt("is_need_credit"));
						BeldelinConf.setParam("accessToken", dataJson.getString("access_token"));
						// Registration replies use "user_name" for the stored auto name, while
						// login replies use "auto_name".
						BeldelinConf.setParam("autoName", dataJson.getString("user_name"));
						BeldelinConf.setParam("is_bind_mobile", dataJson.getString("is_bind_mobile"));
						BeldelinConf.setParam("is_bind_email", dataJson.getString("is_bind_email"));

						BeldelinEntity entity = new BeldelinEntity(response);
						setUser(entity);
						// Credentials from the reply are saved so the next autoLogin can sign in
						// without registering again.
						saveUserInfo(context, dataJson);

						listener.onComplete(retCode, retMsg, entity);
						BeldelinTrackingUtills.getInstance(context).reportAction(sucTag, entity.getAutoName(), "");
						// The user id is passed to the monitoring module after the listener is
						// called.
						setTyUid(entity.getUserId());
					} else { // 自动注册返回错误码
						listener.onComplete(retCode, retMsg, null);
						BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retCode + "||retmeg:" + retMsg, "");
					}
				} catch (Exception e) {
					System.out.println("dfp:err:"+e.getMessage());
					// Parse failures report -1 here, where most other flows use -102.
					listener.onComplete(-1, "网络异常", null);
					BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err::" + e.getMessage(), "autoRegist");
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err::" + e.getMessage(), "autoRegist");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err::" + e.getMessage(), "autoRegist");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err::" + e.getMessage(), "autoRegist");
			}
		});
	}

	/**
	 * 自动登录，本地没有账号时自动注册
	 * 
	 * @param context
	 * @param listener
	 */
	public static void autoLogin(final Context context, final LoginListener listener) {

		String userName = BeldelinUtil.readPrefs(context, "beldelin_swift_account", "uname");
		String password = BeldelinUtil.readPrefs(context, "beldelin_swift_account", "password");

		// Registration replaces login when either stored credential is missing.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			autoRegist(context, listener);
			return;
		}

		BeldelinTrackingUtills.getInstance(context).reportAction("autoLogin", "", "");
		final String sucTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("autoLogin");
		final String failTag = BeldelinTrackingUtills.getInstance(context).getErrTag("autoLogin");
		Bundle params = getRequestParams(context);
		params.putString("username", userName);
		// The stored password is sent as saved; it is the server-provided user_password, not a
		// hash made here.
		params.putString("userpass", password);
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest2(BeldelinConf.getConf().autoLoginUrl().s(), params, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinUtil.logd(TAG, "回调");
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if (retCode == 0) { // 登录成功回调给主页面处理
						JSONObject dataJson = jsonObject.getJSONObject("data");

						BeldelinConf.setParam("isbind", String.valueOf(dataJson.get("isbind")));
						BeldelinConf.setParam("bindmark", dataJson.getString("bindmark"));
						BeldelinConf.setParam("is_need_credit", dataJson.getInt("is_need_credit"));
						BeldelinConf.setParam("accessToken", dataJson.getString("access_token"));
						BeldelinConf.setParam("autoName", dataJson.getString("auto_name"));
						BeldelinConf.setParam("is_bind_mobile", dataJson.getString("is_bind_mobile"));
						BeldelinConf.setParam("is_bind_email", dataJson.getString("is_bind_email"));

						BeldelinEntity entity = new BeldelinEntity(response);

						setUser(entity);
						saveUserInfo(context, dataJson);

						listener.onComplete(retCode, retMsg, entity);
						BeldelinTrackingUtills.getInstance(context).reportAction(sucTag, entity.getAutoName(), "");
						setTyUid(entity.getUserId());
					} else {
						listener.onComplete(retCode, retMsg, null);
						BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retCode + "||retmeg:" + retMsg, "");
					}
				} catch (Exception e) {
					BeldelinUtil.logd(TAG, e.getMessage());
					e.printStackTrace();
					// Parse failures report -102 with the exception message.
					listener.onComplete(-102, e.getMessage(), null);
					BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "autoLogin");
				}

			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "autoLogin");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "autoLogin");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "autoLogin");
			}
		});
	}

	/**
	 * 保存重要信息
	 * 
	 * @param context
	 * @param dataJson
	 * @throws Exception
	 */
	public static void saveUserInfo(Context context, JSONObject dataJson) throws Exception {
		// Only keys present in the reply are saved; absent keys leave previous values in
		// preferences.
		if (dataJson.has("auto_name")) {
			String name = dataJson.getString("auto_name");
			BeldelinUtil.savePrefs(context, "beldelin_swift_account", "uname", name);
		}
		if (dataJson.has("user_password")) {
			String pwd = dataJson.getString("user_password");
			BeldelinUtil.savePrefs(context, "beldelin_swift_account", "password", pwd);
		}
		if (dataJson.has("device_data")) {
			String dd = dataJson.getString("device_data");
			BeldelinUtil.savePrefs(context, "beldelin_swift_account", "device_data", dd);
		}
		if (dataJson.has("selflogin")) {
			String selflogin = dataJson.getString("selflogin");
			BeldelinUtil.savePrefs(context, "beldelin_swift_account", "selflogin", selflogin);
		}
	}

	/**
	 * 获取设备信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceData(Context context) {

		try {
			JSONObject object = new JSONObject();
			// IMEI is always sent empty; the device UUID and MAC identify the device.
			object.put("imei", "");
			object.put("device_id", BeldelinUtil.getDeviceUuid(context));
			object.put("mac", BeldelinUtil.getLocalMacAddress(context));
			// isSid is false when the device UUID equals the Android UUID and true otherwise.
			if (BeldelinUtil.getDeviceUuid(context).equals(BeldelinUtil.getAndroidUUID(context))) {
				object.put("isSid", false);
			} else {
				object.put("isSid", true);
			}
			System.out.println("dfp: Duuid:"+BeldelinUtil.getDeviceUuid(context) +" Auuid:"+BeldelinUtil.getAndroidUUID(context));

			JSONObject deviceObject = new JSONObject();
			deviceObject.put("MANUFACTURER", android.os.Build.MANUFACTURER);
			deviceObject.put("PRODUCT", android.os.Build.PRODUCT);
			deviceObject.put("BOARD", android.os.Build.BOARD);
			deviceObject.put("MODEL", android.os.Build.MODEL);
			deviceObject.put("ID", android.os.Build.ID);
			String serial = "";
			// The build serial is read only on API 9 or newer; older systems send "".
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) { // 系统版本大于9获取系统序列号
				serial = android.os.Build.SERIAL;
			}
			deviceObject.put("SERIAL", serial);

			object.put("build", deviceObject);

			System.out.println(object.toString());

			return object.toString();
		} catch (Exception e) {
			BeldelinUtil.logd(TAG, "err：get device info err.");
			// A JSON error returns "", which callers still pass to RSA encryption.
			return "";
		}
	}

	/**
	 * 官方账号注册
	 * 
	 * @param context
	 * @param listener
	 */
	public static void officalRegist(final Context context, Bundle params, final LoginListener listener) {
		// The password is MD5-hashed; other fields are copied from the caller's bundle, so missing
		// keys are sent as null values.
		Bundle ps = getRequestParams(context);
		ps.putString("username", params.getString("username"));
		ps.putString("userpass", BeldelinUtil.md5(params.getString("userpass")));
		ps.putString("auto_name", params.getString("auto_name"));
		ps.putString("isbindtype", params.getString("isbindtype"));
		ps.putString("sex", params.getString("sex"));
		ps.putString("birdthday", params.getString("birdthday"));
		ps.putString("selectcountrycode", params.getString("selectcountrycode"));
		ps.putString("answer", params.getString("answer"));
		ps.putString("moible", params.getString("moible"));
		ps.putString("email", params.getString("email"));
		BeldelinTrackingUtills.getInstance(context).reportAction("beldelinRegist", "", "");
		final String sucTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("beldelinRegist");
		final String failTag = BeldelinTrackingUtills.getInstance(context).getErrTag("beldelinRegist");
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().officalRestUrl().s(), ps, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "offical_Regist:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if (retCode == 0) {
						JSONObject json = jsonObject.getJSONObject("data");
						// A reply with access_token is a new logged-in account; one without it
						// updates the current guest entity in place.
						if (json.has("access_token")) {
							BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
							BeldelinConf.setParam("bindmark", json.getString("bindmark"));
							BeldelinConf.setParam("is_bind_mobile", json.getString("is_bind_mobile"));
							BeldelinConf.setParam("is_bind_email", json.getString("is_bind_email"));
							BeldelinConf.setParam("is_need_credit", json.getInt("is_need_credit"));
							BeldelinConf.setParam("accessToken", json.getString("access_token"));
							BeldelinEntity entity = new BeldelinEntity(response);
							setUser(entity);
							listener.onComplete(retCode, retMsg, entity);
							BeldelinTrackingUtills.getInstance(context).reportAction(sucTag, entity.getUname(), "");
							// Credentials are saved after the listener has been called, so a save
							// failure reports -102 after the success callback.
							saveUserInfo(context, json);
						} else {
							BeldelinConf.setParam("bind_status", String.valueOf(json.get("bind_status")));
							BeldelinEntity entity = getUserEntity();
							BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
							entity.setNickName(json.getString("nick_name"));
							entity.setUname(json.getString("user_name"));
							entity.setUserId(json.getString("user_id"));
							entity.setAutoName(json.getString("auto_name"));
							entity.setBindConfirm(String.valueOf(json.get("bind_status")));
							entity.setOfficialName(json.optString("official_name",""));

							setUser(entity);
							listener.onComplete(retCode, retMsg, entity);
							BeldelinTrackingUtills.getInstance(context).reportAction(sucTag, entity.getUname(), "");
						}

					} else {
						listener.onComplete(retCode, retMsg, null);
						BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retCode + " retmsg:" + retMsg, "");
					}
				} catch (Exception e) {
					listener.onComplete(-102, e.getMessage(), null);
					BeldelinUtil.logd(TAG, "officalRegist:" + e.getMessage());
					BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err:" + e.getMessage(), "officalRegist");
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
				BeldelinUtil.logd(TAG, "officalRegist:" + e.getMessage());
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err:" + e.getMessage(), "officalRegist");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
				BeldelinUtil.logd(TAG, "officalRegist:" + e.getMessage());
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err:" + e.getMessage(), "officalRegist");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
				BeldelinUtil.logd(TAG, "officalRegist:" + e.getMessage());
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err:" + e.getMessage(), "officalRegist");
			}
		});

	}

	/**
	 * 官方账号登录
	 * 
	 * @param context
	 * @param params
	 *            参数
	 * @param listener
	 */
	public static void officalLogin(final Context context, Bundle params, final LoginListener listener) {
		// The current auto name is sent so the server can link the guest account with the official
		// login.
		Bundle ps = getRequestParams(context);
		ps.putString("username", params.getString("username"));
		ps.putString("userpass", BeldelinUtil.md5(params.getString("userpass")));
		ps.putString("auto_name", getAutoName());
		ps.putString("confirm_status", params.getString("confirm_status"));
		BeldelinTrackingUtills.getInstance(context).reportAction("beldelinLogin", "", "");
		final String sucTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("beldelinLogin");
		final String failTag = BeldelinTrackingUtills.getInstance(context).getErrTag("beldelinLogin");
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().officalLoginUrl().s(), ps, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "officalLogin:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if (retCode == 0) {
						JSONObject json = jsonObject.getJSONObject("data");
						BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
						BeldelinConf.setParam("bindmark", json.getString("bindmark"));
						BeldelinConf.setParam("is_bind_mobile", json.getString("is_bind_mobile"));
						BeldelinConf.setParam("is_bind_email", json.getString("is_bind_email"));
						BeldelinConf.setParam("is_need_credit", json.getInt("is_need_credit"));
						BeldelinConf.setParam("accessToken", json.getString("access_token"));
						BeldelinConf.setParam("autoName", json.getString("auto_name"));
						
						// Credentials are saved before the entity is built; a save exception skips
						// setUser and reports -102.
						saveUserInfo(context, json);
						BeldelinEntity entity = new BeldelinEntity(response);
						setUser(entity);
						listener.onComplete(retCode, retMsg, entity);
						BeldelinTrackingUtills.getInstance(context).reportAction(sucTag, entity.getUname(), "");
					} else {
						listener.onComplete(retCode, retMsg, null);
						BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retCode + " retmsg:" + retMsg, "");
					}
				} catch (Exception e) {
					listener.onComplete(-102, e.getMessage(), null);
					BeldelinUtil.logd(TAG, "officalLogin:" + e.getMessage());
					BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err:" + e.getMessage(), "officalLogin");
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
				BeldelinUtil.logd(TAG, "officalLogin:" + e.getMessage());
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err:" + e.getMessage(), "officalLogin");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
				BeldelinUtil.logd(TAG, "officalLogin:" + e.getMessage());
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err:" + e.getMessage(), "officalLogin");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
				BeldelinUtil.logd(TAG, "officalLogin:" + e.getMessage());
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, "err:" + e.getMessage(), "officalLogin");
			}
		});
	}

	/**
	 * 游客绑定官方账号 绑定成功的话 传回来的数据在KunlunEntity拿
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void officalBind(final Context context, Bundle params, final LoginListener listener) {
		// The password is MD5-hashed; bindconfirm comes from the caller.
		Bundle ps = getRequestParams(context);
		ps.putString("auto_name", getAutoName());
		ps.putString("username", params.getString("username"));
		ps.putString("userpass", BeldelinUtil.md5(params.getString("userpass")));
		ps.putString("bindconfirm", params.getString("bindconfirm"));

		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().officalBindUrl().s(), ps, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "officalBind:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if (retCode == 0) { // 成功
						JSONObject json = jsonObject.getJSONObject("data");
						String status = String.valueOf(json.get("bind_status"));
						BeldelinEntity entity = getUserEntity();
						entity.setBindConfirm(status);
						// Only bind status "1" copies the new account fields; other statuses still
						// store the status and report success.
						if ("1".equals(status)) {

							BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
							entity.setNickName(json.getString("nick_name"));
							entity.setUname(json.getString("user_name"));
							entity.setUserId(json.getString("user_id"));
							entity.setAutoName(json.getString("auto_name"));
							entity.setOfficialName(json.optString("official_name",json.getString("user_name")));
						}
						setUser(entity);
						listener.onComplete(retCode, retMsg, entity);
					}else{
						listener.onComplete(retCode, retMsg, null);
					}

				} catch (Exception e) {
					listener.onComplete(-102, e.getMessage(), null);
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
			}
		});
	}

	/**
	 * 游客绑定 FB
	 * 
	 * @param context
	 * @param bandConfirm
	 * @param bandListener
	 */
	public static void facebookAppBind(final Context context, final String bandConfirm, final LoginListener bandListener) {
		// Versions below API 15 get code 110 with the localized not-supported text.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			bandListener.onComplete(110,  BeldelinLang.getInstance().notSupport(), null);
			return;
		}
		Intent intent = getFacebookIntent(context);
		if (intent == null) {
			BeldelinUtil.logd(TAG,  "facebookSDK not available");
			bandListener.onComplete(100, "Please add facebookSDK.", null);
			return;
		}
		intent.putExtra("act", "login");
		// The SDK activity first returns a token, and the bind request is sent only after that
		// callback with code 0.
		intent.putExtra("callback", BeldelinActivityUtil.addCallback(new DialogListener() {

			@Override
			public void onComplete(int retCode, final String msg) {
				System.out.println("dfp:retcode:"+retCode);
				if (retCode != 0) {
					bandListener.onComplete(retCode, msg, null);
					return;
				}
				final Bundle ps = getRequestParams(context);
				ps.putString("fb_app_id", BeldelinConf.getParam("fbappid"));
				ps.putString("access_token", msg);
				ps.putString("auto_name", getAutoName());
				ps.putString("bindconfirm", bandConfirm);
				asyncRequest(BeldelinConf.getConf().facebookBindUrl().s(), ps, "POST", new RequestListener() {

					@Override
					public void onComplete(String response) {
						System.out.println("dfp_Regist:" + response);

						try {
							JSONObject jsonObject = BeldelinUtil.parseJson(response);
							int retCode = jsonObject.getInt("retcode");
							String retMsg = String.valueOf(jsonObject.get("retmsg"));
							if (retCode == 0) {
								JSONObject json = jsonObject.getJSONObject("data");
								String status = String.valueOf(json.get("bind_status"));
								BeldelinEntity entity = getUserEntity();
								entity.setBindConfirm(status);
								if ("1".equals(status)) {

									BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
									entity.setFbNickName(json.optString("facebook_nickname", ""));
									entity.setFbUserName(json.optString("facebook_username", ""));
									entity.setUserId(json.getString("user_id"));
									entity.setAutoName(json.getString("auto_name"));
								}
								setUser(entity);
								bandListener.onComplete(retCode, retMsg, entity);
								
							} else {
								// Code 115 also ends the SDK session so the next attempt starts
								// clean.
								if (retCode == 115) {
									facebookLogout(context);
								}
								bandListener.onComplete(retCode, retMsg, null);
							}
						} catch (Exception e) {
							bandListener.onComplete(-102, e.getMessage(), null);
						}
					}

					@Override
					public void onIOException(IOException e) {
						bandListener.onComplete(-2, "Connect network failure. Please try again.", null);
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						bandListener.onComplete(-3, "Connect network failure. Please try again.", null);
					}

					@Override
					public void onMalformedURLException(MalformedURLException e) {
						bandListener.onComplete(-4, "Connect network failure. Please try again.", null);
					}
				});
			}
		}));
		context.startActivity(intent);
	}

	/**
	 * 游客绑定GOOGLE
	 * 
	 * @param context
	 * @param bindConfirm
	 * @param oauth2ApiListener
	 */
	public static void googleAppBind(Context context, String bindConfirm, LoginListener oauth2ApiListener) {

		// The module is reached by reflection; a missing module reports 100 to the raw listener.
		try {
			Class<?> googleSdkCls = Class.forName("com.torlaria.platform.android.google.GoogleSdk");
			Method bindMethod = googleSdkCls.getDeclaredMethod("bind", Activity.class, String.class, LoginListener.class);
			bindMethod.setAccessible(true);
			bindMethod.invoke(googleSdkCls, context, bindConfirm, getLoginListener(context,oauth2ApiListener));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			oauth2ApiListener.onComplete(100, "GoogleSdk not available", null);
			BeldelinUtil.logd(TAG, "GoogleSdk not available");
		}

	}

	/**
	 * 发送手机验证码，结果以toast显示
	 * 
	 * @param context
	 * @param style
	 * @param mobile
	 * @param usercode
	 * 
	 */
	public static void getMobileCode(final Context context, String style, String mobile, final String usercode) {
		// The server's message is shown as a toast; callers get no callback.
		Bundle params = getRequestParams(context);
		params.putString("mobile", mobile);
		params.putString("auto_name", getAutoName());
		params.putString("access_token", getAccessToken());
		params.putString("usercode", usercode);
		params.putString("style", style);
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().getMobileCodeUrl().s(), params, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "getMobileCode:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					// The retcode is read only to check it exists; a missing one skips the toast
					// and is only logged.
					jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					BeldelinToastUtil.showMessage(context, retMsg);
				} catch (Exception e) {
					BeldelinUtil.logd(TAG, "getMobileCode:" + e.getMessage());
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinToastUtil.showMessage(context, "Connect network failure. Please try again.");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinToastUtil.showMessage(context, "Connect network failure. Please try again.");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinToastUtil.showMessage(context, "Connect network failure. Please try again.");
			}
		});
	}

	/**
	 * 游客绑定手机 传回来的数据在 BeldelinEntity
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void mobileBind(final Context context, Bundle params, final LoginListener listener) {
		// Like officalBind, only bind status "1" copies the mobile, id and auto name.
		Bundle ps = getRequestParams(context);
		ps.putString("auto_name", getAutoName());
		ps.putString("mobile", params.getString("mobile"));
		ps.putString("code", params.getString("code"));
		ps.putString("bindconfirm", params.getString("bindconfirm"));
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().mobileBindCodeUrl().s(), ps, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "mobileBind:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if (retCode == 0) {
						JSONObject json = jsonObject.getJSONObject("data");
						String status = String.valueOf(json.get("bind_status"));
						BeldelinEntity entity = getUserEntity();
						entity.setBindConfirm(status);
						if ("1".equals(status)) {

							BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
							entity.setMobile(json.optString("mobile", ""));
							entity.setUserId(json.getString("user_id"));
							entity.setAutoName(json.getString("auto_name"));
						}
						setUser(entity);
						listener.onComplete(retCode, retMsg, entity);
					}else{
						listener.onComplete(retCode, retMsg, null);
					}

				} catch (Exception e) {
					listener.onComplete(-102, e.getMessage(), null);
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
			}
		});
	}

	/**
	 * 发送邮箱验证码，结果以toast显示
	 * 
	 * @param context
	 * @param style
	 * @param email
	 */
	public static void getEmailCode(final Context context, String style, String email) {
		// The security code is fixed rather than taken from the caller.
		Bundle params = getRequestParams(context);
		params.putString("email", email);
		params.putString("auto_name", getAutoName());
		params.putString("access_token", getAccessToken());
		params.putString("usercode", "1234");
		params.putString("style", style);
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().getEmailCodeUrl().s(), params, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "getEmailCode:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					// The retcode is read only to check it exists; a failure skips the toast
					// silently.
					jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					BeldelinToastUtil.showMessage(context, retMsg);
				} catch (Exception e) {
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinToastUtil.showMessage(context, "Connect network failure. Please try again.");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinToastUtil.showMessage(context, "Connect network failure. Please try again.");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinToastUtil.showMessage(context, "Connect network failure. Please try again.");
			}
		});
	}

	/**
	 * 游客绑定邮箱 传回来的数据在 BeldelinEntity
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void emailBind(final Context context, Bundle params, final LoginListener listener) {
		// Only bind status "1" copies the email, id and auto name into the current entity.
		Bundle ps = getRequestParams(context);
		ps.putString("auto_name", getAutoName());
		ps.putString("email", params.getString("email"));
		ps.putString("code", params.getString("code"));
		ps.putString("bindconfirm", params.getString("bindconfirm"));

		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().emailBindCodeUrl().s(), ps, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "emailBind:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if(retCode == 0){
						JSONObject json = jsonObject.getJSONObject("data");
						String status = String.valueOf(json.get("bind_status"));
						BeldelinEntity entity = getUserEntity();
						entity.setBindConfirm(status);
						if ("1".equals(status)) {
							BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
							entity.setEmail(json.optString("email", ""));
							entity.setUserId(json.getString("user_id"));
							entity.setAutoName(json.getString("auto_name"));
						}
						setUser(entity);
						listener.onComplete(retCode, retMsg, entity);
					}else{
						listener.onComplete(retCode, retMsg, null);
					}
				} catch (Exception e) {
					listener.onComplete(-102, e.getMessage(), null);
					System.out.println("dfp:"+e.getMessage());
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
			}
		});
	}

	/**
	 * FB登陆
	 * 
	 * @param context
	 * @param params
	 * @param loginListener
	 */
	public static void facebookAppLogin(final Activity context, final Bundle params, final LoginListener loginListener) {
		// Tracking records the attempt before the version and SDK checks so early failures are
		// counted.
		final int sdkInt = android.os.Build.VERSION.SDK_INT;
		BeldelinTrackingUtills.getInstance(context).reportAction("fbLogin", "", "");
		final String sucTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("fbLogin");
		final String failTag = BeldelinTrackingUtills.getInstance(context).getErrTag("fbLogin");
		if (sdkInt < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			loginListener.onComplete(110, BeldelinLang.getInstance().notSupport(), null);
			BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + 110 + "retmsg：" + BeldelinLang.getInstance().notSupport(), "");
			return;
		}
		Intent intent = getFacebookIntent(context);
		if (intent == null) {
			BeldelinUtil.logd(TAG,  "facebookSDK not available");
			loginListener.onComplete(100, "Please add facebookSDK.", null);
			BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + 100 + "retmsg:"+"facebookSDK not available", "");
			return;
		}
		intent.putExtra("act", "login");
		intent.putExtra("callback", BeldelinActivityUtil.addCallback(new DialogListener() {

			@Override
			public void onComplete(int retCode, String msg) {
				System.out.println("dfp:retcode:"+retCode);
				if (retCode != 0) {
					loginListener.onComplete(retCode, msg, null);
					BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retCode + "retmsg:"+msg, "");
					return;
				}
				Bundle ps = getRequestParams(context);
				ps.putString("fb_app_id", BeldelinConf.getParam("fbappid"));
				ps.putString("access_token", msg);
				ps.putString("auto_name", getAutoName());
				ps.putString("confirm_status", params.getString("confirm_status"));
				// Uses the racing request; network errors report -1, -2 and -3 and parse failures
				// -4 here, unlike other flows.
				asyncRequest2(BeldelinConf.getConf().facebookLoginUrl().s(), ps, "POST", new RequestListener() {

					@Override
					public void onComplete(String response) {
						try {
							JSONObject jsonObject = BeldelinUtil.parseJson(response);
							int retCode = jsonObject.getInt("retcode");
							String retMsg = String.valueOf(jsonObject.get("retmsg"));
							if (retCode == 0) {
								JSONObject json = jsonObject.getJSONObject("data");
								BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
								BeldelinConf.setParam("bindmark", json.getString("bindmark"));
								BeldelinConf.setParam("is_bind_mobile", json.getString("is_bind_mobile"));
								BeldelinConf.setParam("is_bind_email", json.getString("is_bind_email"));
								BeldelinConf.setParam("is_need_credit", json.getInt("is_need_credit"));
								BeldelinConf.setParam("accessToken", json.getString("access_token"));
								BeldelinConf.setParam("autoName", json.getString("auto_name"));
								
								saveUserInfo(context, json);
								BeldelinEntity entity = new BeldelinEntity(response);
								setUser(entity);

								loginListener.onComplete(retCode, retMsg, entity);

								BeldelinTrackingUtills.getInstance(context).reportAction(sucTag, entity.getUname(), "");
							} else {
								// Code 115 also ends the SDK session before the failure is
								// reported.
								if (retCode == 115) {
									facebookLogout(context);
								}
								loginListener.onComplete(retCode, retMsg, null);
								BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retCode + "retmsg:" + retMsg, "");
							 }
						} catch (Exception e) {
							loginListener.onComplete(-4, "login err：" + e.getMessage(), null);
							BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "facebookAppLogin");
						}
					}

					@Override
					public void onIOException(IOException e) {
						loginListener.onComplete(-1, "login err：" + e.getMessage(), null);
						BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "facebookAppLogin");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						loginListener.onComplete(-2, "login err：" + e.getMessage(), null);
						BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "facebookAppLogin");
					}

					@Override
					public void onMalformedURLException(MalformedURLException e) {
						loginListener.onComplete(-3, "login err：" + e.getMessage(), null);
						BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "facebookAppLogin");

					}
				});

			}
		}));
		context.startActivity(intent);
		return;
	}

	/**
	 * 手机验证码登录，传回的数据在KunlunEntity
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void mobileLogin(final Context context, Bundle params, final LoginListener listener) {
		// The mobile number goes to tracking in plain form as the action detail.
		Bundle ps = getRequestParams(context);
		ps.putString("auto_name", getAutoName());
		ps.putString("mobile", params.getString("mobile"));
		ps.putString("code", params.getString("code"));
		BeldelinTrackingUtills.getInstance(context).reportAction("mobileLogin", params.getString("mobile"), "");
		final String sucTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("mobileLogin");
		final String failTag = BeldelinTrackingUtills.getInstance(context).getErrTag("mobileLogin");
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().mobileLoginUrl().s(), ps, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinUtil.logd(TAG, "mobileLogin:" + response);
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if (retCode == 0) {
						JSONObject json = jsonObject.getJSONObject("data");
						BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
						BeldelinConf.setParam("bindmark", json.getString("bindmark"));
						BeldelinConf.setParam("is_bind_mobile", json.getString("is_bind_mobile"));
						BeldelinConf.setParam("is_bind_email", json.getString("is_bind_email"));
						BeldelinConf.setParam("is_need_credit", json.getInt("is_need_credit"));
						BeldelinConf.setParam("accessToken", json.getString("access_token"));
						BeldelinConf.setParam("autoName", json.getString("auto_name"));
						
						saveUserInfo(context, json);
						BeldelinEntity entity = new BeldelinEntity(response);
						setUser(entity);

						// Success always reports 0 explicitly.
						listener.onComplete(0, retMsg, entity);
						BeldelinTrackingUtills.getInstance(context).reportAction(sucTag, entity.getUname(), "");

					} else {
						listener.onComplete(retCode, retMsg, null);
						BeldelinTrackingUtills.getInstance(context).reportAction(failTag, "retcode:" + retCode + " retmsg:" + retMsg, "");
					}
				} catch (Exception e) {
					listener.onComplete(-102, e.getMessage(), null);
					BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "mobileLogin");
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "mobileLogin");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "mobileLogin");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
				BeldelinTrackingUtills.getInstance(context).reportError(failTag, e.getMessage(), "mobileLogin");
			}
		});
	}

	/**
	 * 邮箱验证成功后，传回的数据在KunlunEntity
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void emailLogin(final Context context, Bundle params, final LoginListener listener) {
		Bundle ps = getRequestParams(context);
		ps.putString("auto_name", getAutoName());
		ps.putString("email", params.getString("email"));
		ps.putString("code", params.getString("code"));
		// Uses the email-bind endpoint with the email and code, and treats a reply with an access
		// token as a login.
		asyncRequest(BeldelinConf.getConf().emailBindCodeUrl().s(), ps, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = String.valueOf(jsonObject.get("retmsg"));
					if (retCode == 0) {
						JSONObject json = jsonObject.getJSONObject("data");

						BeldelinConf.setParam("isbind", String.valueOf(json.get("isbind")));
						BeldelinConf.setParam("bindmark", json.getString("bindmark"));
						BeldelinConf.setParam("is_bind_mobile", json.getString("is_bind_mobile"));
						BeldelinConf.setParam("is_bind_email", json.getString("is_bind_email"));
						BeldelinConf.setParam("is_need_credit", json.getInt("is_need_credit"));
						BeldelinConf.setParam("accessToken", json.getString("access_token"));
						BeldelinConf.setParam("autoName", json.getString("auto_name"));
						
						saveUserInfo(context, json);
						BeldelinEntity entity = new BeldelinEntity(response);
						setUser(entity);

						listener.onComplete(retCode, retMsg, entity);
					} else {
						listener.onComplete(retCode, retMsg, null);
					}

				} catch (Exception e) {
					listener.onComplete(-102, e.getMessage(), null);
				}
			}

			@Override
			public void onIOException(IOException e) {
				listener.onComplete(-2, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				listener.onComplete(-3, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				listener.onComplete(-4, "Connect network failure. Please try again.", null);
			}
		});
	}

	/**
	 * 公共请求参数
	 * 
	 * @param context
	 * @return
	 */
	private static Bundle getRequestParams(Context context) {
		// Built fresh for each call, so callers can add keys without affecting other requests.
		Bundle ps = new Bundle();
		ps.putString("selflogin", BeldelinUtil.readPrefs(context, "beldelin_swift_account", "selflogin"));
		ps.putString("package", context.getPackageName());
		ps.putString("pid", getProductId());
		ps.putString("lang", getLang());
		ps.putString("location", getLocation());
		ps.putString("country_code", TorlaRia.getSystemLocation(context));
		ps.putString("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
		ps.putString("device_type", "android");
		// Cached device data from the last login reply wins; real device data is encrypted only
		// when none is cached.
		String deviceDataEnc = BeldelinUtil.readPrefs(context,"beldelin_swift_account", "device_data");
		if(TextUtils.isEmpty(deviceDataEnc)){
			BeldelinUtil.logd("TorlaRia", "缓存的device_data为空，使用真实设备信息");
			deviceDataEnc = RsaUtil.encrypt( RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),getDeviceData(context));
		}
		ps.putString("data",deviceDataEnc);
		ps.putString("unionid", "");
		ps.putString("subunionid", "");
		ps.putString("ip", "");
		return ps;
	}

	/**
	 * 找回密码
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void findPsw(final Context context, Bundle params, final FindpswListener listener) {
		Bundle ps = getRequestParams(context);
		ps.putString("user_name", params.getString("user_name"));
		ps.putString("usercode", params.getString("usercode"));
		ps.putString("setup", params.getString("setup"));
		// verify_type and password are included only when the caller supplies them; the password
		// is MD5-hashed.
		if (params.containsKey("verify_type")) {
			ps.putString("verify_type", params.getString("verify_type"));
		}
		if (params.containsKey("password")) {
			ps.putString("password", BeldelinUtil.md5(params.getString("password")));
		}
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().findPswUrl().s(), ps, "POST", new RequestListener() {

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "findPsw:" + response);
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int retCode = jsonObject.getInt("retcode");
					String retMsg = jsonObject.getString("retmsg");
					String bindMobile = "";
					String bindEmail = "";
					// bind_mobile and bind_email stay "" when data or the key is absent.
					if (jsonObject.has("data")) {
						JSONObject json = jsonObject.getJSONObject("data");
						if (json.has("bind_mobile")) {
							bindMobile = String.valueOf(json.get("bind_mobile"));
						}
						if (json.has("bind_email")) {
							bindEmail = String.valueOf(json.get("bind_email"));
						}
					}
					listener.onComplete(retCode, retMsg, bindMobile, bindEmail);
				} catch (Exception e) {
					listener.onComplete(-102, e.getMessage(), "", "");
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-2, "Connect network failure. Please try again.", "", "");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-3, "Connect network failure. Please try again.", "", "");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-4, "Connect network failure. Please try again.", "", "");
			}
		});
	}

	private static void autoLogin3times() {
	}

	/**
	 * Implemented by callers of findPsw; network errors use -2, -3 and -4 and parse failures -102.
	 */
	public interface FindpswListener {

		/**
		 * 找回密码回调方法
		 * 
		 * @param retCode
		 *            错误码，0为请求成功
		 * @param retMsg
		 *            错误信息
		 * @param bindMobile
		 *            绑定的手机
		 * @param bindEmail
		 *            绑定的邮箱
		 */
		void onComplete(int retCode, String retMsg, String bindMobile, String bindEmail);
	}

	public interface LoginListener {
		/**
		 * 用户登录回调
		 * 
		 * @param retCode
		 *            错误码<br>
		 *            0 为登录成功<br>
		 *            -2、-3、-4 网络异常<br>
		 *            -10 代表没有第三方SDK<br>
		 *            -102 解析异常<br>
		 * @param retMsg
		 *            登录信息<br>
		 * @param entity
		 *            登录成功才有值的 用户数据实体<br>
		 */
		public void onComplete(int retCode, String retMsg, BeldelinEntity entity);
	}

	/**
	 * 统一解析datJson实体
	 */
	public interface RequestDataListener {

		/**
		 * 通过此回调返回Http请求结果
		 * 
		 * @param retCode
		 *            错误码<br>
		 *            0 为请求成功<br>
		 *            -2、-3、-4 网络异常<br>
		 *            -100 User not login<br>
		 * @param retMsg
		 *            请求结果 信息<br>
		 * @param entity
		 *            请求数据实体
		 */
		public void onComplete(int retCode, String retMsg, BeldelinDataEntity entity);
	}

	/**
	 * 修改密码回调
	 */
	public interface ChangePwdListener {
		/**
		 * Same shape as LoginListener; entity should be non-null only on success.
		 */
		public void onComplete(int retCode, String retMsg, BeldelinEntity entity);
	}

	/**
	 * 绑定账号回调
	 */
	public interface BindListener {
		/**
		 * 绑定回调
		 * 
		 * @param errCode
		 *            错误码<br>
		 *            0 为成功<br>
		 * @param msg
		 *            信息<br>
		 * @param entity
		 *            成功才有值的 用户数据实体<br>
		 */
		public void onComplete(int errCode, String msg, BeldelinEntity entity);
	}

	/**
	 * 用户注册回调
	 */
	public interface RegistListener {
		/**
		 * 用户注册回调
		 * 
		 * @param errCode
		 *            错误码<br>
		 *            0 为注册成功<br>
		 * @param msg
		 *            注册消息<br>
		 * @param entity
		 *            注册成功才有值的 用户数据实体<br>
		 */
		public void onComplete(int errCode, String msg, BeldelinEntity entity);
	}

	/**
	 * 退出回调
	 * 
	 */
	public interface ExitCallback {
		/**
		 * Only declared here; no call site appears in this class.
		 */
		public void onComplete();

		public void onNodialog();
	}

	/**
	 * 从服务端获取区服列表的回调
	 */
	public interface GetServerListListener {
		/**
		 * 从服务端获取最新可进入的区服列表回调
		 * <p>
		 * 如果参数 isParseJosn = true,那么serverEntitys有效<br>
		 * 
		 * @param retCode
		 *            错误码 0 为获取成功 -2、-3、-4 网络异常<br>
		 * @param retMsg
		 *            retMsg信息<br>
		 * @param serverEntitys
		 *            区服列表实体<br>
		 * @param serverData
		 *            解压后的服务器数据
		 */
		public void onComplete(int retCode, String retMsg,
				ArrayList<BeldelinServerListEntity> serverEntitys,
				String serverData);
	}

	/**
	 * 注销回调
	 */
	public interface LogoutListener {
		/**
		 * Called by logout with the text "logout" after all local state has been cleared.
		 */
		public void onLogout(Object msg);
	}

	/**
	 * 支付结果返回
	 */
	public interface PurchaseListener {
		/**
		 * 支付回调
		 * 
		 * @param retCode
		 *            是否购买成功
		 * @param paymentChannel
		 *            支付渠道
		 */
		public void onComplete(int retCode, String paymentChannel);
	}

	/**
	 * Checkversion接口回调
	 */
	public interface CheckVersionListListener {
		/**
		 * 获取最新版本号回调
		 * 
		 * @param retCode
		 * @param retMsg
		 * @param versionEntitys
		 */
		public void onComplete(int retCode, String retMsg,
				BeldelinVersionEntity versionEntitys);
	}

	/**
	 * 查询订单的监听接口
	 */
	public interface GetOrderListener {
		/**
		 * Called on getOrder's worker thread with the parsed order reply.
		 */
		public void onComplete(int retCode, String retMsg,
				BeldelinDataEntity entity);
	}

	/**
	 * 下载回调
	 */
	public interface DownloadListener {
		/**
		 * 变化状态
		 * 
		 * @param state
		 *            下载状态
		 * @param errorInfo
		 *            状态信息
		 */
		public void onChangeStat(int state, String errorInfo);

	}

	/**
	 * 对SDK内部平台进行接口访问
	 * <p>
	 * 此接口供SDK内部调用
	 */
	public interface RequestListener {
		/**
		 * 请求返回的结果
		 * 
		 * @param response
		 */
		public void onComplete(String response);

		/**
		 * IO 异常
		 * 
		 * @param e
		 */
		public void onIOException(IOException e);

		/**
		 * 请求文件未找到
		 * 
		 * @param e
		 */
		public void onFileNotFoundException(FileNotFoundException e);

		/**
		 * 请求链接错误
		 * 
		 * @param e
		 */
		public void onMalformedURLException(MalformedURLException e);
	}

	/**
	 * 通用对话框回调
	 */
	public interface DialogListener {
		/**
		 * @param errCode
		 *            错误码 0:成功 非0:失败
		 * @param msg
		 *            信息
		 */
		public void onComplete(int errCode, String msg);
	}

	/**
	 * 获取广告参数接口回调
	 */
	public interface GetAdShowListener {
		/**
		 * @param errCode
		 *            错误码
		 * @param msg
		 *            错误信息
		 */
		public void onComplete(int errCode, String msg,
				BeldelinDataEntity dataEntity);
	}

	/**
	 * Facebook邀请回调
	 */
	public interface FbInviteListener {

		/**
		 * 成功时执行
		 */
		void onSuccess(Bundle values);

		/**
		 * 取消时执行
		 */
		void onCancel();

		/**
		 * 失败时执行
		 * 
		 * @param error
		 *            错误信息
		 */
		void onError(String error);

	}

	/**
	 * Stored by purchase and prepareSingleChannelPurchase; purchaseClose sends it every result
	 * except the 88888 and 999 redirects.
	 */
	public interface PurchaseDialogListener {
		/**
		 * 支付回调
		 * 
		 * @param retCode
		 *            错误码<br>
		 * @param msg
		 *            信息<br>
		 */
		public void onComplete(int retCode, String msg);
	}

}
