/*
 * Wraps an AlertDialog whose content is replaced by a custom loading layout: an animated icon, a
 * title and a subtitle that switch between a normal look and an alert look. The constructor picks
 * a pair of animation-list resources from the build brand, the current protocol and three style
 * flags. setState applies one of the pair and schedules the dialog to close itself two seconds
 * after the most recent call. The layout is installed into the window only in show(), so show()
 * must run before the content appears.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj.baselibrary.model.ProtocolEnum;

import app.drone.BuildVariant;
import app.drone.SettingsStore;
import app.flight.MainApplication;
import resources.DrawableIds;
import app.resources.LayoutIds;
import res.StringIds;
import resources.ViewIds;
import app.log.ViewUtils;

public class LoadingDialog {
    private View contentView;
    private Context context;
    private Dialog dialog;
    /**
     * These style flags affect the frame choice only in the constructor's last branch (HACK_FLY on
     * a build that is neither brand), and usesCustomStyle also stops the normal state from moving
     * the indicator.
     */
    private boolean usesCustomStyle = false;
    private boolean isSimplified = false;
    private boolean isLocked = false;
    private ImageView iconView;
    private ImageView indicatorView;
    private TextView detailView;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Last applied state; it starts at 0, so the first setState(3) or setState(4) always applies.
     */
    private int state;
    private Handler handler;
    /**
     * Animation drawables for state 3 and state 4; setState casts each to AnimationDrawable, so
     * both must be frame animations.
     */
    private int normalFrameRes;
    private int alertFrameRes;

    public LoadingDialog(Context context) {
        this(context, false, false, false);
    }

    public LoadingDialog(Context context, boolean usesCustomStyle, boolean isSimplified, boolean isLocked) {
        this.context = context;
        this.usesCustomStyle = usesCustomStyle;
        this.isSimplified = isSimplified;
        this.isLocked = isLocked;
        this.handler = new Handler();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        this.dialog = dialogBuilder.create();
        // Applied after create(), so it overrides the builder's false and the dialog can be
        // cancelled with back.
        this.dialog.setCancelable(true);
        this.contentView = LayoutInflater.from(context).inflate(LayoutIds.dialog_loading, null);
        this.iconView = this.contentView.findViewById(ViewIds.iv_loading_anim);

        this.titleView = this.contentView.findViewById(ViewIds.tv_title);
        this.subtitleView = this.contentView.findViewById(ViewIds.tv_subtitle);
        this.indicatorView = this.contentView.findViewById(ViewIds.iv_indicator);
        this.detailView = this.contentView.findViewById(ViewIds.tv_detail);


        int normalRes;

        // The checks run in order and the first match wins. A primary brand always gets the
        // standard pair, and a secondary brand or any protocol other than HACK_FLY gets the basic
        // pair. Only HACK_FLY on a build of neither brand reaches the flag checks, where custom
        // beats simplified, and standard applies unless the dialog is locked.
        if (BuildVariant.isPrimaryBrand()) {
            normalRes = DrawableIds.anim_normal_standard;
            int alertRes = DrawableIds.anim_alert_standard;

            this.normalFrameRes = normalRes;
            this.alertFrameRes = alertRes;
        } else if (BuildVariant.isSecondaryBrand() && MainApplication.protocol == ProtocolEnum.HACK_FLY) {
            normalRes = DrawableIds.anim_normal_basic;
            int alertRes = DrawableIds.anim_alert_basic;

            this.normalFrameRes = normalRes;
            this.alertFrameRes = alertRes;
        } else if (MainApplication.protocol != ProtocolEnum.HACK_FLY) {
            normalRes = DrawableIds.anim_normal_basic;
            int alertRes = DrawableIds.anim_alert_basic;

            this.normalFrameRes = normalRes;
            this.alertFrameRes = alertRes;
        } else {
            // For example, HACK_FLY with usesCustomStyle false, isSimplified false and isLocked
            // true ends in the last else and uses the basic pair.
            if (usesCustomStyle) {
                normalRes = DrawableIds.anim_normal_custom;
                int alertRes = DrawableIds.anim_alert_custom;

                this.normalFrameRes = normalRes;
                this.alertFrameRes = alertRes;
            } else if (isSimplified) {
                normalRes = DrawableIds.anim_normal_simplified;
                int alertRes = DrawableIds.anim_alert_simplified;

                this.normalFrameRes = normalRes;
                this.alertFrameRes = alertRes;
            } else if (!isLocked) {
                normalRes = DrawableIds.anim_normal_standard;
                int alertRes = DrawableIds.anim_alert_standard;

                this.normalFrameRes = normalRes;
                this.alertFrameRes = alertRes;
            } else {
                normalRes = DrawableIds.anim_normal_basic;
                int alertRes = DrawableIds.anim_alert_basic;

                this.normalFrameRes = normalRes;
                this.alertFrameRes = alertRes;
            }

        }
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    /**
     * Posted by setState; it closes the dialog through dismiss().
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    // Updates the shown state and (re)schedules auto-dismiss after 2 s.
    public void setState(int state) {
        // Visuals change only when the state differs from the last applied one and the three views
        // were found. Values other than 3 and 4 change no visuals, but they are still recorded and
        // they clear the detail text.
        if (this.state != state) {
            if (this.titleView != null && this.iconView != null && this.subtitleView != null) {
                // The alert look sets the indicator's top margin to 0 dp.
                if (state == 4) {
                    this.titleView.setText(StringIds.loading_alert_title);
                    this.subtitleView.setText(StringIds.loading_alert_message);
                    this.iconView.setBackgroundResource(this.alertFrameRes);
                    ((AnimationDrawable) this.iconView.getBackground()).start();

                    ((LinearLayout.LayoutParams) this.indicatorView.getLayoutParams()).topMargin =
                            ViewUtils.dpToPx(context, 0f);
                    this.indicatorView.invalidate();
                } else if (state == 3) {
                    this.titleView.setText(StringIds.loading_normal_title);
                    this.subtitleView.setText(StringIds.loading_normal_message);
                    this.iconView.setBackgroundResource(this.normalFrameRes);
                    ((AnimationDrawable) this.iconView.getBackground()).start();

                    // With custom style the indicator margin stays as it was; otherwise the
                    // indicator is pulled up by 40 dp, converted to pixels for this context.
                    if (!this.usesCustomStyle) {
                        ((LinearLayout.LayoutParams) this.indicatorView.getLayoutParams()).topMargin =
                                ViewUtils.dpToPx(context, -40f);
                    }
                    this.indicatorView.invalidate();
                }



                // Both branches clear the detail text, whatever the unit setting is.
                if (SettingsStore.getInstance().getUnit() == 5){
                    this.detailView.setText("");
                }else {
                    this.detailView.setText("");
                }

                this.state = state;
            }
        }

        // Runs on every call, including repeats of the current state, so a stream of updates keeps
        // the dialog open until 2 s after the last one. Removing first leaves at most one
        // dismissal pending.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);

    }

    /**
     * The content view is set after show() so it replaces the layout AlertDialog installs when
     * first shown, and the null background removes the default dialog frame.
     */
    public void show() {
        this.dialog.show();
        this.dialog.getWindow().setContentView(this.contentView);
        this.dialog.getWindow().setBackgroundDrawable(null);
    }
}
