/*
 * Gives a static zone check that ignores its context and coordinates.
 */
package app.drone;

import android.content.Context;

public class ZoneChecker {
    // 区域检测方法，始终返回false
    public static boolean isRestrictedZone(Context context, double latitude, double longitude) {
        return false;
    }
}
