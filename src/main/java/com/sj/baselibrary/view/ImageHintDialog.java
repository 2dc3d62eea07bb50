/*
 * Shows a hint dialog with an image and an optional message. Both are picked once in the
 * constructor from the build variant, MainApplication.cameraMode, MainApplication.protocol and the
 * highlighted and flying flags. Later changes to those static values are not reflected until a new
 * instance is built. show installs the inflated layout into the dialog window after showing it.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.baselibrary.model.ProtocolEnum;

import app.drone.BuildVariant;
import app.flight.MainApplication;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;
import res.StringIds;

public class ImageHintDialog {
    private Context context;
    private Dialog dialog;
    private ImageView icon;
    private boolean highlighted;
    private TextView messageView;
    private View view;
    private boolean flying = false;

    public ImageHintDialog(Context context){
        // Defaults to neither highlighted nor flying.
        this(context,false,false);
    }

    public ImageHintDialog(Context context, boolean highlighted, boolean flying){
        this.context = context;
        this.highlighted = highlighted;
        this.flying = flying;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        this.dialog = builder.create();
        // This call overrides the builder's non-cancelable setting, so a back press can close the
        // hint.
        this.dialog.setCancelable(true);
        LayoutInflater flater = LayoutInflater.from(this.context);
        this.view = flater.inflate(LayoutIds.imageHintDialog, null);
        this.icon = (ImageView)this.view.findViewById(IdRes.hintImage);
        this.messageView = (TextView)this.view.findViewById(IdRes.hintMessage);
        // The message is visible only in OEM or partner-model builds, though its text is still set
        // in every case below.
        if (BuildVariant.isOemBuild() || BuildVariant.isPartnerModelBuild()) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (BuildVariant.isPartnerModelBuild()){
            messageView.setText(StringIds.hintPartnerModel);
        } else {
            // An OEM build always gets the camera-mode 3/5 text, whatever the camera mode.
            if(MainApplication.cameraMode == 3 || MainApplication.cameraMode == 5 || BuildVariant.isOemBuild()){
                messageView.setText(StringIds.hintCameraMode35);
            } else if(MainApplication.cameraMode == 7 || MainApplication.cameraMode == 8){
                messageView.setText(StringIds.hintCameraMode78);
            } else {
                messageView.setText(StringIds.hintDefault);
            }
        }
        if (!BuildVariant.isOemBuild()) {
            // && binds tighter than ||, so the default image is used for any protocol other than
            // HACK_FLY, and for HACK_FLY in partner builds. Only a non-partner HACK_FLY build
            // reaches the highlighted, flying and idle choices, tested in that priority.
            if (BuildVariant.isPartnerBuild() && MainApplication.protocol == ProtocolEnum.HACK_FLY
                    || MainApplication.protocol != ProtocolEnum.HACK_FLY) {
                this.icon.setImageResource(DrawableRes.hintImageDefault);
            } else if (highlighted) {
                this.icon.setImageResource(DrawableRes.hintImageHighlighted);
            } else if (flying){
                this.icon.setImageResource(DrawableRes.hintImageFlying);
            } else {
                this.icon.setImageResource(DrawableRes.hintImageIdle);
            }
        } else {
            // OEM builds always use the idle image.
            this.icon.setImageResource(DrawableRes.hintImageIdle);
        }
    }

    public void dismiss(){
        this.dialog.dismiss();
    }

    public boolean isShowing(){
        return this.dialog.isShowing();
    }

    public void show(){
        this.dialog.show();
        this.dialog.getWindow().setContentView(this.view);
        this.dialog.getWindow().setBackgroundDrawable(null);
    }
}
