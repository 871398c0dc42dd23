// Stand-in for Google Play services' GoogleApiClient: present so the SDK sees Play services on the classpath.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
