/*
 * Wraps an AlertDialog whose window is replaced by a slide-to-unlock layout with an optional icon,
 * a title, a subtitle, a slider and a button. The setters work on views found in the constructor,
 * so they can be called before showDialog, which installs the layout.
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

import app.resources.IdRes;
import app.resources.LayoutIds;

import com.valdelix.baselibrary.widgets.SlideUnLockView;

public class SlideUnlockDialog2 {
    private Context context;
    private Dialog dialog;
    private View contentView;

    private ImageView iconView;
    private TextView titleText;
    private TextView subtitleText;
    private SlideUnLockView slideView;
    private Button cancelButton;

    public SlideUnlockDialog2(Context context) {
        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The builder marks the dialog non-cancelable, and showDialog later allows closing it with
        // a touch outside.
        builder.setCancelable(false);
        dialog = builder.create();
        contentView = LayoutInflater.from(context).inflate(LayoutIds.dialog_slide_unlock, null);

        iconView = contentView.findViewById(IdRes.iv_icon);
        // The icon stays hidden until setIcon makes it visible.
        iconView.setVisibility(View.GONE);
        titleText = contentView.findViewById(IdRes.tv_title);
        subtitleText = contentView.findViewById(IdRes.tv_subtitle);
        slideView = contentView.findViewById(IdRes.slide_unlock_view);
        // The button stored as cancelButton is btn_dialog_action, and it has no listener until
        // setCancelListener is called.
        cancelButton = contentView.findViewById(IdRes.btn_dialog_action);
    }

    public void setCancelListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    public void setIcon(int resourceId) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resourceId);
    }

    public void setSubtitle(int textId) {
        subtitleText.setText(textId);
    }

    public void setUnlockListener(SlideUnLockView.OnUnLockListener unLockListener) {
        slideView.setOnUnLockListener(unLockListener);
    }

    public void setSlideEnabled(boolean enabled) {
        slideView.setEnabled(enabled);
    }

    public void setSlideText(String text) {
        slideView.setText(text);
    }

    public void setTitle(int textId) {
        titleText.setText(textId);
    }

    public void showDialog() {
        dialog.show();
        // The content is replaced after show(), and the null background removes the default dialog
        // frame.
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
        // A tap outside the window closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
    }
}
