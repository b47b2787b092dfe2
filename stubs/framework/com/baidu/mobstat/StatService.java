/*
 * Stand-in for Baidu's analytics service (com.baidu.mobstat), which cannot be had here: page
 * visits are only logged.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onPageStart(Context context, String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d(TAG, "page end: " + page);
    }
}
