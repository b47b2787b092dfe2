/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * The astuetz tab strip, under the name the layouts use.
 */
package com.u1city.androidframe.customView;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
