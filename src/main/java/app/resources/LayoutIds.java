package app.resources;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class LayoutIds {
    public static final int SELECT_VIDEO = R.layout.select_video;
    public static final int activityEditor = R.layout.activity_editor;
    public static final int activitySave = R.layout.activity_save;
    public static final int SELECT_MUSIC = R.layout.select_music;
    public static final int EDITOR_ITEM = R.layout.editor_item;
    public static final int SELECT_VIDEO_HEADER = R.layout.select_video_header;
    public static final int SELECT_VIDEO_ITEM = R.layout.select_video_item;
    public static final int SONG_ITEM = R.layout.song_item;
    public static final int EDITOR_ITEM_ROW = R.layout.editor_item_row;
    public static final int REMOTE_MEDIA = R.layout.remote_media;
    public static final int fragmentFendeTro = R.layout.fragment_fende_tro;
    public static final int fragmentRemoteVideo = R.layout.fragment_remote_video;
    public static final int REMOTE_SHOW_PHOTO = R.layout.remote_show_photo;
    public static final int TOAST = R.layout.toast_hint;
    public static final int activity_remote_show_video = R.layout.activity_remote_show_video;
    public static final int toast_hint = R.layout.toast_hint;
    public static final int itemRemotePhoto = R.layout.item_remote_photo;
    public static final int itemRemoteVideo = R.layout.item_remote_video;
}
