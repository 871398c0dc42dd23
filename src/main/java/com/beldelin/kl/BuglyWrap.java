/*
 * Sets up the Bugly CrashReport library: initCrashReport puts channel and version into a
 * UserStrategy before starting crash reporting, and the other methods forward test crashes and
 * user key-value data to it.
 */
package com.beldelin.kl;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyWrap {
    public void initCrashReport(Context context, String channel, String version) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);
        strategy.setAppVersion(version);
        CrashReport.initCrashReport(context, strategy);
    }

    public void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public void testNativeCrash() {
        CrashReport.testNativeCrash();
    }

    public void putUserData(Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
    }
}
