/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * Colour and bold spans over [start, end); the forms without end run to the end of the text.
 * The other names callers use (setColorSpan, colorSpan, ...) are the same two spans.
 */
package com.u1city.androidframe.common.text;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanUtil {
    public static SpannableStringBuilder color(CharSequence text, int color, int start, int end) {
        return span(text, new ForegroundColorSpan(color), start, end);
    }

    public static SpannableStringBuilder color(CharSequence text, int color, int start) {
        return color(text, color, start, text.length());
    }

    public static SpannableStringBuilder bold(CharSequence text, int start, int end) {
        return span(text, new StyleSpan(Typeface.BOLD), start, end);
    }

    public static SpannableStringBuilder setColorSpan(CharSequence text, int color, int start, int end) {
        return color(text, color, start, end);
    }

    public static SpannableStringBuilder colorSpan(CharSequence text, int color, int start, int end) {
        return color(text, color, start, end);
    }

    public static SpannableStringBuilder getColorText(CharSequence text, int color, int start) {
        return color(text, color, start);
    }

    public static SpannableStringBuilder setStyleSpan(CharSequence text, int start, int end) {
        return bold(text, start, end);
    }

    /** A builder given is spanned in place. */
    private static SpannableStringBuilder span(CharSequence text, Object what, int start, int end) {
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text);
        builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
