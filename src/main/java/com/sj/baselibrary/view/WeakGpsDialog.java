/*
 * Warns about a weak GPS signal with one button. A confirm listener takes over the button, and
 * that listener must close the dialog itself; with no listener set, the button just closes it.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * Shown instead of take-off in GPS mode with fewer than 8 satellites; its one button hands its
 * view to the confirm listener.
 */
public class WeakGpsDialog {
    private final AlertDialog dialog;
    private View.OnClickListener confirmListener;

    public WeakGpsDialog(Context context) {
        // A null listener here; showDialog sets the real handler after show().
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.tips)
                .setMessage(R.string.weak_gps_message)
                .setPositiveButton(R.string.weak_gps_confirm, null)
                .create();
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void showDialog() {
        dialog.show();
        // getButton returns the button only after show(). This handler replaces the dialog's
        // auto-dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onClick(view);
            } else {
                // The dialog closes here only when no confirm listener is set.
                dialog.dismiss();
            }
        });
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
