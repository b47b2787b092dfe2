package app.zalletix.a15909.center;

import android.widget.Button;

import app.zalletix.a15909.R;

/**
 * The app's button styles in its main colour.
 */
public class ButtonStyler {

    /**
     * Keeps no state, so a single instance serves every caller.
     */
    private static final ButtonStyler INSTANCE = new ButtonStyler();

    public static ButtonStyler getInstance() {
        return INSTANCE;
    }

    /** Filled with the main colour, white text. */
    public void applyPrimary(Button button) {
        // A flat colour replaces the whole background drawable. applySecondary sets a drawable
        // again.
        button.setBackgroundColor(button.getResources().getColor(R.color.main_color));
        button.setTextColor(button.getResources().getColor(R.color.white));
    }

    /** Framed in the main colour, main-colour text. */
    public void applySecondary(Button button) {
        button.setBackgroundResource(R.drawable.bg_frame_main_color);
        button.setTextColor(button.getResources().getColor(R.color.main_color));
    }
}
