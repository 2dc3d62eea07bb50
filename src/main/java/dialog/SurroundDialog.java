/*
 * Puts a seek bar inside an alert dialog and hands the chosen radius out by polling. The owner
 * sets a listener and calls showDialog; on confirm it reads getRadius and calls dismissDialog
 * itself.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.SeekBar;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * Picks the orbit radius in metres (5 to 50, 10 at first) before surround starts; confirm hands
 * over to the listener, which reads getRadius.
 */
public class SurroundDialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    private final AlertDialog dialog;
    private final SeekBar radiusBar;
    private OnConfirmListener confirmListener;

    public SurroundDialog(Context context) {
        radiusBar = new SeekBar(context);
        radiusBar.setMin(5);
        radiusBar.setMax(50);
        radiusBar.setProgress(10);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.surround_title)
                .setMessage(R.string.surround_message)
                .setView(radiusBar)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.surround_start, null)
                .create();
    }

    public int getRadius() {
        return radiusBar.getProgress();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void showDialog() {
        dialog.show();
        // The positive button exists only after show, so the click handler is set here. Replacing
        // the builder's null listener this way also stops the default auto-dismiss, so the dialog
        // stays open after confirm until dismissDialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
