/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * Log lines through android.util.Log.
 */
package com.u1city.module.network;

import android.util.Log;

public class AppLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i("AppLog", message);
    }
}
