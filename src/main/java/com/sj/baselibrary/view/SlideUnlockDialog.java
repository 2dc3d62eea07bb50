/*
 * Shows a cancelable dialog with a title, a message, a slide-to-unlock control and a cancel
 * button, using a custom layout installed into an AlertDialog window. Callers set the texts, an
 * optional icon and the unlock listener through setters that write straight to the views, so they
 * work before or after show(). The cancel button only dismisses the dialog, and whatever a
 * completed slide does is left to the listener.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelix.baselibrary.widgets.SlideUnLockView;

import app.resources.LayoutIds;
import resources.ViewIds;

public class SlideUnlockDialog {
    private View contentView;
    private Context context;
    private Dialog dialog;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private SlideUnLockView slideView;
    private Button cancelButton;

    public SlideUnlockDialog(Context context) {
        this.context = context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(true);
        this.dialog = dialogBuilder.create();
        this.contentView = LayoutInflater.from(context).inflate(LayoutIds.dialog_slide_unlock, null);
        this.iconView = this.contentView.findViewById(ViewIds.iv_slide_icon);
        // The icon stays hidden until setIconResource is called, which makes it visible.
        this.iconView.setVisibility(View.GONE);
        this.titleView = this.contentView.findViewById(ViewIds.tv_title);
        this.messageView = this.contentView.findViewById(ViewIds.tv_slide_message);
        this.slideView = this.contentView.findViewById(ViewIds.slide_unlock_view);
        this.cancelButton = this.contentView.findViewById(ViewIds.btn_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public void setIconResource(int resId) {
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setImageResource(resId);
    }

    public void setMessageResId(int resId) {
        this.messageView.setText(resId);
    }

    public void setMessage(CharSequence message) {
        this.messageView.setText(message);
    }

    /**
     * The listener goes straight to the slide view; this class does not dismiss the dialog on
     * unlock.
     */
    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener listener) {
        this.slideView.setOnUnLockListener(listener);
    }

    /**
     * Resolves the string with this dialog's context, then passes it to setSlideText.
     */
    public void setSlideTextRes(int resId) {
        this.setSlideText(this.context.getResources().getString(resId));
    }

    public void setSlideText(String text) {
        this.slideView.setText(text);
    }

    public void setTitleRes(int resId) {
        this.titleView.setText(resId);
    }

    /**
     * The content is set after show() so it replaces AlertDialog's own layout, and the null
     * background drops the default frame.
     */
    public void show() {
        this.dialog.show();
        this.dialog.getWindow().setContentView(this.contentView);
        this.dialog.getWindow().setBackgroundDrawable(null);
    }
}
