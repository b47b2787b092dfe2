/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * SpanUtil's colour and bold spans under the names OrderAdapter uses.
 */
package com.u1city.androidframe.common.text;

import android.text.SpannableStringBuilder;

public class SpannableUtil {
    public static SpannableStringBuilder applyColor(CharSequence text, int color, int start) {
        return SpanUtil.color(text, color, start);
    }

    public static SpannableStringBuilder applyStyle(CharSequence text, int start, int end) {
        return SpanUtil.bold(text, start, end);
    }
}
