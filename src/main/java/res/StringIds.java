package res;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class StringIds {
    public static final int exitConfirm = R.string.exit_confirm;
    public static final int confirm = R.string.confirm;
    public static final int cancel = R.string.cancel;
    public static final int durationTooLong = R.string.duration_too_long;
    public static final int helpMessage = R.string.help_message;
    public static final int saveError = R.string.save_error;
    public static final int saveSuccess = R.string.save_success;
    public static final int DELETE_TITLE = R.string.remote_delete_photo_title;
    public static final int DELETE_MESSAGE = R.string.remote_delete_message;
    public static final int DELETE_CONFIRM = R.string.confirm;
    public static final int CLOSE = R.string.text_close;
    public static final int DOWNLOAD_FAILED = R.string.remote_download_failed;
    public static final int FILE_NOT_FOUND = R.string.remote_file_not_found;
    public static final int delete_video_title = R.string.remote_delete_video_title;
    public static final int delete_video_message = R.string.remote_delete_message;
    public static final int delete_video_confirm = R.string.confirm;
    public static final int delete_video_cancel = R.string.cancel;
    public static final int download_title = R.string.remote_download_title;
    public static final int download_message = R.string.remote_download_message;
    public static final int download_confirm = R.string.confirm;
    public static final int download_failed = R.string.remote_download_failed;
    public static final int delete_failed = R.string.remote_delete_failed;
}
