/*
 * Stand-in for the map vendor's location service (moncity.amapcenter), which cannot be had here.
 */
package moncity.amapcenter;

public class OnceLocationBusiness {
    public interface LocationInfoListener {
        /** location: null when there is no position. */
        void getLocation(LocationResult location);
    }
}
