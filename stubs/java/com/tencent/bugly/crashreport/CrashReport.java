// Stand-in for the Bugly crash-report SDK: logs what it gets; the test crashes throw as the real ones crash.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "Bugly";

    public static void initCrashReport(Context context, UserStrategy strategy) {
        // This only logs and installs no crash handler, unlike Bugly.
        Log.i(TAG, "initCrashReport channel=" + strategy.channel + " version=" + strategy.version);
    }

    public static void testJavaCrash() {
        throw new RuntimeException("Bugly stand-in: test Java crash");
    }

    public static void testNativeCrash() {
        throw new Error("native crash test");
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "putUserData " + key + "=" + value);
    }

    public static class UserStrategy {
        String channel;
        String version;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            this.version = version;
            return this;
        }
    }
}
