/*
 * Both the constructor and logEvent have empty bodies, so calls have no effect.
 */
package com.beldelin.kl;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnaWrap {
    public FirebaseAnaWrap(Context context) {
    }

    public void logEvent(String eventName, Bundle param) {
    }
}
