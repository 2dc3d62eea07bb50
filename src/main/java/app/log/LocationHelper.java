/*
 * Wraps the system LocationManager to read a cached fix, register or remove update listeners, and
 * compute the great-circle distance between two points. Location calls carry MissingPermission
 * suppressions, so the caller must already hold location permission. Listeners passed to a request
 * method should be given to removeListener to stop updates.
 */
package app.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationHelper {
    private final LocationManager locationManager;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Haversine formula on a sphere of radius 6378137 m, rounded to four decimal places. Note the
     * order: longitude before latitude. From (0,0) to longitude 1, latitude 0 the result is about
     * 111319.49 m.
     */
    public static double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
        double lat1Rad = toRadians(lat1);
        double lat2Rad = toRadians(lat2);
        double deltaLonRad = toRadians(lon1) - toRadians(lon2);
        return Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((lat1Rad - lat2Rad) / 2.0d), 2.0d) + (Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.pow(Math.sin(deltaLonRad / 2.0d), 2.0d)))) * 2.0d * 6378137.0d * 10000.0d) / 10000.0d;
    }

    private static double toRadians(double degrees) {
        return (Math.PI * degrees) / 180.0d;
    }

    @SuppressLint("MissingPermission")
    public Location findLastLocation() {
        // Returns the first non-null last-known fix among enabled providers, in the order the
        // manager lists them, or null if none has one.
        for (String provider : this.locationManager.getProviders(true)) {
            Location last = this.locationManager.getLastKnownLocation(provider);
            if (last == null) continue;
            return last;
        }
        return null;
    }

    public void removeListener(LocationListener listener) {
        this.locationManager.removeUpdates(listener);
    }

    @SuppressLint("MissingPermission")
    public void requestGpsUpdates(LocationListener listener) {
        // Updates come from the gps provider at most once per 1000 ms, with no minimum distance.
        requestUpdates("gps", 1000L, 0.0f, listener);
    }

    @SuppressLint("MissingPermission")
    public void requestUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        this.locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
    }
}
