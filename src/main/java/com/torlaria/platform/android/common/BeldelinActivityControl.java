package com.torlaria.platform.android.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Work that runs inside BeldelinActivity; started with BeldelinActivityUtil.start.
 * BeldelinActivity sets activity before onCreate and forwards its lifecycle here.
 */
public class BeldelinActivityControl {
	/**
	 * Null until BeldelinActivity sets it, so don't touch it in a constructor.
	 */
	public Activity activity;

	/**
	 * Empty defaults; a subclass overrides only the callbacks it needs.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}
}
