package util;

/**
 * Told by ActivityTracker when the last screen of the app stops: keeps when the app went to the
 * background.
 */
public class BackgroundManager {
    private static long backgroundSince;

    public static void onEnterBackground() {
        backgroundSince = System.currentTimeMillis();
    }
}
