package com.torlaria.platform.android;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers of the SDK: HTTP, encoding, preferences, app and device info, files.
 */
public class BeldelinUtil {

	/**
	 * Off by default; logd prints nothing until a caller sets it.
	 */
	public static boolean ENABLE_LOG = false;

	public static void logd(String tag, String msg) {
		if (ENABLE_LOG) {
			// String.valueOf turns a null message into "null", which Log.d would refuse.
			Log.d(tag, String.valueOf(msg));
		}
	}

	// ---- HTTP

	/**
	 * Blocking request; GET sends the params as query, POST form-encoded. An int param
	 * "Timeout" is the timeout in ms and is not sent.
	 * 
	 * @param accept
	 *            value of the Accept header, "" for none
	 * @return the response body
	 */
	public static String openUrl(String url, String method, Bundle params,
			String accept) throws IOException {
		// The body is always read as UTF-8, whatever charset the response declares.
		return new String(openUrl1(url, method, params, accept), "UTF-8");
	}

	/**
	 * As openUrl, the body as bytes.
	 */
	public static byte[] openUrl1(String url, String method, Bundle params,
			String accept) throws IOException {
		int timeout = 30000;
		// Works on a copy so removing "Timeout" leaves the caller's Bundle untouched.
		Bundle sent = new Bundle();
		if (params != null) {
			sent.putAll(params);
			Object t = sent.get("Timeout");
			// Only an Integer counts; a "Timeout" put as a String stays in and is sent like any
			// other param.
			if (t instanceof Integer) {
				timeout = (Integer) t;
				sent.remove("Timeout");
			}
		}
		String query = encodeUrl(sent);
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && query.length() > 0) {
			// Appends to an existing query: "a?x=1" with "y=2" gives "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Any method but POST, null included, is sent as GET.
			conn.setRequestMethod(post ? "POST" : "GET");
			if (!TextUtils.isEmpty(accept)) {
				conn.setRequestProperty("Accept", accept);
			}
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws IOException for a 4xx or 5xx status, so error bodies never
			// reach the caller.
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	public static void downloadFile(String url, String destPath, int connectTimeout,
			int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			File dest = new File(destPath);
			// The mkdirs result is not checked; a folder that can't be made shows up as an
			// exception from the stream.
			dest.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(dest);
			try {
				copy(in, out);
			} finally {
				// Closed also after a failed copy, so a partial file can be left at destPath.
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Always closes in, also on failure; callers hand the stream over.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	// ---- encoding

	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * @return "k=v&k=v", URL-encoded; a null value is sent as ""
	 */
	public static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		// Keys come in the Bundle's key-set order, which is not guaranteed; nothing may rely on
		// param order.
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Uri.encode writes a space as "%20", not "+".
			sb.append(Uri.encode(key)).append('=')
					.append(Uri.encode(value == null ? "" : String.valueOf(value)));
		}
		return sb.toString();
	}

	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (!TextUtils.isEmpty(s)) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				// A pair without "=" or with an empty key ("=v") is dropped; "a=" gives key "a"
				// with value "".
				if (i > 0) {
					params.putString(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
				}
			}
		}
		return params;
	}

	private static String decode(String s) {
		try {
			// URLDecoder also turns "+" into a space, unlike Uri.encode on the sending side.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// A malformed escape such as "%zz" makes URLDecoder throw; the text is then kept as it
			// came.
			return s;
		}
	}

	/**
	 * @return the text of Base64-encoded zlib data, null when it can't be read
	 */
	public static String unZlib(String data) {
		try {
			// Base64.DEFAULT accepts input with or without line breaks.
			byte[] zipped = Base64.decode(data, Base64.DEFAULT);
			// InflaterInputStream expects zlib framing; raw deflate or gzip data fails and gives
			// null.
			return new String(readAll(new InflaterInputStream(new ByteArrayInputStream(zipped))), "UTF-8");
		} catch (Exception e) {
			logd("BeldelinUtil", "unZlib:" + e.getMessage());
			return null;
		}
	}

	/**
	 * @return lower-case hex md5 of the UTF-8 text, "" for null
	 */
	public static String md5(String s) {
		if (s == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masked to 0..255 and padded to two digits, e.g. 10 gives "0a", so the result is
				// always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String rot13(String s) {
		if (s == null) {
			return "";
		}
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c >= 'a' && c <= 'z') {
				// 'a' becomes 'n' and 'z' becomes 'm'; applying it twice gives the input back.
				// Other characters are kept.
				chars[i] = (char) ('a' + (c - 'a' + 13) % 26);
			} else if (c >= 'A' && c <= 'Z') {
				chars[i] = (char) ('A' + (c - 'A' + 13) % 26);
			}
		}
		return new String(chars);
	}

	public static String rot47(String s) {
		if (s == null) {
			return "";
		}
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= 33 && chars[i] <= 126) {
				// Rotates printable ASCII 33..126 within itself, e.g. '!' (33) becomes 'P' (80);
				// applying it twice restores the text.
				chars[i] = (char) (33 + (chars[i] - 33 + 47) % 94);
			}
		}
		return new String(chars);
	}

	/**
	 * Entries are written as key":"value; the result is a JSON object of them.
	 */
	public static String listToJson(List<?> list) {
		if (list == null || list.isEmpty()) {
			return "{}";
		}
		// Entries must already be escaped JSON: ["a\":\"1", "b\":\"2"] gives {"a":"1","b":"2"}.
		return "{\"" + TextUtils.join("\",\"", list) + "\"}";
	}

	public static int parseInt(String s) {
		try {
			// null, blank, non-numeric and out-of-int-range text all give 0, so 0 can't be told
			// from a failure; " 42 " gives 42.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- preferences and meta-data

	public static String readPrefs(Context context, String prefsName, String key) {
		// A missing key reads as "", never null.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void savePrefs(Context context, String prefsName, String key, String value) {
		// apply writes to disk in the background; a read right after already sees the new value.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void removePrefs(Context context, String prefsName, String key) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).apply();
	}

	/**
	 * @return the manifest meta-data value as text, null when absent
	 */
	public static String getMetadata(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Meta-data keeps its type; an int in the manifest comes back as its text, e.g. 123
			// gives "123".
			Object value = meta == null ? null : meta.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// ---- app

	public static Intent getIntent(Context context, String className) {
		return new Intent().setClassName(context, className);
	}

	public static Intent getLauncherIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launcher activity, falls back to a bare MAIN intent for this package.
		return intent != null ? intent : new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
	}

	public static String getApplicationName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static int getApplicationIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	public static String getApplicationVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isRunForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// Only the process named as the package is looked at; other processes of the app
				// are ignored.
				if (p.processName.equals(context.getPackageName())) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	// ---- device and network

	public static String getLocalAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * @return a UUID made from ANDROID_ID, "" without one
	 */
	public static String getAndroidUUID(Context context) {
		String androidId = getLocalAndroidId(context);
		// nameUUIDFromBytes gives an MD5-based UUID, so one ANDROID_ID always gives the same UUID.
		return androidId.isEmpty() ? "" : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}

	/**
	 * @return the device UUID kept in prefs: the ANDROID_ID one, or a random one without it
	 */
	public static String getDeviceUuid(Context context) {
		// Saved once and then read back, so even a random UUID stays the same across launches
		// until the app data is cleared.
		String uuid = readPrefs(context, "beldelin_device", "uuid");
		if (TextUtils.isEmpty(uuid)) {
			uuid = getAndroidUUID(context);
			if (uuid.isEmpty()) {
				uuid = UUID.randomUUID().toString();
			}
			savePrefs(context, "beldelin_device", "uuid", uuid);
		}
		return uuid;
	}

	/**
	 * @return the IMEI, "" when the system does not give it
	 */
	@SuppressWarnings("deprecation")
	public static String getLocalDeviceId(Context context) {
		try {
			// Without permission the call throws; that also gives "".
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalIpV6() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Loopback and link-local addresses are skipped; the first remaining address
					// of the first interface wins.
					if (addr instanceof Inet6Address && !addr.isLoopbackAddress()
							&& !addr.isLinkLocalAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			logd("BeldelinUtil", "getLocalIpV6:" + e.getMessage());
		}
		return "";
	}

	/**
	 * Google advertising id through Play services when present; "" otherwise (and on the main
	 * thread, where Play services refuses).
	 */
	public static String getGoogleAdvertisingId(Context context) {
		// Found by reflection so the SDK runs without Play services; a missing class lands in the
		// catch.
		try {
			Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
					.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
			Object id = info.getClass().getMethod("getId").invoke(info);
			return id == null ? "" : id.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetworkCountryIso(Context context) {
		try {
			String iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
			return iso == null ? "" : iso;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalSimOperator(Context context) {
		try {
			String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			return op == null ? "" : op;
		} catch (Exception e) {
			return "";
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		try {
			return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLocalNetwordTypeName(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Type name of the active network, e.g. "WIFI" or "MOBILE"; "" when offline.
		return info == null ? "" : info.getTypeName();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnect(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// ---- files

	/**
	 * @return external storage is mounted and the app may write it
	 */
	public static boolean isWrite(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED;
	}

	public static File getCacheFile(Context context, String relPath) {
		File dir = context.getCacheDir();
		// getCacheDir can be null; the caller must check.
		return dir == null ? null : new File(dir, relPath);
	}

	public static String readFile(File file) {
		try {
			return new String(readAll(new FileInputStream(file)), "UTF-8");
		} catch (IOException e) {
			logd("BeldelinUtil", "readFile:" + e.getMessage());
			// A missing or unreadable file reads as "", same as an empty one.
			return "";
		}
	}

	/**
	 * @return the file written, null on failure
	 */
	public static File writeFile(String path, String data) {
		File file = new File(path);
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			logd("BeldelinUtil", "writeFile:" + e.getMessage());
			return null;
		}
	}

	public static void delete(File file) {
		if (file == null) {
			return;
		}
		// listFiles is null for a plain file, so it falls through to its own delete; children go
		// first because only an empty folder can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static void unZip(File zip, File destDir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A file's folders are made even when the zip lists no entry for them.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					// Reads to the end of the current entry only: ZipInputStream returns -1 there
					// and getNextEntry moves on.
					copy(in, os);
				} finally {
					os.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
