package app.zalletix.a15909.view;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A screen this app slice only opens: its own content is outside the slice, so it shows just its
 * title, in a TextView built here.
 */
public abstract class BareActivity extends RealBaseActivity {

    private final String title;

    protected BareActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        // setTextSize(float) takes scaled pixels, so 18 follows the user's font size setting.
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels, e.g. 32 px at density 2.0. The cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        setContentView(titleView);
    }
}
