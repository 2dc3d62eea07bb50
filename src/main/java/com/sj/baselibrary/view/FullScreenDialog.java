/*
 * Shows an untitled dialog whose window is stretched to the display's full real size. It has a
 * close control that dismisses it and a confirm control whose action the caller supplies. The
 * layout is inflated once in the constructor. Each show puts it into the window and redoes the
 * sizing from the current display.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutIds;

public class FullScreenDialog {
    private TextView closeView;
    private TextView confirmView;
    private TextView infoView;
    private Context context;
    private Dialog dialog;
    private View view;

    public FullScreenDialog(Context context){
        this.context = context;
        this.dialog = new AlertDialog.Builder(this.context).create();
        // Requested before the dialog is first shown, while window features can still be set.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater flater = LayoutInflater.from(this.context);
        this.view = flater.inflate(LayoutIds.fullScreenDialog, null);
        closeView = (TextView)this.view.findViewById(IdRes.close);
        confirmView = (TextView)this.view.findViewById(IdRes.confirm);
        infoView = (TextView)this.view.findViewById(IdRes.info);
        closeView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                FullScreenDialog.this.dismiss();
            }
        });
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing(){
        return this.dialog.isShowing();
    }

    /**
     * Only the caller's listener runs on confirm; if the dialog should close, that listener must
     * call dismiss itself.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void show(){
        this.dialog.show();
        Window dialogWindow = this.dialog.getWindow();
        // Zero decor padding and a null background keep the window's default margins and frame
        // from shrinking the layout.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setContentView(this.view);
        dialogWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes system decoration areas, so on a 1080 by 2340 screen the window
        // is set to exactly 1080 by 2340 pixels.
        dialogWindow.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        this.dialog.getWindow().setAttributes(layoutParams);
    }
}
