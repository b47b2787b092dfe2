/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * A dialog showing the given layout; the page's subclass handles the clicks it wires to it.
 */
package com.u1city.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    public BaseDialog(Activity activity, int layout) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }
}
