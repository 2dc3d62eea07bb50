package res;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class DefaultConfig {
    public static final int ICON_CACHED = R.drawable.ic_downloaded;
    public static final int ICON_UNCACHED = R.drawable.ic_download;
    public static final int ic_downloaded = R.drawable.ic_downloaded;
    public static final int ic_download = R.drawable.ic_download;
    public static final int videoPlaceholder = R.drawable.video_placeholder;
}
