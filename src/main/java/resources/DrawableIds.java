package resources;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class DrawableIds {
    public static final int play = R.drawable.editor_play;
    public static final int pause = R.drawable.editor_pause;
    public static final int volumeOn = R.drawable.editor_volume_on;
    public static final int volumeOff = R.drawable.editor_volume_off;
    public static final int CHECKED_LEFT_HANDLE = R.drawable.editor_handle_left_on;
    public static final int CHECKED_RIGHT_HANDLE = R.drawable.editor_handle_right_on;
    public static final int UNCHECKED_LEFT_HANDLE = R.drawable.editor_handle_left_off;
    public static final int UNCHECKED_RIGHT_HANDLE = R.drawable.editor_handle_right_off;
}
