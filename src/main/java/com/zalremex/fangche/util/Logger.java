/*
 * Thin static front to android.util.Log; each method passes tag and message straight through to
 * Logcat at the level it names.
 */
package com.zalremex.fangche.util;

import android.util.Log;

/**
 * Static wrappers of android.util.Log, one per level; log is the debug level.
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
