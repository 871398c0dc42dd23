package com.beldelin.tools.crashhandler;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The app's crash capture: an uncaught exception is written to files/crash/ before the previous
 * handler gets it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final File dir;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(File dir, Thread.UncaughtExceptionHandler previous) {
        this.dir = dir;
        this.previous = previous;
    }

    /**
     * Only the default handler is replaced. A thread with its own handler set still uses that one
     * for its own exceptions.
     */
    public static void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A CrashHandler that is already default is kept, so a second init does not wrap it and
        // write each crash twice.
        if (!(current instanceof CrashHandler)) {
            File dir = new File(context.getApplicationContext().getFilesDir(), "crash");
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(dir, current));
        }
    }

    /** Throws from native code, so the process crashes as a native fault would end it. */
    public static void makeNativeCrash() {
        // If the library cannot be loaded, this throws UnsatisfiedLinkError, and the crash is a
        // Java one instead.
        System.loadLibrary("crashhandler");
        nativeCrash();
    }

    private static native void nativeCrash();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The directory is made at crash time. If that fails, the writer below throws and only the
        // log line remains.
        dir.mkdirs();
        File report = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(report))) {
            out.println("thread: " + thread.getName());
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
            e.printStackTrace(out);
        } catch (Exception ex) {
            Log.e(TAG, "crash report not written", ex);
        }
        // This runs after the writer is closed, so the report is on disk first. With no previous
        // handler the exception goes no further.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
