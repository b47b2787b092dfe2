package app.zalletix.a15909.presenter.H5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.zalletix.a15909.R;

/**
 * Opens the app's web (H5) pages in the browser.
 */
public class H5Launcher {

    private final Activity activity;

    public H5Launcher(Activity activity) {
        this.activity = activity;
    }

    /** The group-buy help page. */
    public void openGroupHelp() {
        // The address comes from a string resource, so it can change per build without code edits.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.h5_group_help_url))));
    }
}
