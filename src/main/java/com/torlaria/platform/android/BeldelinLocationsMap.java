package com.torlaria.platform.android;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps a country or region ("US", "en_US", see TorlaRia.getSystemLocation) to the platform's
 * location code: the lower-cased country, except the regions below. A platform code ("us",
 * "world-ru") is kept as it is.
 */
public class BeldelinLocationsMap {
	private static BeldelinLocationsMap instance;
	private final Map<String, String> codes = new HashMap<String, String>();

	public static synchronized BeldelinLocationsMap getInstance() {
		if (instance == null) {
			instance = new BeldelinLocationsMap();
		}
		return instance;
	}

	private BeldelinLocationsMap() {
		codes.put("hk", "tw");
		codes.put("mo", "tw");
		codes.put("ru", "world-ru");
	}

	public String getBeldelinLocationCode(String location) {
		if (location == null || location.trim().length() == 0) {
			return "us";
		}
		// Same normalising as the language map: "en_US" becomes "en-us" before the country is cut
		// out.
		String code = location.trim().toLowerCase(Locale.US).replace('_', '-');
		if (code.contains("-") && code.length() == 5) { // a locale such as "en-us": keep the country
			code = code.substring(3);
		}
		// Codes not in the map pass through unchanged, so "world-ru" (8 chars, not cut) stays, and
		// "zh-hk" becomes "hk" and then "tw".
		return codes.containsKey(code) ? codes.get(code) : code;
	}
}
