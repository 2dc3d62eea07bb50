package res;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class Drawables {
    public static final int PLAY = R.drawable.video_play;
    public static final int PAUSE = R.drawable.video_pause;
}
