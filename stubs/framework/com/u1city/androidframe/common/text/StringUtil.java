/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * TextUtil's members under the other name callers use, and nullToEmpty.
 */
package com.u1city.androidframe.common.text;

public class StringUtil extends TextUtil {
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
