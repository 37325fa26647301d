/*
 * Passes calls straight to android.util.Log, with paired names for the same level: d and debug log
 * at debug, log and info at info.
 */
package com.syledor.tools;

import android.util.Log;

/**
 * Tagged debug log at the usual levels.
 */
public class TaggedLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logJson(String tag, Object json) {
        // String.valueOf lets a null object log as the text null.
        Log.d(tag, String.valueOf(json));
    }
}
