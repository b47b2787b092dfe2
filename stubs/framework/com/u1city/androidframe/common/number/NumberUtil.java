/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 */
package com.u1city.androidframe.common.number;

public class NumberUtil {
    /** The number in text, or fallback when text is not a whole number. */
    public static int toInt(int fallback, String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
