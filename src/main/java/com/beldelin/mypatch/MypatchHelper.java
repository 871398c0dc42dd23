/*
 * Loads native library "mypatch" on class load; Init hands InitPatch the APK path and the app's
 * internal files directory.
 */
package com.beldelin.mypatch;

import android.content.Context;

public class MypatchHelper {

    static {
        System.loadLibrary("mypatch");
    }

    public native void InitPatch(String apkPath, String internalDir);

    public void Init(String apkPath, Context context) {
        String internalDir = context.getFilesDir().getAbsolutePath();
        InitPatch(apkPath, internalDir);
    }
}
