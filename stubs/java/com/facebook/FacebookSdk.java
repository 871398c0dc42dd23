// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    /** A null context forgets the one kept, so the SDK counts as not initialised. */
    public static synchronized void sdkInitialize(Context context) {
        // The SDK throws on a null context instead.
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    /** The stand-in writes no request logs. */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
