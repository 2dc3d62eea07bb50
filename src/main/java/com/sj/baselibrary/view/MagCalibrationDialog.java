/*
 * Shows a compass-calibration prompt with one start button; the caller sets the start listener,
 * calls showDialog, and must call dismissDialog itself, because pressing start does not close the
 * dialog.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * Asks for a compass calibration when the drone requests one; its start button hands its view to
 * the start listener.
 */
public class MagCalibrationDialog {
    private final AlertDialog dialog;
    private View.OnClickListener startListener;

    public MagCalibrationDialog(Context context) {
        // The positive button gets a null listener here; showDialog replaces the button's click
        // handling once the dialog is shown.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.Geomagnetic_interference)
                .setMessage(R.string.mag_calibration_message)
                .setPositiveButton(R.string.mag_calibration_start, null)
                .create();
    }

    public void setOnStartListener(View.OnClickListener listener) {
        startListener = listener;
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void showDialog() {
        dialog.show();
        // The button exists only after show(). Setting its own OnClickListener bypasses the
        // dialog's auto-dismiss, so the dialog stays open after a click, even with no listener
        // set.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (startListener != null) {
                startListener.onClick(view);
            }
        });
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
