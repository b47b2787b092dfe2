/*
 * Stand-in for the map vendor's location service (moncity.amapcenter), which cannot be had here.
 * Answers with Android's newest last known position of the enabled providers (null when there
 * is none or the app may not read it), to the caller and to the listener set on the helper.
 */
package moncity.amapcenter;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();
    private OnceLocationBusiness.LocationInfoListener listener;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** Told of every position found, until replaced (null: nobody). */
    public void setListener(OnceLocationBusiness.LocationInfoListener listener) {
        this.listener = listener;
    }

    public void locate(Context context, OnceLocationBusiness.LocationInfoListener once) {
        LocationResult result = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            result = newest == null ? null : new LocationResult(newest);
        } catch (SecurityException e) {
            // No location permission granted: no position.
        }
        if (listener != null) {
            listener.getLocation(result);
        }
        once.getLocation(result);
    }
}
