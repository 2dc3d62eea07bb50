/*
 * Gives names to the app's drawable resource ids used by the album and video screens. Some names
 * are aliases for the same drawable.
 */
package res;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class DefaultConfig {
    public static final int ICON_CACHED = R.drawable.ic_downloaded;
    public static final int ICON_UNCACHED = R.drawable.ic_download;
    /**
     * ic_downloaded and ic_download repeat ICON_CACHED and ICON_UNCACHED.
     */
    public static final int ic_downloaded = R.drawable.ic_downloaded;
    public static final int ic_download = R.drawable.ic_download;
    public static final int videoPlaceholder = R.drawable.video_placeholder;
    public static final int albumEmpty = R.drawable.album_empty;
    public static final int photoPlaceholder = R.drawable.album_photo_placeholder;
    /**
     * placeholder is the same drawable as videoPlaceholder, not photoPlaceholder.
     */
    public static final int placeholder = R.drawable.video_placeholder;
    public static final int ICON_HELP = R.drawable.album_help;
    public static final int ICON_CLOSE = R.drawable.album_close;
    public static final int ICON_EDIT = R.drawable.album_edit;
}
