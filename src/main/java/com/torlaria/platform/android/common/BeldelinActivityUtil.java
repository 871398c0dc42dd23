/*
 * Parks objects in a static synchronized map under ids from one shared counter, so an Intent
 * carries only a long extra; the matching remove call returns the object and drops it from the
 * map.
 */
package com.torlaria.platform.android.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlaria.platform.android.BeldelinActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class BeldelinActivityUtil {
	/**
	 * Starts at 0 and is incremented before use, so issued ids begin at 1 and 0 never names an
	 * entry.
	 */
	private static AtomicLong lastId = new AtomicLong(0);
	/** Lint建议使用SparseArray,但id是long类型,所以不能使用SparseArray */
	@SuppressLint("UseSparseArrays")
	private static Map<Long, Object> byId = Collections.synchronizedMap(new HashMap<Long, Object>());

	/** @return 返回一个id,若callback为null,返回0 */
	public static long addCallback(Object callback) {
		if (callback == null)
			return 0;
		long id = lastId.incrementAndGet();
		byId.put(id, callback);
		return id;
	}

	public static void start(final Context context, final BeldelinActivityControl activityControl) {
		new Thread() {
			@Override
			public void run() {
				Intent intent = new Intent(context, BeldelinActivity.class);
				// The control stays in the map until removeCallback is called with this id.
				intent.putExtra("callback", addCallback(activityControl));
				context.startActivity(intent);
			}
		}.start();
	}

	public static Object removeCallback(long id) {
		return byId.remove(id);
	}

	public static void startActivity(Activity context, Intent intent) {
		long id = lastId.incrementAndGet();
		byId.put(id, context);
		intent.putExtra("oldActivity", id);
		context.startActivity(intent);
	}

	public static Activity removeActivity(Activity oldActivity) {
		// A missing extra reads as 0, which is never a key, so the result is then null.
		return (Activity) byId.remove(oldActivity.getIntent().getLongExtra("oldActivity", 0));
	}
}
