/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * SpanUtil's colour and bold spans under the names GroupOnDetailActivity uses.
 */
package com.u1city.androidframe.common.text;

import android.text.SpannableStringBuilder;

public class TextSpanUtil {
    public static SpannableStringBuilder setColor(CharSequence text, int color, int start, int end) {
        return SpanUtil.color(text, color, start, end);
    }

    public static SpannableStringBuilder setTextStyle(CharSequence text, int start, int end) {
        return SpanUtil.bold(text, start, end);
    }
}
