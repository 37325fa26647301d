package com.syledor.tools;

import android.content.Context;
import android.util.Log;

/**
 * Debug-build log of the network traffic, tagged with the app's package name.
 */
public class DebugLog {
    private static String prefix = "";

    public static void init(Context context) {
        prefix = context.getPackageName() + "/";
    }

    public static void log(String tag, String message) {
        Log.d(prefix + tag, message);
    }
}
