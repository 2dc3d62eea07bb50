/*
 * A plain confirm prompt: cancel closes it by itself, while start only runs the listener set
 * through setOnConfirm.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * Asks before orbit flight starts; the start button hands over to the confirm listener, which
 * dismisses the dialog itself.
 */
public class SurroundStartDialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    private final AlertDialog dialog;
    private OnConfirmListener confirmListener;

    public SurroundStartDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.surround_title)
                .setMessage(R.string.surround_start_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.surround_start, null)
                .create();
    }

    public void setOnConfirm(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void show() {
        dialog.show();
        // Set after show because getButton returns null before then. A handler installed this way
        // replaces the auto-dismiss, so with no listener set the start button does nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
