package core;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class StringRes {
    public static final int CONFIRM_FORMAT = R.string.selector_confirm_format;
    public static final int DONE = R.string.selector_done;
    public static final int DONE_WITH_LIMIT = R.string.selector_done_with_limit;
}
