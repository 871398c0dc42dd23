package com.torlaria.platform.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.common.BeldelinActivityUtil;

/**
 * Hosts BeldelinFbSdk for TorlaRia: extra "act" is "login" or "feed", "callback" the id of a
 * TorlaRia.DialogListener, "params" the share Bundle. Login answers (0, access token).
 */
public class FBActivity extends Activity {
    private TorlaRia.DialogListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLongExtra gives 0 when "callback" is missing. If no DialogListener is found under the
        // id, the activity finishes without answering anyone.
        Object callback = BeldelinActivityUtil.removeCallback(getIntent().getLongExtra("callback", 0));
        if (!(callback instanceof TorlaRia.DialogListener)) {
            finish();
            return;
        }
        listener = (TorlaRia.DialogListener) callback;
        // Wraps the caller's listener, so every answer, success or error, also finishes this
        // activity.
        TorlaRia.DialogListener done = new TorlaRia.DialogListener() {
            @Override
            public void onComplete(int errCode, String msg) {
                listener.onComplete(errCode, msg);
                finish();
            }
        };
        String act = getIntent().getStringExtra("act");
        BeldelinFbSdk sdk = BeldelinFbSdk.instance(this);
        if ("login".equals(act)) {
            sdk.doLogin(this, done);
        } else if ("feed".equals(act)) {
            Bundle params = getIntent().getBundleExtra("params");
            // Missing params share an empty Bundle rather than null.
            sdk.share(params == null ? new Bundle() : params, this, done);
        } else {
            // An unknown or missing act still answers the listener, with RESULT_ERROR.
            done.onComplete(BeldelinFbSdk.RESULT_ERROR, "unknown act: " + act);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the SDK's callback manager first. The activity finishes whatever the
        // request or result code was.
        BeldelinFbSdk.instance(this).getCallbackManager().onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
