package com.torlaria.platform.android;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps a game or system language code ("ja", "zh-tw", "zh_CN", "en-US", see
 * TorlaRia.getSystemLang) to the platform's language code, the first alias of each SwiftLang
 * branch ("jp", "tw", "cn", ...). Languages the platform has no strings for become "en".
 */
public class BeldelinLangsMap {
	private static BeldelinLangsMap instance;
	private final Map<String, String> codes = new HashMap<String, String>();

	public static synchronized BeldelinLangsMap getInstance() {
		if (instance == null) {
			instance = new BeldelinLangsMap();
		}
		return instance;
	}

	private BeldelinLangsMap() {
		String[] same = { "cn", "tw", "kr", "jp", "vn", "id", "th", "de", "fr", "it", "ru", "tr", "pt", "ar", "nl", "es", "pl", "en" };
		for (String code : same) {
			codes.put(code, code);
		}
		codes.put("zh", "cn");
		codes.put("zh-cn", "cn");
		codes.put("zh-sg", "cn");
		codes.put("zh-hans", "cn");
		codes.put("zh-tw", "tw");
		codes.put("zh-hk", "tw");
		codes.put("zh-mo", "tw");
		codes.put("zh-hant", "tw");
		codes.put("ko", "kr");
		codes.put("ja", "jp");
		codes.put("vi", "vn");
		// Java's Locale reports Indonesian with the old code "in", so it is mapped to the
		// platform's "id" alongside it.
		codes.put("in", "id");
	}

	public String getBeldelinLangCode(String lang) {
		if (lang == null) {
			return "en";
		}
		// Lower-cases with Locale.US so the result never depends on the device locale, and turns
		// "_" into "-" so "zh_CN" and "zh-CN" both find "zh-cn".
		String code = lang.trim().toLowerCase(Locale.US).replace('_', '-');
		if (codes.containsKey(code)) {
			return codes.get(code);
		}
		// Only the part before the first dash is tried: "zh-hant-tw" is not in the map, so its
		// prefix "zh" gives "cn". A leading dash (dash 0) never matches an empty prefix.
		int dash = code.indexOf('-');
		if (dash > 0 && codes.containsKey(code.substring(0, dash))) { // "en-us" -> "en"
			return codes.get(code.substring(0, dash));
		}
		return "en";
	}
}
