/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * Values kept in the app's default SharedPreferences.
 */
package com.u1city.androidframe.common.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class SpUtil {
    public static void put(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
