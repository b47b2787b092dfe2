/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 */
package com.u1city.androidframe.common.display;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
