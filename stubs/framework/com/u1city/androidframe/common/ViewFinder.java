/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 */
package com.u1city.androidframe.common;

import android.view.View;

public class ViewFinder {
    public static View find(View parent, int id) {
        return parent.findViewById(id);
    }
}
