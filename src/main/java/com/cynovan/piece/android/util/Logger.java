package com.cynovan.piece.android.util;

import android.util.Log;

/**
 * Debug logging to logcat.
 */
public class Logger {

    private static final String TAG = "piece";

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
