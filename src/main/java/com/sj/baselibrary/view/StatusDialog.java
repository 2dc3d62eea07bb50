/*
 * Shows a non-cancelable dialog with a brand-specific status icon and a close icon whose action
 * the caller supplies. Back presses do not close it; it closes only when dismiss() is called, for
 * example from the listener given to setCloseListener. Until a listener is set, tapping the close
 * icon does nothing.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.drone.BuildVariant;
import resources.DrawableIds;
import app.resources.LayoutIds;
import resources.ViewIds;

public class StatusDialog {
    private View contentView;
    private Context context;
    private Dialog dialog;
    private ImageView closeView;
    private ImageView iconView;

    public StatusDialog(Context context) {
        this.context = context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        this.dialog = dialogBuilder.create();
        this.contentView = LayoutInflater.from(context).inflate(LayoutIds.dialog_status, null);
        this.closeView = this.contentView.findViewById(ViewIds.iv_status_close);
        this.iconView = this.contentView.findViewById(ViewIds.iv_status_icon);
        // The three brand checks are independent and run in order, so a later match overrides an
        // earlier one. A build that is both secondary brand and secondary brand model shows the
        // model icon, and with no match the layout's own icon stays.
        if (BuildVariant.isPrimaryBrand()) {
            this.iconView.setBackgroundResource(DrawableIds.status_icon_primary);
        }

        if (BuildVariant.isSecondaryBrand()) {
            this.iconView.setBackgroundResource(DrawableIds.status_icon_secondary);
        }

        if (BuildVariant.isSecondaryBrandModel()) {
            this.iconView.setBackgroundResource(DrawableIds.status_icon_secondary_model);
        }

    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeView.setOnClickListener(listener);
    }

    public void show() {
        this.dialog.show();
        this.dialog.getWindow().setContentView(this.contentView);
        this.dialog.getWindow().setBackgroundDrawable(null);
    }
}
