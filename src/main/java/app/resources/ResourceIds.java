package app.resources;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class ResourceIds {
    public static final int defaultFrames = R.array.default_frames;
}
