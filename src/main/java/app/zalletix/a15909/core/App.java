package app.zalletix.a15909.core;

import android.app.Application;

import moncity.amapcenter.LocationHelper;

/**
 * The app's application class (named in the manifest). At start it restores the signed-in
 * customer and takes the customer's position from the location service.
 */
public class App extends Application {

    private static App instance;

    /** The customer's position as the location service last gave it here; 0 until then. */
    public double customerLng;
    public double customerLat;

    /** The running App. */
    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started from here on can already reach getContext().
        instance = this;
        AppSession.init(this);
        LocationHelper.getInstance().locate(this, location -> {
            // A null fix keeps the earlier values, so 0, 0 means no position yet rather than a
            // place.
            if (location != null) {
                customerLng = location.getLongitude();
                customerLat = location.getLatitude();
            }
        });
    }
}
