/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 */
package com.u1city.androidframe.common.display;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
