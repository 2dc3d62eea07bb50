package ui.detail;

import java.util.Locale;

/** Elapsed-time text for the detail screen. */
public class TimeUtils {

    /** The time since the given System.currentTimeMillis value, in its largest whole unit: "5 s", "3 min", "2 h". */
    public static String formatElapsed(long timestamp) {
        long seconds = Math.max(0, (System.currentTimeMillis() - timestamp) / 1000);
        if (seconds < 60) {
            return String.format(Locale.US, "%d s", seconds);
        }
        if (seconds < 3600) {
            return String.format(Locale.US, "%d min", seconds / 60);
        }
        return String.format(Locale.US, "%d h", seconds / 3600);
    }
}
