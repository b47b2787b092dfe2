/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 */
package com.u1city.androidframe.common.text;

import android.widget.TextView;

public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** null shows as "". */
    public static void setText(TextView view, CharSequence text) {
        view.setText(text == null ? "" : text);
    }
}
