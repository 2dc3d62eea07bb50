/*
 * Reports whether the device runs at least Android 7.0 (N) or Android 10 (Q).
 */
package helper;

import android.os.Build;

public class VersionUtils {
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
