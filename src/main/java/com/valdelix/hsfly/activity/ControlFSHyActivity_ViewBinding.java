/*
 * Takes ControlFSHyActivity and the root of its inflated view tree and, in a single constructor
 * pass, assigns the activity's view fields and gives each clickable view found a debounced
 * listener that calls the activity's one onClick method. Besides the views shared with
 * ControlActivity, it binds a TrackView, calibration and crosshair images, GPS and test texts, an
 * alert background and a second vertical seek bar. Required lookups throw on the first missing or
 * wrongly typed view. Optional ones are skipped, and their View field stays null. unbind clears
 * only the activity reference.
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
import com.valdelix.hsfly.view.TrackView;
import com.valdelix.macrochip.sj.de.gps.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Does the same job as ControlActivity_ViewBinding, but for ControlFSHyActivity. Ids up to
 * ptz_seek_bar go through Utils lookups. The ids after it are looked up with plain
 * findViewById and wired only when present. That lets layouts for this activity leave out those
 * buttons.
 */
public class ControlFSHyActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. The anonymous listeners do not read it, since
     * they capture the constructor parameter of the same name.
     */
    private ControlFSHyActivity target;

    /**
     * Assigned only when a lookup succeeds. The fields for the ids after ptz_seek_bar stay null
     * when their view is absent from the layout.
     */
    private View albumBtnView;
    private View audioBtnView;
    private View backBtnView;
    private View moreBtnView;
    private View goHomeBtnView;
    private View functionBtnView;
    private View windowsBtnView;
    private View ptzBtnView;
    private View showAngleBtnView;
    private View cameraModeView;
    private View shutBtnView;
    private View toFlyBtnView;
    private View sdStreamTvView;
    private View zoomUpBtnView;
    private View zoomDownBtnView;
    private View cameraModePhotoView;
    private View cameraModeVideoView;
    private View cameraModeTimeLapseView;
    private View cameraShutView;
    private View steeringUpBtnView;
    private View steeringDownBtnView;

    /**
     * source must hold every required id, or construction stops with an exception part way. The
     * target fields are written directly, so they must be visible to this package.
     */
    public ControlFSHyActivity_ViewBinding(final ControlFSHyActivity target, View source) {
        this.target = target;

        // Holds each clickable view between its lookup, its cast into a field and the attaching of
        // its listener.
        View view;
        // Unlike ControlActivity's binding, these descriptions name only the field even though a
        // listener is attached too. The text only shows up in the exception message for a missing
        // id.
        view = Utils.findRequiredView(source, R.id.album_btn, "field 'albumBtn'");
        target.albumBtn = Utils.castView(view, R.id.album_btn, "field 'albumBtn'", CustomButton.class);
        albumBtnView = view;
        // The debounced listener shares one enabled flag with every other
        // DebouncingOnClickListener and re-enables it by a post, so near-simultaneous taps on two
        // bound views deliver only the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the final constructor parameter, not the target field, so clicks keep
                // reaching the activity after unbind.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.audio_btn, "field 'audioBtn'");
        target.audioBtn = Utils.castView(view, R.id.audio_btn, "field 'audioBtn'", CustomButton.class);
        audioBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Status views without listeners. A missing id or a view of another class throws here
        // before any later field is bound.
        target.remoteControlVIv = Utils.findRequiredViewAsType(source, R.id.remote_control_iv, "field 'remoteControlVIv'", ImageView.class);
        target.remoteControlTv = Utils.findRequiredViewAsType(source, R.id.remote_control_tv, "field 'remoteControlTv'", TextView.class);
        target.gpsStatusIv = Utils.findRequiredViewAsType(source, R.id.gps_status_iv, "field 'gpsStatusIv'", ImageView.class);
        target.planeVoltageIv = Utils.findRequiredViewAsType(source, R.id.plane_voltage_iv, "field 'planeVoltageIv'", ImageView.class);
        target.planeVoltageTv = Utils.findRequiredViewAsType(source, R.id.plane_voltage_tv, "field 'planeVoltageTv'", TextView.class);
        target.planeAlertTv = Utils.findRequiredViewAsType(source, R.id.plane_alert_tv, "field 'planeAlertTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
        target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", CustomButton.class);
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_btn, "field 'moreBtn'");
        // moreBtn is an ImageView field, so the more_btn element may be any ImageView subclass but
        // not a CustomButton-only type.
        target.moreBtn = Utils.castView(view, R.id.more_btn, "field 'moreBtn'", ImageView.class);
        moreBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.go_home_btn, "field 'goHomeBtn'");
        target.goHomeBtn = Utils.castView(view, R.id.go_home_btn, "field 'goHomeBtn'", CustomButton.class);
        goHomeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.function_btn, "field 'functionBtn'");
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
        view = Utils.findRequiredView(source, R.id.windows_btn, "field 'windowsBtn'");
        // windows_btn and show_angle_btn are cast to ImageButton, unlike the CustomButton type of
        // most other clickable fields.
        target.windowsBtn = Utils.castView(view, R.id.windows_btn, "field 'windowsBtn'", ImageButton.class);
        windowsBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sdStreamLayout = Utils.findRequiredViewAsType(source, R.id.sd_stream_layout, "field 'sdStreamLayout'", LinearLayout.class);
        target.voltageSeekBar = Utils.findRequiredViewAsType(source, R.id.voltage_seek_bar, "field 'voltageSeekBar'", VoltageSeekBar.class);
        view = Utils.findRequiredView(source, R.id.ptz_btn, "field 'ptzBtn'");
        target.ptzBtn = Utils.castView(view, R.id.ptz_btn, "field 'ptzBtn'", CustomButton.class);
        ptzBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_angle_btn, "field 'showAngleBtn'");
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
        // ptzLayout is looked up before zoomSeekBar here, the reverse of ControlActivity's
        // binding. The order only changes which missing id gets reported first.
        target.ptzLayout = Utils.findRequiredViewAsType(source, R.id.ptz_layout, "field 'ptzLayout'", LinearLayout.class);
        target.zoomSeekBar = Utils.findRequiredViewAsType(source, R.id.zoom_seek_bar, "field 'zoomSeekBar'", VerticalSeekBar.class);
        // test_text, track_view, cali_img and gps_value are required by this binding only. A
        // layout shared with ControlActivity would need all four to bind.
        target.testTx = Utils.findRequiredViewAsType(source, R.id.test_text, "field 'testTx'", TextView.class);
        // TrackView is the app's own view class from com.valdelix.hsfly.view. The track_view element
        // in the layout must be that class for the cast.
        target.trackView = Utils.findRequiredViewAsType(source, R.id.track_view, "field 'trackView'", TrackView.class);
        // ivCaliImg and gpsValue are plain display views. Their lookups throw like the others if
        // the ids are absent.
        target.ivCaliImg = Utils.findRequiredViewAsType(source, R.id.cali_img, "field 'ivCaliImg'", ImageView.class);
        target.gpsValue = Utils.findRequiredViewAsType(source, R.id.gps_value, "field 'gpsValue'", TextView.class);
        // The camera mode button itself is looked up through Utils with no null check. The
        // photo, video and time lapse choices further down are optional.
        view = Utils.findRequiredView(source, R.id.btn_camera_mode, "field 'cameraMode'");
        // Stored as a CustomButton, so btn_camera_mode must be that class or a subclass, like the
        // other CustomButton fields.
        target.cameraMode = Utils.castView(view, R.id.btn_camera_mode, "field 'cameraMode'", CustomButton.class);
        cameraModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Three ImageViews that take no clicks. A missing one stops binding before the optional
        // buttons below are wired.
        target.ivCross = Utils.findRequiredViewAsType(source, R.id.iv_cross, "field 'ivCross'", ImageView.class);
        target.ivWell = Utils.findRequiredViewAsType(source, R.id.iv_well, "field 'ivWell'", ImageView.class);
        target.ivPlusSign = Utils.findRequiredViewAsType(source, R.id.iv_plus_sign, "field 'ivPlusSign'", ImageView.class);
        // planeAlertBg is a RelativeLayout container, separate from the planeAlertTv text bound
        // earlier.
        target.planeAlertBg = Utils.findRequiredViewAsType(source, R.id.plane_alert_bg, "field 'planeAlertBg'", RelativeLayout.class);
        // ptzSeekBar is a VerticalSeekBar like zoomSeekBar. It is the last view looked up through
        // Utils.
        target.ptzSeekBar = Utils.findRequiredViewAsType(source, R.id.ptz_seek_bar, "field 'ptzSeekBar'", VerticalSeekBar.class);
        // The following views are optional in this layout
        view = source.findViewById(R.id.shut_btn);
        // Without this check, setOnClickListener would throw a NullPointerException for a layout
        // that omits shut_btn.
        if (view != null) {
            shutBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        // Same pattern: if to_fly_btn is absent, toFlyBtnView stays null and no listener exists
        // for it.
        view = source.findViewById(R.id.to_fly_btn);
        if (view != null) {
            toFlyBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        // sd_stream_tv is optional here, while the sdStreamLayout field above it is required.
        view = source.findViewById(R.id.sd_stream_tv);
        if (view != null) {
            sdStreamTvView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.zoom_up_btn);
        if (view != null) {
            zoomUpBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        // For example, if a layout has zoom_up_btn but not zoom_down_btn, the first gets a
        // listener and zoomUpBtnView is set, while zoomDownBtnView stays null and no exception is
        // raised.
        view = source.findViewById(R.id.zoom_down_btn);
        if (view != null) {
            zoomDownBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        // The photo, video and time lapse choices all call the same onClick as btn_camera_mode, so
        // onClick has to tell the four apart by the View it receives.
        view = source.findViewById(R.id.btn_camera_mode_photo);
        if (view != null) {
            cameraModePhotoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.btn_camera_mode_video);
        if (view != null) {
            cameraModeVideoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        // Each of the three mode choices is checked on its own, so a layout may contain any subset
        // of them.
        view = source.findViewById(R.id.btn_camera_mode_time_lapse_photography);
        if (view != null) {
            cameraModeTimeLapseView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        // In ControlActivity's binding, camera_shut is required and stored as cameraShut. Here it
        // may be absent and sets no activity field, only cameraShutView.
        view = source.findViewById(R.id.camera_shut);
        if (view != null) {
            cameraShutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        // The steering up and down buttons are bound only by this class, and each is wired only if
        // present.
        view = source.findViewById(R.id.steering_up_btn);
        if (view != null) {
            steeringUpBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.steering_down_btn);
        if (view != null) {
            steeringDownBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    /**
     * Only nulls the activity reference. Listeners stay on the views, and the View fields keep
     * whatever they were given. Repeated calls just assign null again.
     */
    @Override
    public void unbind() {
        target = null;
    }
}
