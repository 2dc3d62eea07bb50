package core;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class ColorRes {
    public static final int STATUS_BAR = R.color.selector_status_bar;
}
