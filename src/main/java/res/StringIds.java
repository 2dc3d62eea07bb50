/*
 * Gives names to the app's string resource ids, collected under the names the screens use. Many
 * names are aliases, so changing one resource changes every name that points to it.
 */
package res;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class StringIds {
    public static final int exitConfirm = R.string.exit_confirm;
    /**
     * The confirm string is also used by DELETE_CONFIRM, delete_video_confirm, download_confirm,
     * confirmButton and delete_photo_confirm.
     */
    public static final int confirm = R.string.confirm;
    /**
     * The cancel string is also used by delete_video_cancel, CANCEL, cancelButton and
     * delete_photo_cancel.
     */
    public static final int cancel = R.string.cancel;
    public static final int durationTooLong = R.string.duration_too_long;
    /**
     * This is a different string from HELP_MESSAGE, which uses the album help text.
     */
    public static final int helpMessage = R.string.help_message;
    public static final int saveError = R.string.save_error;
    public static final int saveSuccess = R.string.save_success;
    public static final int DELETE_TITLE = R.string.remote_delete_photo_title;
    /**
     * delete_video_message points to this same remote delete message.
     */
    public static final int DELETE_MESSAGE = R.string.remote_delete_message;
    public static final int DELETE_CONFIRM = R.string.confirm;
    public static final int CLOSE = R.string.text_close;
    /**
     * download_failed refers to the same string.
     */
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
    public static final int countdownFailed = R.string.countdown_failed;
    public static final int countdownNotice = R.string.countdown_notice;
    public static final int countdownStopped = R.string.countdown_stopped;
    public static final int countdownTimeout = R.string.countdown_timeout;
    /**
     * The two camera mode hints, the default hint and the partner model hint are separate strings.
     */
    public static final int hintCameraMode35 = R.string.hint_camera_mode35;
    public static final int hintCameraMode78 = R.string.hint_camera_mode78;
    public static final int hintDefault = R.string.hint_default;
    public static final int hintPartnerModel = R.string.hint_partner_model;
    /**
     * The loading title and message each come in an alert form and a normal form.
     */
    public static final int loading_alert_message = R.string.loading_alert_message;
    public static final int loading_alert_title = R.string.loading_alert_title;
    public static final int loading_normal_message = R.string.loading_normal_message;
    public static final int loading_normal_title = R.string.loading_normal_title;
    public static final int pointLimitReached = R.string.point_limit_reached;
    public static final int pointOutOfRange = R.string.point_out_of_range;
    public static final int SEND = R.string.album_send;
    public static final int CANCEL = R.string.cancel;
    public static final int TAB_PHOTOS = R.string.remote_photo_tab;
    public static final int TAB_VIDEOS = R.string.remote_video_tab;
    public static final int EMAIL_SUBJECT = R.string.album_email_subject;
    public static final int HELP_MESSAGE = R.string.album_help_message;
    public static final int EMAIL_ADDRESS = R.string.album_email_address;
    /**
     * noSelection refers to the same string.
     */
    public static final int noSelectedItems = R.string.album_no_selection;
    public static final int noSelection = R.string.album_no_selection;
    /**
     * deleteConfirm refers to this same message string, not to a button label.
     */
    public static final int deleteMessage = R.string.album_delete_message;
    public static final int deleteConfirm = R.string.album_delete_message;
    public static final int cancelButton = R.string.cancel;
    public static final int confirmButton = R.string.confirm;
    /**
     * delete_photo_message is the album's photo delete text. It is not the same string as the
     * remote DELETE_MESSAGE.
     */
    public static final int delete_photo_message = R.string.album_delete_photo;
    public static final int delete_photo_confirm = R.string.confirm;
    public static final int delete_photo_cancel = R.string.cancel;
}
