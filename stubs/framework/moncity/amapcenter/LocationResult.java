/*
 * Stand-in for the map vendor's location service (moncity.amapcenter), which cannot be had here.
 * A position found.
 */
package moncity.amapcenter;

import android.location.Location;

public class LocationResult extends Location {
    public LocationResult(Location location) {
        super(location);
    }
}
