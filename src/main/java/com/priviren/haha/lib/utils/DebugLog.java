package com.priviren.haha.lib.utils;

import android.util.Log;

/**
 * Logs only while isDebuggable is set; this project builds debug builds alone.
 */
public class DebugLog {

    public static boolean isDebuggable = true;

    private static final String TAG = "DebugLog";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebuggable) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
