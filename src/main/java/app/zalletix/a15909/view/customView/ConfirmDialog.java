package app.zalletix.a15909.view.customView;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.zalletix.a15909.R;

/**
 * A question with a left (取消) and a right (确定) button, the given width wide; the caller sets
 * the question and what each button does.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Activity activity, int width) {
        super(activity);
        // This must precede setContentView, which is why it comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // Width is in pixels or a LayoutParams constant such as MATCH_PARENT, and height follows
        // the content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each getter looks the view up again, so callers may set texts through them after
     * construction.
     */
    public TextView getTitleView() {
        return (TextView) findViewById(R.id.dialog_confirm_title_tv);
    }

    public TextView getLeftButton() {
        return (TextView) findViewById(R.id.dialog_confirm_left_tv);
    }

    public TextView getRightButton() {
        return (TextView) findViewById(R.id.dialog_confirm_right_tv);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        getLeftButton().setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        getRightButton().setOnClickListener(listener);
    }
}
