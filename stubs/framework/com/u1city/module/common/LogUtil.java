/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * Log lines through android.util.Log.
 */
package com.u1city.module.common;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
