/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * Log lines through android.util.Log.
 */
package com.u1city.module.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
