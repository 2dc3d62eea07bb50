package resources;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class ViewIds {
    public static final int RECYCLER = R.id.recycler;
    public static final int EMPTY_VIEW = R.id.empty_view;
    public static final int PLACEHOLDER = R.id.placeholder;
    public static final int TIME_TEXT = R.id.time_text;
    public static final int CONFIRM_BUTTON = R.id.confirm_button;
    public static final int BACK_BUTTON = R.id.back_button;
    public static final int recyclerView = R.id.recycler_view;
    public static final int currentTime = R.id.current_time;
    public static final int totalTime = R.id.total_time;
    public static final int progressBar = R.id.progress_bar;
    public static final int playIcon = R.id.play_icon;
    public static final int videoView = R.id.video_view;
    public static final int exportButton = R.id.export_button;
    public static final int backButton = R.id.back_button;
    public static final int openPanelButton = R.id.open_panel_button;
    public static final int panelLayout = R.id.panel_layout;
    public static final int addMusicButton = R.id.add_music_button;
    public static final int closePanelButton = R.id.close_panel_button;
    public static final int volumeButton = R.id.volume_button;
    public static final int resetButton = R.id.reset_button;
    public static final int helpButton = R.id.help_button;
    public static final int loadingImage = R.id.loading_image;
    public static final int statusText = R.id.status_text;
    public static final int openButton = R.id.open_button;
    public static final int doneButton = R.id.done_button;
    public static final int LEFT_HANDLE = R.id.left_handle;
    public static final int RIGHT_HANDLE = R.id.right_handle;
    public static final int LEFT_THUMB = R.id.left_thumb;
    public static final int RIGHT_THUMB = R.id.right_thumb;
    public static final int CENTER_THUMB = R.id.center_thumb;
    public static final int DURATION_TEXT = R.id.duration_text;
    public static final int VIDEO_THUMB = R.id.video_thumb;
    public static final int VIDEO_DURATION = R.id.video_duration;
    public static final int VIDEO_CHECK = R.id.video_check;
    public static final int SONG_NAME = R.id.song_name;
    public static final int SONG_INFO = R.id.song_info;
}
