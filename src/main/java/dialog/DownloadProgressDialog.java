package dialog;

import android.content.Context;

/**
 * The download dialog of the drone's album: LoadingDialog with its percentage.
 */
public class DownloadProgressDialog extends LoadingDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
    }
}
