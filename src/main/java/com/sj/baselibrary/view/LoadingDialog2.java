/*
 * Wraps an AlertDialog whose window is replaced by a loading layout with a message, a confirm
 * button, a cancel button and a footer. Views are found in the constructor, so setMessage and the
 * listener setters work before or after showDialog. The layout goes into the window only when
 * showDialog runs.
 */
package com.sj.baselibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutIds;

public class LoadingDialog2 {
    private Activity activity;
    private Button confirmButton;
    private Button cancelButton;
    private View footerView;
    private TextView messageText;
    private View contentView;
    private Dialog dialog;

    /**
     * Hides confirm and the footer; cancel keeps its visibility.
     */
    public void hideButtons() {
        confirmButton.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    public void setConfirmListener(View.OnClickListener clickListener) {
        // Replaces the default listener that hides the dialog, so a caller's listener must dismiss
        // it if that is wanted.
        confirmButton.setOnClickListener(clickListener);
    }

    public void setCancelListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    public void setMessage(String text) {
        messageText.setText(text);
    }

    public LoadingDialog2(Activity activity) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity).create();
        // Window features must be requested before content is added, which happens later in
        // showDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 请求本窗体无标题栏
        contentView = LayoutInflater.from(activity).inflate(LayoutIds.dialog_loading, null);

        messageText = contentView.findViewById(IdRes.tv_title);
        confirmButton = contentView.findViewById(IdRes.btn_dialog_action);
        cancelButton = contentView.findViewById(IdRes.btn_cancel);
        footerView = contentView.findViewById(IdRes.view_footer);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
            }
        });
    }

    public void showDialog() {
        dialog.show();
        Window window = dialog.getWindow();
        // set padding to 0
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        // Set after show() so this layout replaces the content the AlertDialog puts in its window
        // when first shown.
        window.setContentView(contentView);
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size including system bars, so the dialog window
        // spans the entire screen.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        lp.width = displayMetrics.widthPixels;
        lp.height = displayMetrics.heightPixels;
        dialog.getWindow().setAttributes(lp);
    }
}
