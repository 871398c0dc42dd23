// Stand-in for Google Play services' GoogleApiAvailability: the stand-in services are always present.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public void showErrorNotification(Context context, int errorCode) {
        // This only logs, while Play services posts a system notification.
        Log.w("GoogleApiAvailability", "Google Play services error " + errorCode);
    }
}
