/*
 * Takes the activity and the root view of its inflated layout and, in one constructor pass, stores
 * each looked-up view in a field of the activity and attaches a debounced click listener to every
 * clickable id. All fifteen listeners call the same onClick method with the clicked View, so that
 * method has to tell the sources apart by that View. Lookups run top to bottom, and the first
 * missing or wrongly typed view throws, leaving every later field unassigned and every later
 * listener unattached. unbind clears only the activity reference.
 */
package com.valdelix.hsfly.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.de.gps.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Connects the views of a ControlActivity layout to the activity's fields and routes their clicks
 * to it. Every id here goes through a Utils lookup and none is null-checked.
 * ControlFSHyActivity_ViewBinding, by contrast, treats some ids as optional.
 */
public class ControlActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. The click listeners below never read this
     * field, because each one captures the constructor's final target parameter instead.
     */
    private ControlActivity target;

    /**
     * Each of these keeps the view a click listener was attached to, assigned right after its
     * lookup succeeds. unbind leaves them as they are.
     */
    private View cameraShutView;
    private View albumBtnView;
    private View audioBtnView;
    private View backBtnView;
    private View moreBtnView;
    private View goHomeBtnView;
    private View functionBtnView;
    private View windowsBtnView;
    private View ptzBtnView;
    private View showAngleBtnView;
    private View shutBtnView;
    private View toFlyBtnView;
    private View sdStreamTvView;
    private View zoomUpBtnView;
    private View zoomDownBtnView;

    /**
     * source must contain every id below, for example the activity's content view. The fields of
     * target are assigned directly, so they cannot be private, and each one is non-null once this
     * constructor returns without throwing.
     */
    public ControlActivity_ViewBinding(final ControlActivity target, View source) {
        this.target = target;

        // Reused for each clickable lookup, so the same found View can be cast into an activity
        // field, kept in a View field and given a listener.
        View view;
        // The description string only feeds the exception message when the id is absent, naming
        // both the field and the method that need the view.
        view = Utils.findRequiredView(source, R.id.camera_shut, "field 'cameraShut' and method 'onClick'");
        // castView checks the found view against CustomButton and throws if the layout uses an
        // unrelated class, so the layout and the field type must agree.
        target.cameraShut = Utils.castView(view, R.id.camera_shut, "field 'cameraShut'", CustomButton.class);
        cameraShutView = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances and
        // re-enables it with a post to the view's handler. A second click on any bound view before
        // that post runs is dropped, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the captured constructor parameter, so clicks still reach the activity
                // even after unbind has set the target field to null.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_btn, "field 'albumBtn' and method 'onClick'");
        target.albumBtn = Utils.castView(view, R.id.album_btn, "field 'albumBtn'", CustomButton.class);
        albumBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.audio_btn, "field 'audioBtn' and method 'onClick'");
        target.audioBtn = Utils.castView(view, R.id.audio_btn, "field 'audioBtn'", CustomButton.class);
        audioBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These display-only views get no listener. findRequiredViewAsType finds and casts in one
        // step, throwing just like the two-step path above.
        target.remoteControlVIv = Utils.findRequiredViewAsType(source, R.id.remote_control_iv, "field 'remoteControlVIv'", ImageView.class);
        target.remoteControlTv = Utils.findRequiredViewAsType(source, R.id.remote_control_tv, "field 'remoteControlTv'", TextView.class);
        target.gpsStatusIv = Utils.findRequiredViewAsType(source, R.id.gps_status_iv, "field 'gpsStatusIv'", ImageView.class);
        target.planeVoltageIv = Utils.findRequiredViewAsType(source, R.id.plane_voltage_iv, "field 'planeVoltageIv'", ImageView.class);
        target.planeVoltageTv = Utils.findRequiredViewAsType(source, R.id.plane_voltage_tv, "field 'planeVoltageTv'", TextView.class);
        target.planeAlertTv = Utils.findRequiredViewAsType(source, R.id.plane_alert_tv, "field 'planeAlertTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", CustomButton.class);
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_btn, "field 'moreBtn' and method 'onClick'");
        // more_btn is bound as an ImageView rather than a CustomButton, so its layout element must
        // be an ImageView or a subclass.
        target.moreBtn = Utils.castView(view, R.id.more_btn, "field 'moreBtn'", ImageView.class);
        moreBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.go_home_btn, "field 'goHomeBtn' and method 'onClick'");
        target.goHomeBtn = Utils.castView(view, R.id.go_home_btn, "field 'goHomeBtn'", CustomButton.class);
        goHomeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.function_btn, "field 'functionBtn' and method 'onClick'");
        target.functionBtn = Utils.castView(view, R.id.function_btn, "field 'functionBtn'", CustomButton.class);
        functionBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
        target.heightTv = Utils.findRequiredViewAsType(source, R.id.height_tv, "field 'heightTv'", TextView.class);
        target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'distanceTv'", TextView.class);
        target.horizontalSpeedTv = Utils.findRequiredViewAsType(source, R.id.horizontal_speed_tv, "field 'horizontalSpeedTv'", TextView.class);
        target.verticalSpeedTv = Utils.findRequiredViewAsType(source, R.id.vertical_speed_tv, "field 'verticalSpeedTv'", TextView.class);
        target.videoTimeChronometer = Utils.findRequiredViewAsType(source, R.id.video_time_chronometer, "field 'videoTimeChronometer'", Chronometer.class);
        view = Utils.findRequiredView(source, R.id.windows_btn, "field 'windowsBtn' and method 'onClick'");
        // windows_btn, and show_angle_btn further down, are cast to ImageButton, unlike the
        // CustomButton type of most other clickable fields.
        target.windowsBtn = Utils.castView(view, R.id.windows_btn, "field 'windowsBtn'", ImageButton.class);
        windowsBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sdStreamLayout = Utils.findRequiredViewAsType(source, R.id.sd_stream_layout, "field 'sdStreamLayout'", LinearLayout.class);
        // VoltageSeekBar and the VerticalSeekBar used for zoomSeekBar come from
        // com.sj.baselibrary.view. The layout must use these classes or subclasses, or the cast
        // throws.
        target.voltageSeekBar = Utils.findRequiredViewAsType(source, R.id.voltage_seek_bar, "field 'voltageSeekBar'", VoltageSeekBar.class);
        view = Utils.findRequiredView(source, R.id.ptz_btn, "field 'ptzBtn' and method 'onClick'");
        target.ptzBtn = Utils.castView(view, R.id.ptz_btn, "field 'ptzBtn'", CustomButton.class);
        ptzBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_angle_btn, "field 'showAngleBtn' and method 'onClick'");
        target.showAngleBtn = Utils.castView(view, R.id.show_angle_btn, "field 'showAngleBtn'", ImageButton.class);
        showAngleBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.distanceUnitTv = Utils.findRequiredViewAsType(source, R.id.distance_unit_tv, "field 'distanceUnitTv'", TextView.class);
        target.heightUnitTv = Utils.findRequiredViewAsType(source, R.id.height_unit_tv, "field 'heightUnitTv'", TextView.class);
        target.horizontalSpeedUnitTv = Utils.findRequiredViewAsType(source, R.id.horizontal_speed_unit_tv, "field 'horizontalSpeedUnitTv'", TextView.class);
        target.verticalSpeedUnitTv = Utils.findRequiredViewAsType(source, R.id.vertical_speed_unit_tv, "field 'verticalSpeedUnitTv'", TextView.class);
        target.zoomSeekBar = Utils.findRequiredViewAsType(source, R.id.zoom_seek_bar, "field 'zoomSeekBar'", VerticalSeekBar.class);
        target.ptzLayout = Utils.findRequiredViewAsType(source, R.id.ptz_layout, "field 'ptzLayout'", LinearLayout.class);
        // From here on the ids are only clicked and never stored on the activity. The description
        // therefore names just the method, and no castView check is made.
        view = Utils.findRequiredView(source, R.id.shut_btn, "method 'onClick'");
        shutBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_fly_btn, "method 'onClick'");
        toFlyBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sd_stream_tv, "method 'onClick'");
        sdStreamTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // As with shut_btn, no activity field holds these two buttons, so onClick gets only the
        // View and has to go by its id or identity to act on them.
        view = Utils.findRequiredView(source, R.id.zoom_up_btn, "method 'onClick'");
        zoomUpBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.zoom_down_btn, "method 'onClick'");
        zoomDownBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Drops the activity reference and nothing else. Listeners stay attached and the View fields
     * keep their views. Calling it a second time just assigns null again and does not throw.
     */
    @Override
    public void unbind() {
        this.target = null;
    }
}
