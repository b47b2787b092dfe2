package app.zalletix.a15909.view.customView;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.zalletix.a15909.R;

/**
 * Asks before a phone call: the title names the number, the keep button (拨打) goes on with the
 * call and the confirm button (取消) closes; the caller sets what each does.
 */
public class CallConfirmDialog extends Dialog {

    public CallConfirmDialog(Activity activity) {
        super(activity);
        // This must come before setContentView, since requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call_confirm);
    }

    public void setCustomTitle(String title) {
        ((TextView) findViewById(R.id.dialog_call_confirm_title_tv)).setText(title);
    }

    public void setKeepListener(View.OnClickListener listener) {
        // The keep view is the one showing 拨打, despite its name's closeness to confirm.
        findViewById(R.id.dialog_call_confirm_keep_tv).setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.dialog_call_confirm_confirm_tv).setOnClickListener(listener);
    }
}
