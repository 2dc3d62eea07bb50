/*
 * Holds app-wide display settings as mutable static fields: grid span counts, empty-state icons,
 * the header color, player activity classes and a media path. getInstance and withLocale give a
 * fluent entry point. withLocale writes the shared static locale, so the change reaches every
 * reader.
 */
package app.options;

import android.graphics.Color;

import res.DefaultConfig;

import java.util.Locale;

public class LocaleConfig {

    public static Locale locale = Locale.getDefault();
    public static boolean showTitle = false;
    public static boolean showRemoteAlbum = false;
    public static int localVideoSpanCount = 5;
    public static int localPhotoSpanCount = 7;
    public static int remoteSpanCount = 6;
    public static int localVideoEmptyIcon;
    /**
     * The static initializer copies DefaultConfig.albumEmpty into both localVideoEmptyIcon and
     * localPhotoEmptyIcon. Later writes to localVideoEmptyIcon leave localPhotoEmptyIcon unchanged.
     */
    public static int localPhotoEmptyIcon = localVideoEmptyIcon = DefaultConfig.albumEmpty;
    public static int headerTextColor = Color.WHITE;
    public static LocaleConfig instance;
    public static Class mp4PlayerActivity;
    public static Class mjPlayerActivity;
    public static Class h264PlayerActivity;
    public static String mediaPath;
    public static boolean showDate = false;

    /**
     * Lazy singleton; since all state is static, the instance itself carries no data.
     */
    public static LocaleConfig getInstance() {
        if (instance == null) {
            instance = new LocaleConfig();
        }
        return instance;
    }

    public LocaleConfig withLocale(Locale locale) {
        LocaleConfig.locale = locale;
        return this;
    }

}
