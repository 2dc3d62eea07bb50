package selector;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class Layouts {
    public static final int activity_preview_image = R.layout.activity_preview_image;
}
