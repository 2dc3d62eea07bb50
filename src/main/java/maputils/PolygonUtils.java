package maputils;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** Point-in-polygon test on latitude/longitude pairs. */
public final class PolygonUtils {

    private PolygonUtils() {
    }

    /**
     * Even-odd ray casting in the longitude/latitude plane: a ray from the point towards growing
     * longitude crosses the polygon's edges an odd number of times when the point is inside. The
     * polygon is closed implicitly; the geodesic flag is accepted for the callers' signature, edges
     * are taken as straight lines either way.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        int size = polygon.size();
        if (size < 3) return false;
        boolean inside = false;
        for (int i = 0, j = size - 1; i < size; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
                double crossLng = a.longitude + (point.latitude - a.latitude)
                        * (b.longitude - a.longitude) / (b.latitude - a.latitude);
                if (point.longitude < crossLng) inside = !inside;
            }
        }
        return inside;
    }
}
