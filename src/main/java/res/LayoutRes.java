package res;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class LayoutRes {
    public static final int thumbnailLayout = R.layout.layout_thumbnail;
    public static final int ACTIVITY_SELECT_IMAGE = R.layout.activity_select_image;
    public static final int VIDEO_PLAY_FILTER = R.layout.activity_video_play_filter;
}
