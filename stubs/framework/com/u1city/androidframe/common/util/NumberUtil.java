/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * Numbers in text; 0 for bad text.
 */
package com.u1city.androidframe.common.util;

public class NumberUtil {
    public static int toInt(String text) {
        return com.u1city.androidframe.common.number.NumberUtil.toInt(0, text);
    }

    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
