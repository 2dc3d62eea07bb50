package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date shown over the image grid while it scrolls. */
public class TimeFormatter {
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }
}
