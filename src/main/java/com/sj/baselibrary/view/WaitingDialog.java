/*
 * Holds a spinner dialog with the waiting text; it is closed only through dismissDialog.
 */
package com.sj.baselibrary.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * A spinner with a waiting message; message 6038 dismisses it.
 */
public class WaitingDialog {
    private final ProgressDialog dialog;

    public WaitingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.waiting_message));
        // Back and outside touches cannot close it.
        dialog.setCancelable(false);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
