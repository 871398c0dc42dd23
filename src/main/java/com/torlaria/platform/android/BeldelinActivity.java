package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;

/**
 * Hosts the BeldelinActivityControl whose id is passed in the "callback" extra.
 */
public class BeldelinActivity extends Activity {
	private BeldelinActivityControl control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as id 0. If no control comes back, the activity finishes at once
		// and control stays null, which the later callbacks check.
		Object callback = BeldelinActivityUtil.removeCallback(getIntent().getLongExtra("callback", 0));
		if (!(callback instanceof BeldelinActivityControl)) {
			finish();
			return;
		}
		control = (BeldelinActivityControl) callback;
		// The activity is attached before onCreate so the control can already use it there.
		control.activity = this;
		control.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (control != null) {
			control.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The control is torn down before the activity's own onDestroy.
		if (control != null) {
			control.onDestroy();
		}
		super.onDestroy();
	}
}
