package selector;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class Colors {
    public static final int status_bar = R.color.selector_status_bar;
}
