package core;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class DimenRes {
    public static final int GRID_SPACING = R.dimen.selector_grid_spacing;
}
