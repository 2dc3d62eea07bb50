package com.valdelix.hsfly.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import base.BaseControlActivity;
import base.BaseControlFSActivity;
import base.ConnectManager;

import callback.RecordCallback;
import callback.VrCallback;

import com.bravetra.activity.MediaActivity;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.view.CameraButton;
import com.sj.baselibrary.view.CameraModePopup;
import com.sj.baselibrary.view.DroneAngleView;
import com.sj.baselibrary.view.FlightMapView;
import com.sj.baselibrary.view.FunctionSlideDialog;
import com.sj.baselibrary.view.LoadingDialog;
import com.sj.baselibrary.view.MagCalibrationDialog;
import com.sj.baselibrary.view.PhotoAnimView;
import com.sj.baselibrary.view.SettingDialogFragment;
import com.sj.baselibrary.view.SlideUnlockDialog;
import com.sj.baselibrary.view.TakeOffDialog;
import com.sj.baselibrary.view.TimeLapseIntervalPopup;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.sj.baselibrary.view.WaitingDialog;
import com.sj.baselibrary.view.WeakGpsDialog;
import com.sj.baselibrary.view.ZoomPopup;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import app.flight.MainApplication;
import com.valdelix.hsfly.view.FunctionFSPopupWindow;
import com.valdelix.hsfly.view.TrackView;
import com.valdelix.macrochip.mode.FSFlyStateDataInfoByLS;
import com.valdelix.macrochip.sdk.FSDataUtil;
import com.valdelix.macrochip.sj.de.gps.R;

import command.FlyControl;
import command.FlySettings;
import command.RecordLog;
import app.drone.SoundPlayer;
import command.TrackControl;

import config.MediaConfig;

import data.ByteUtil;
import data.FlightRecorder;
import data.NumberUtil;

import dialog.SurroundDialog;

import drone.DetectFrameProcessor;
import drone.FollowController;
import drone.FrameProcessor;
import drone.GestureThread;
import drone.SettingsRequestTask;
import drone.SurroundThread;
import drone.control.TickScheduler;
import drone.TrackFrameProcessor;
import drone.TrackThread;

import filter.FilterType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scale.ScaleMode;

import settings.ReticleConfig;

import io.reactivex.rxjava3.disposables.Disposable;

import util.FileLogger;
import util.GpsUtil;
import util.HexUtil;
import util.LogUtil;
import util.ViewUtil;
import util.VoicePlayer;

import video.VideoEffects;

public class ControlFSHyActivity extends BaseControlFSActivity {
    private LoadingDialog loadingDialog;
    private SurroundThread surroundThread;
    private int lastAlertRes;
    private int lastReturnState;
    private float planeVoltage;
    private float remoteVoltage;
    private Disposable settingsRequest;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.audio_btn)
    CustomButton audioBtn;
    @BindView(R.id.back_btn)
    CustomButton backBtn;
    @BindView(R.id.btn_camera_mode)
    CustomButton cameraMode;
    @BindView(R.id.distance_tv)
    TextView distanceTv;
    @BindView(R.id.distance_unit_tv)
    TextView distanceUnitTv;
    @BindView(R.id.function_btn)
    CustomButton functionBtn;
    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;
    @BindView(R.id.gps_status_iv)
    ImageView gpsStatusIv;
    @BindView(R.id.gps_value)
    TextView gpsValue;
    private TimeLapseIntervalPopup timeLapsePopup;
    @BindView(R.id.height_tv)
    TextView heightTv;
    @BindView(R.id.height_unit_tv)
    TextView heightUnitTv;
    @BindView(R.id.horizontal_speed_tv)
    TextView horizontalSpeedTv;
    @BindView(R.id.horizontal_speed_unit_tv)
    TextView horizontalSpeedUnitTv;
    private FunctionFSPopupWindow functionPopup;
    @BindView(R.id.iv_cali_img)
    ImageView ivCaliImg;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.iv_plus_sign)
    ImageView ivPlusSign;
    @BindView(R.id.iv_well)
    ImageView ivWell;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.more_btn)
    ImageView moreBtn;
    @BindView(R.id.plane_alert_bg)
    RelativeLayout planeAlertBg;
    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;
    @BindView(R.id.plane_voltage_iv)
    ImageView planeVoltageIv;
    @BindView(R.id.plane_voltage_tv)
    TextView planeVoltageTv;
    @BindView(R.id.ptz_btn)
    CustomButton ptzBtn;
    @BindView(R.id.ptz_layout)
    LinearLayout ptzLayout;
    @BindView(R.id.ptz_seek_bar)
    VerticalSeekBar ptzSeekBar;
    private WaitingDialog waitingDialog;
    @BindView(R.id.remote_control_tv)
    TextView remoteControlTv;
    @BindView(R.id.remote_control_v_iv)
    ImageView remoteControlVIv;
    @BindView(R.id.sd_stream_layout)
    LinearLayout sdStreamLayout;
    @BindView(R.id.show_angle_btn)
    ImageButton showAngleBtn;
    @BindView(R.id.test_tx)
    TextView testTx;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.track_view)
    TrackView trackView;
    @BindView(R.id.vertical_speed_tv)
    TextView verticalSpeedTv;
    @BindView(R.id.vertical_speed_unit_tv)
    TextView verticalSpeedUnitTv;
    @BindView(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;
    @BindView(R.id.voltage_seek_bar)
    VoltageSeekBar voltageSeekBar;
    @BindView(R.id.windows_btn)
    ImageButton windowsBtn;
    @BindView(R.id.zoom_seek_bar)
    VerticalSeekBar zoomSeekBar;
    private int ptzAngle = 0;
    private CameraModePopup cameraModePopup = null;
    /**
     * The interval passed to recordTimeLapse is also the divisor for the displayed time, so it
     * must stay nonzero.
     */
    private int timeLapseInterval = 10;
    private boolean showAlert = false;
    private boolean voiceEnabled = true;
    private boolean isSurrounding = false;
    private boolean isFollowing = false;
    private boolean isPointFlying = false;
    private boolean isLowVoltage = false;
    private boolean promptEnabled = true;
    private boolean firstShow = true;
    private boolean waitingShowing = false;
    private int waitCount = 0;
    private boolean isVrMode = false;
    private boolean isGestureMode = false;
    private boolean isTrackMode = false;
    private boolean isFilterMode = false;
    private boolean isZoomMode = false;
    private int zoomLevel = 0;
    private boolean videoModeSwitched = false;
    private boolean mapReady = false;
    private boolean calibrating = false;
    /**
     * Created up front, so readers before the first 5000 packet get an object instead of null;
     * each packet then replaces it.
     */
    private FSFlyStateDataInfoByLS flyData = new FSFlyStateDataInfoByLS();
    /**
     * Starts at 2, so the first packet triggers no waypoint or follow transition unless its
     * navState differs.
     */
    private int lastNavState = 2;
    /**
     * The motor-unlock and magnetometer-request edges are detected against these previous-packet
     * values.
     */
    private int lastMotorUnlock = 0;
    private boolean motorUnlocked = false;
    private int magCalibrating = 0;
    private int lastMagCalReq = 0;
    private boolean gpsMode = false;
    private boolean voiceReady = true;
    private int batteryPercent = 101;
    private MagCalibrationDialog magCalibrationDialog = null;
    private boolean cameraModePopupShowing = false;
    private int gpsCount = 0;
    private boolean isVideoRecording = false;
    private boolean isCapturing = false;
    private float zoomScale = 1.0F;
    private boolean firstSettings = true;

    private void initView() {
        handCountDownTv = (TextView) findViewById(R.id.hand_count_down_tv);
        angleView = (DroneAngleView) findViewById(R.id.angle_view);
        shutBtn = findViewById(R.id.shut_btn);
        photoAnimView = (PhotoAnimView) findViewById(R.id.photo_anim_view);
        photoReceiveTv = (TextView) findViewById(R.id.photo_receive_tv);
        streamTv = (TextView) findViewById(R.id.stream_tv);
        toFlyBtn = (CustomButton) findViewById(R.id.to_fly_btn);
        sdStreamTv = (TextView) findViewById(R.id.sd_stream_tv);
        // audioBtn must hold a Boolean tag and windowsBtn an Integer tag before any click, because
        // the handlers cast and unbox them and a null tag would throw. For windowsBtn, 0 means the
        // preview is full screen and 1 means the map is.
        audioBtn.setTag(Boolean.FALSE);
        windowsBtn.setTag(Integer.valueOf(0));
        planeAlertTv.setVisibility(View.VISIBLE);
        zoomSeekBar.setCanTouch(true);
        loadingDialog = new LoadingDialog(this);
        SettingsRequestTask requestTask = new SettingsRequestTask();
        // runs every 300 ms until the setting data (5003) arrives
        settingsRequest = TickScheduler.getInstance().createInterval(0L, 300L).subscribe(requestTask);
    }

    private void onMagCalibrationStart(View view) {
        magCalibrationDialog.dismissDialog();
        ivCaliImg.setBackgroundResource(R.drawable.ic_mag_start);
        ivCaliImg.setVisibility(View.VISIBLE);
    }

    private void setTimeLapseInterval(int timeLapseInterval) {
        this.timeLapseInterval = timeLapseInterval;
    }

    /**
     * Starts or stops recording with one shared callback. Time-lapse mode goes to recordTimeLapse
     * with the current interval; every other mode goes to recordVideo, with audio taken from
     * audioBtn's tag.
     */
    private void record(boolean start) {
        RecordCallback callback = new RecordCallback() {
            private void enableShutter() {
                ViewUtil.setEnabled(ControlFSHyActivity.this.shutBtn, true);
                ControlFSHyActivity.this.shutBtn.setEnabled(true);
            }

            private void updateTimeLapseTime(Chronometer chronometer) {
                // Shows elapsed real time divided by the interval: 60 s of recording with interval
                // 10 shows 00:06. timeLapseInterval must be nonzero, or the long division throws.
                long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / ControlFSHyActivity.this.timeLapseInterval;
                DateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
                ControlFSHyActivity.this.videoTimeChronometer.setText(format.format(new Date(time)));
            }

            private void enableShutterAfterStop() {
                ViewUtil.setEnabled(ControlFSHyActivity.this.shutBtn, true);
                ControlFSHyActivity.this.shutBtn.setEnabled(true);
            }

            @Override
            public void onRecordStart() {
                ((CameraButton) ControlFSHyActivity.this.shutBtn).setRecordState(true);
                // With audio on, SoundPlayer is disabled for the whole recording and re-enabled in
                // onRecordStop.
                if ((Boolean) ControlFSHyActivity.this.audioBtn.getTag()) {
                    SoundPlayer.setEnabled(false);
                }
                ControlFSHyActivity.this.isVideoRecording = true;
                SoundPlayer.play(ControlFSHyActivity.this.getContext(), R.raw.video_rec);
                ControlFSHyActivity.this.isRecording = true;
                ViewUtil.setEnabled(ControlFSHyActivity.this.albumBtn, false);
                ViewUtil.setEnabled(ControlFSHyActivity.this.cameraMode, false);
                ViewUtil.setEnabled(ControlFSHyActivity.this.audioBtn, false);
                // The tick listener is cleared first, so a listener left from a previous
                // time-lapse never runs during a plain video.
                ControlFSHyActivity.this.videoTimeChronometer.setOnChronometerTickListener(null);
                ControlFSHyActivity.this.videoTimeChronometer.setVisibility(View.VISIBLE);
                ControlFSHyActivity.this.videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
                ControlFSHyActivity.this.videoTimeChronometer.start();
                RecordLog.start();
                FileLogger.write("\u5f55\u50cf\u5f00\u59cb");
                // The shutter is locked for 3 s after both start and stop, so a second press
                // cannot reach record() within that window.
                ViewUtil.setEnabled(ControlFSHyActivity.this.shutBtn, false);
                ControlFSHyActivity.this.shutBtn.setEnabled(false);
                ControlFSHyActivity.this.handler.postDelayed(() -> enableShutter(), 3000L);
                if (((CameraButton) ControlFSHyActivity.this.shutBtn).getMode() == CameraButton.Mode.TIME_LAPSE_PHOTOGRAPHY) {
                    ControlFSHyActivity.this.videoTimeChronometer.setOnChronometerTickListener(chronometer -> updateTimeLapseTime(chronometer));
                }
            }

            @Override
            public void onRecordStop() {
                ((CameraButton) ControlFSHyActivity.this.shutBtn).setRecordState(false);
                ControlFSHyActivity.this.isVideoRecording = false;
                ControlFSHyActivity.this.isRecording = false;
                SoundPlayer.setEnabled(true);
                SoundPlayer.play(ControlFSHyActivity.this.getContext(), R.raw.video_rec);
                ViewUtil.setEnabled(ControlFSHyActivity.this.albumBtn, true);
                ViewUtil.setEnabled(ControlFSHyActivity.this.audioBtn, true);
                ViewUtil.setEnabled(ControlFSHyActivity.this.cameraMode, true);
                ControlFSHyActivity.this.videoTimeChronometer.setVisibility(View.INVISIBLE);
                ControlFSHyActivity.this.videoTimeChronometer.stop();
                RecordLog.stop();
                FileLogger.write("\u5f55\u50cf\u7ed3\u675f");
                ViewUtil.setEnabled(ControlFSHyActivity.this.shutBtn, false);
                ControlFSHyActivity.this.shutBtn.setEnabled(false);
                ControlFSHyActivity.this.handler.postDelayed(() -> enableShutterAfterStop(), 3000L);
            }
        };
        if (((CameraButton) shutBtn).getMode() == CameraButton.Mode.TIME_LAPSE_PHOTOGRAPHY) {
            recordTimeLapse(start, timeLapseInterval, callback);
        } else {
            recordVideo(start, (Boolean) audioBtn.getTag(), callback);
        }
    }

    /**
     * Settings are read on creation and again each time the settings dialog closes. A unitMode
     * other than 5, 10 or 15 leaves the unit labels as they were.
     */
    private void loadSettings() {
        FlySettings settings = FlySettings.getInstance();
        showAlert = settings.isAlertShown();
        voiceEnabled = settings.isVoiceEnabled();
        this.unitMode = settings.getUnit();
        View alertView;
        int visibility;
        if (showAlert) {
            alertView = this.planeAlertTv;
            visibility = View.VISIBLE;
        } else {
            alertView = this.planeAlertTv;
            visibility = View.GONE;
        }
        alertView.setVisibility(visibility);
        // 5: imperial, 10: metric with m/s, 15: metric with km/h
        int unitMode = this.unitMode;
        if (unitMode != 5) {
            if (unitMode != 10) {
                if (unitMode == 15) {
                    distanceUnitTv.setText("m");
                    heightUnitTv.setText("m");
                    horizontalSpeedUnitTv.setText("km/h");
                    verticalSpeedUnitTv.setText("m/s");
                }
            } else {
                distanceUnitTv.setText("m");
                heightUnitTv.setText("m");
                horizontalSpeedUnitTv.setText("m/s");
                verticalSpeedUnitTv.setText("m/s");
            }
        } else {
            distanceUnitTv.setText("ft");
            heightUnitTv.setText("ft");
            horizontalSpeedUnitTv.setText("ft/s");
            verticalSpeedUnitTv.setText("ft/s");
        }
        FlightMapView map = mapView;
        if (map != null) {
            map.setShowToFlyLine(settings.isShowFlyLine());
        }
    }

    /**
     * Only one icon fits, so the first active function in this order wins: gesture photo, gesture
     * video, VR, track, follow, surround, screen, filter, zoom.
     */
    private void updateFunctionIcon() {
        CustomButton button;
        int icon;
        if (this.functionPopup.isGesturePhotoOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_gesture_photo_on;
        } else if (this.functionPopup.isGestureVideoOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_gesture_video_on;
        } else if (this.functionPopup.isVrOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_vr_on;
        } else if (this.functionPopup.isTrackOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_track_on;
        } else if (this.functionPopup.isFollowOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_gps_follow_on;
        } else if (this.functionPopup.isSurroundOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_function_surround_fs_press;
        } else if (this.functionPopup.isScreenOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_function_screen_press;
        } else if (this.functionPopup.isFilterOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_function_filter_on;
        } else if (this.functionPopup.isZoomOn()) {
            button = this.functionBtn;
            icon = R.drawable.ic_function_zoom_press;
        } else {
            button = this.functionBtn;
            icon = R.drawable.icon_function;
        }
        button.setImageResource(icon);
    }

    private void initListener() {
        ptzSeekBar.setProgress(0);
        mapView.setOnSendPointClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlFSHyActivity.this.onClick(view);
            }
        });
        functionPopup.setOnFunctionClickListener(new FunctionFSPopupWindow.OnFunctionClickListener() {
            // The centre uses flyData's raw fields: Altitude in tenths, Lat and Lon in degrees
            // times 10^7. The thread is stopped and cleared 1 s after it starts. After that,
            // surround state follows isCircleFly and FlyMode 6 in the 5000 packets.
            private void startSurround(SurroundDialog surroundDialog) {
                surroundDialog.dismissDialog();
                ControlFSHyActivity.this.surroundThread = new SurroundThread();
                ControlFSHyActivity.this.surroundThread.setRadius(surroundDialog.getRadius());
                ControlFSHyActivity.this.surroundThread.setCenter(ControlFSHyActivity.this.flyData.Altitude, ControlFSHyActivity.this.flyData.Lat,
                        ControlFSHyActivity.this.flyData.Lon);
                ControlFSHyActivity.this.surroundThread.start();
                ControlFSHyActivity.this.functionPopup.setSurroundOn(true);
                ControlFSHyActivity.this.updateFunctionIcon();
                ControlFSHyActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ControlFSHyActivity.this.surroundThread != null) {
                            ControlFSHyActivity.this.surroundThread.stopSurround();
                            ControlFSHyActivity.this.surroundThread = null;
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onFunctionClick(int id) {
                SlideUnlockDialog unlockDialog;
                SlideUnLockView.OnUnLockListener unlockListener;
                switch (id) {
                    case R.id.filter_btn:
                        ControlFSHyActivity.this.showFilterPopup();
                        return;
                    case R.id.fly_line_btn:
                        {
                            // This uses the same layout as windows_btn switching to map full
                            // screen, and it is skipped when the map is already full screen.
                            if (((Integer) ControlFSHyActivity.this.windowsBtn.getTag()).intValue() != 1) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ControlFSHyActivity.this.mapView.getLayoutParams();
                                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                layoutParams.leftMargin = 0;
                                layoutParams.bottomMargin = 0;
                                ControlFSHyActivity.this.mapView.setLayoutParams(layoutParams);
                                FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) ControlFSHyActivity.this.previewLayout.getLayoutParams();
                                previewParams.gravity = Gravity.BOTTOM;
                                previewParams.width = ViewUtil.dp2px(ControlFSHyActivity.this.getContext(), 142.0F);
                                previewParams.height = ViewUtil.dp2px(ControlFSHyActivity.this.getContext(), 80.0F);
                                previewParams.leftMargin = ViewUtil.dp2px(ControlFSHyActivity.this.getContext(), 13.0F);
                                previewParams.bottomMargin = ViewUtil.dp2px(ControlFSHyActivity.this.getContext(), 13.0F);
                                ControlFSHyActivity.this.previewLayout.setLayoutParams(previewParams);
                                ControlFSHyActivity.this.mapView.setFullScreen(true);
                                ControlFSHyActivity.this.rootLayout.getChildAt(3).bringToFront();
                                ControlFSHyActivity.this.rootLayout.getChildAt(0).bringToFront();
                                ControlFSHyActivity.this.rootLayout.getChildAt(0).bringToFront();
                                ControlFSHyActivity.this.rootLayout.getChildAt(0).bringToFront();
                                ControlFSHyActivity.this.rootLayout.getChildAt(0).bringToFront();
                                ViewUtil.hide(ControlFSHyActivity.this.sdStreamLayout);
                                ControlFSHyActivity.this.windowsBtn.setTag(Integer.valueOf(1));
                                ControlFSHyActivity.this.showAngleBtn.setVisibility(View.VISIBLE);
                                if (ViewUtil.isVisible(ControlFSHyActivity.this.angleView)) {
                                    ControlFSHyActivity.this.angleView.setVisibility(View.GONE);
                                    ControlFSHyActivity.this.mapView.setVisibility(View.VISIBLE);
                                    ControlFSHyActivity.this.previewLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            ControlFSHyActivity.this.mapView.setFlyLineMode(true);
                            ControlFSHyActivity.this.mapView.refresh();
                            View[] views = new View[7];
                            views[0] = ControlFSHyActivity.this.toFlyBtn;
                            views[1] = ControlFSHyActivity.this.goHomeBtn;
                            views[2] = ControlFSHyActivity.this.functionBtn;
                            views[3] = ControlFSHyActivity.this.shutBtn;
                            views[4] = ControlFSHyActivity.this.albumBtn;
                            views[5] = ControlFSHyActivity.this.audioBtn;
                            views[6] = ControlFSHyActivity.this.cameraMode;
                            ViewUtil.hide(views);
                            return;
                        }
                    case R.id.follow_btn:
                        {
                            // Checks run in this order, and the first failure shows its toast.
                            // Already following turns follow off instead. The distance check is
                            // skipped when the phone has no location.
                            if (!ConnectManager.getInstance().isConnected()) {
                                ControlFSHyActivity.this.showToast(R.string.text_no_connect);
                                return;
                            }
                            if (ControlFSHyActivity.this.followController.isFollowing()) {
                                ControlFSHyActivity.this.followController.setFollowing(false);
                                ControlFSHyActivity.this.functionPopup.setFollowOn(false);
                                ControlFSHyActivity.this.updateFunctionIcon();
                                FlyControl.clearFunction();
                                FlyControl.cancelTask();
                                return;
                            }
                            if (ControlFSHyActivity.this.isLowVoltage) {
                                ControlFSHyActivity.this.showToast(R.string.low_power_hint);
                                return;
                            }
                            if (ControlFSHyActivity.this.followController.getLocation() != null) {
                                double longitude = ControlFSHyActivity.this.followController.getLocation().getLongitude();
                                double latitude = ControlFSHyActivity.this.followController.getLocation().getLatitude();
                                // Follow cannot start when the phone is farther than 50 from the
                                // drone; the 5000 handler cancels an active follow beyond 45.
                                if (GpsUtil.distance(longitude, latitude, ControlFSHyActivity.this.droneLongitude,
                                        ControlFSHyActivity.this.droneLatitude) > 50.0) {
                                    ControlFSHyActivity.this.showToast(R.string.gps_follow_far_away);
                                    return;
                                }
                            }
                            if (ControlFSHyActivity.this.altitude < 15.0F) {
                                ControlFSHyActivity.this.showToast(R.string.attitude_over_15);
                                return;
                            }
                            // A reported location accuracy worse than 10 blocks follow.
                            if (ControlFSHyActivity.this.followController.getAccuracy() > 10.0F) {
                                ControlFSHyActivity.this.showToast(R.string.weak_satellite_signal);
                                return;
                            }
                            FunctionSlideDialog dialog = new FunctionSlideDialog(ControlFSHyActivity.this.getContext(), FunctionSlideDialog.Type.FOLLOW_GPS);
                            dialog.setTitleRes(R.string.tips);
                            dialog.setMessageRes(R.string.follow_dialog_message);
                            dialog.setSlideTextRes(R.string.follow_dialog_slide);
                            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    dialog.dismissDialog();
                                    ControlFSHyActivity.this.functionPopup.setFollowOn(true);
                                    ControlFSHyActivity.this.followController.setFollowing(true);
                                    ControlFSHyActivity.this.updateFunctionIcon();
                                }
                            });
                            dialog.showDialog();
                            return;
                        }
                    case R.id.gesture_photo_btn:
                        {
                            if (!ConnectManager.getInstance().isConnected()) {
                                ControlFSHyActivity.this.showToast(R.string.text_no_connect);
                                return;
                            }
                            // One GestureThread serves both gesture modes. Detect mode 1 is used
                            // for photo and 0 for video.
                            GestureThread gestureThread = ControlFSHyActivity.this.gestureThread;
                            if (gestureThread == null) {
                                unlockDialog = new SlideUnlockDialog(ControlFSHyActivity.this.getContext());
                                unlockDialog.setIconRes(R.drawable.ic_unlock_gesture);
                                unlockDialog.setTitleRes(R.string.tips);
                                unlockDialog.setMessageText(ControlFSHyActivity.this.getGesturePhotoHint());
                                unlockDialog.setSlideTextRes(R.string.detector_hand_dialog_message);
                                SlideUnlockDialog dialog = unlockDialog;
                                unlockListener = new SlideUnLockView.OnUnLockListener() {
                                    @Override
                                    public void onSuccess() {
                                        dialog.dismissDialog();
                                        ControlFSHyActivity.this.gestureThread = new GestureThread(ControlFSHyActivity.this.handler);
                                        ControlFSHyActivity.this.gestureThread.setDetectMode(1);
                                        ControlFSHyActivity.this.gestureThread.start();
                                        ControlFSHyActivity.this.functionPopup.setGesturePhotoOn(true);
                                        ControlFSHyActivity.this.updateFunctionIcon();
                                    }
                                };
                                unlockDialog.setOnUnLockListener(unlockListener);
                                unlockDialog.showDialog();
                                return;
                            }
                            gestureThread.stopDetect();
                            ControlFSHyActivity.this.gestureThread = null;
                            ControlFSHyActivity.this.functionPopup.setGesturePhotoOn(false);
                            break;
                        }
                    case R.id.gesture_video_btn:
                        {
                            if (!ConnectManager.getInstance().isConnected()) {
                                ControlFSHyActivity.this.showToast(R.string.text_no_connect);
                                return;
                            }
                            GestureThread gestureThread = ControlFSHyActivity.this.gestureThread;
                            if (gestureThread == null) {
                                unlockDialog = new SlideUnlockDialog(ControlFSHyActivity.this.getContext());
                                unlockDialog.setIconRes(R.drawable.ic_unlock_gesture_video);
                                unlockDialog.setTitleRes(R.string.tips);
                                unlockDialog.setMessageText(ControlFSHyActivity.this.getGestureVideoHint());
                                unlockDialog.setSlideTextRes(R.string.detector_hand_dialog_message);
                                SlideUnlockDialog dialog = unlockDialog;
                                unlockListener = new SlideUnLockView.OnUnLockListener() {
                                    @Override
                                    public void onSuccess() {
                                        dialog.dismissDialog();
                                        ControlFSHyActivity.this.gestureThread = new GestureThread(ControlFSHyActivity.this.handler);
                                        ControlFSHyActivity.this.gestureThread.setDetectMode(0);
                                        ControlFSHyActivity.this.gestureThread.start();
                                        ControlFSHyActivity.this.functionPopup.setGestureVideoOn(true);
                                        ControlFSHyActivity.this.updateFunctionIcon();
                                    }
                                };
                                unlockDialog.setOnUnLockListener(unlockListener);
                                unlockDialog.showDialog();
                                return;
                            }
                            gestureThread.stopDetect();
                            ControlFSHyActivity.this.gestureThread = null;
                            ControlFSHyActivity.this.functionPopup.setGestureVideoOn(false);
                            break;
                        }
                    case R.id.music_btn:
                        if (!ConnectManager.getInstance().isConnected()) {
                            ControlFSHyActivity.this.showToast(R.string.text_no_connect);
                            return;
                        }
                        ControlFSHyActivity.this.controlLayout.setVisibility(View.GONE);
                        ControlFSHyActivity.this.musicLayout.setVisibility(View.VISIBLE);
                        ControlFSHyActivity.this.rootLayout.addView(ControlFSHyActivity.this.musicLayout);
                        ControlFSHyActivity.this.mapView.setVisibility(View.GONE);
                        ControlFSHyActivity.this.mapView.onHidden();
                        return;
                    case R.id.surround_btn:
                        {
                            if (!ConnectManager.getInstance().isConnected()) {
                                ControlFSHyActivity.this.showToast(R.string.text_no_connect);
                                return;
                            }
                            // Turning surround off sends clearFunction and then cancelTask, and
                            // the break falls through to updateFunctionIcon.
                            if (ControlFSHyActivity.this.isSurrounding) {
                                if (ControlFSHyActivity.this.surroundThread != null) {
                                    ControlFSHyActivity.this.surroundThread.stopSurround();
                                    ControlFSHyActivity.this.surroundThread = null;
                                }
                                FlyControl.clearFunction();
                                FlyControl.cancelTask();
                                ControlFSHyActivity.this.functionPopup.setSurroundOn(false);
                                break;
                            }
                            if (ControlFSHyActivity.this.isLowVoltage) {
                                ControlFSHyActivity.this.showToast(R.string.low_power_hint);
                                return;
                            }
                            if (ControlFSHyActivity.this.altitude < 15.0F) {
                                ControlFSHyActivity.this.showToast(R.string.attitude_over_15);
                                return;
                            }
                            SurroundDialog surroundDialog = new SurroundDialog(ControlFSHyActivity.this.getContext());
                            surroundDialog.showDialog();
                            surroundDialog.setOnConfirmListener(() -> startSurround(surroundDialog));
                            return;
                        }
                    case R.id.track_btn:
                        {
                            if (!ConnectManager.getInstance().isConnected()) {
                                ControlFSHyActivity.this.showToast(R.string.text_no_connect);
                                return;
                            }
                            TrackThread thread = ControlFSHyActivity.this.trackThread;
                            if (thread == null) {
                                FunctionSlideDialog dialog = new FunctionSlideDialog(ControlFSHyActivity.this.getContext(), FunctionSlideDialog.Type.FOLLOW_IMAGE);
                                dialog.setTitleRes(R.string.tips);
                                dialog.setMessageRes(R.string.track_dialog_message);
                                dialog.setSlideTextRes(R.string.track_dialog_slide);
                                dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                    @Override
                                    public void onSuccess() {
                                        dialog.dismissDialog();
                                        // prepareTrack must leave a TrackFrameProcessor in
                                        // frameProcessor, or the casts right after it fail.
                                        ControlFSHyActivity.this.prepareTrack();
                                        ((TrackFrameProcessor) ControlFSHyActivity.this.frameProcessor).setState(0);
                                        ((TrackFrameProcessor) ControlFSHyActivity.this.frameProcessor).setTracking(true);
                                        ControlFSHyActivity.this.trackThread = new TrackThread(ControlFSHyActivity.this.handler);
                                        ControlFSHyActivity.this.trackThread.start();
                                        ControlFSHyActivity.this.functionPopup.setTrackOn(true);
                                        ControlFSHyActivity.this.trackTouchView.setTouch(true);
                                        ControlFSHyActivity.this.updateFunctionIcon();
                                    }
                                });
                                dialog.showDialog();
                                return;
                            }
                            // Stopping tracking also clears the static TrackThread.isTracking. It
                            // queues 5014 after 200 ms and 5011 after 1000 ms, which this class
                            // passes on to the base handler.
                            thread.stopTracking();
                            ControlFSHyActivity.this.trackThread = null;
                            TrackThread.isTracking = false;
                            ControlFSHyActivity.this.functionPopup.setTrackOn(false);
                            ControlFSHyActivity.this.trackTouchView.setTouch(false);
                            TrackControl.stop();
                            ((TrackFrameProcessor) ControlFSHyActivity.this.frameProcessor).setTracking(false);
                            FrameProcessor processor = ControlFSHyActivity.this.frameProcessor;
                            if (processor != null) {
                                processor.setState(0);
                            }
                            ControlFSHyActivity.this.handler.sendEmptyMessageDelayed(5014, 200L);
                            ControlFSHyActivity.this.handler.sendEmptyMessageDelayed(5011, 1000L);
                            return;
                        }
                    case R.id.vr_btn:
                        if (!ConnectManager.getInstance().isConnected()) {
                            ControlFSHyActivity.this.showToast(R.string.text_no_connect);
                            return;
                        }
                        VideoEffects.toggleVr(new VrCallback() {
                            @Override
                            public void onVrClosed() {
                                ControlFSHyActivity.this.functionPopup.setVrOn(false);
                            }

                            @Override
                            public void onVrOpened() {
                                ControlFSHyActivity.this.functionPopup.setVrOn(true);
                            }
                        });
                        return;
                    case R.id.zoom_btn:
                        ControlFSHyActivity.this.showZoomPopup();
                        return;
                    default:
                        return;
                }
                ControlFSHyActivity.this.updateFunctionIcon();
            }
        });
        functionPopup.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.print("----onDismiss---");
                ControlFSHyActivity.this.updateFunctionIcon();
            }
        });
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // the bar is inverted: top means maximum zoom
                int zoom = ControlFSHyActivity.this.zoomSeekBar.getMax() - progress;
                LogUtil.print(zoom);
                // Each unit of zoom adds 0.1x: zoom 0 (progress at max) gives 1.0x and zoom 20
                // gives 3.0x.
                VideoEffects.setZoom(ScaleMode.CENTER_INVARIANT, zoom / 10.0F + 1.0F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });
    }

    /**
     * Pairs with onCaptureStart. The mode and shutter buttons stay locked during a capture, and
     * isCapturing makes the 5001 handler ignore a switch to video.
     */
    @Override
    protected void onCaptureEnd() {
        super.onCaptureEnd();
        ViewUtil.setEnabled(cameraMode, true);
        ViewUtil.setEnabled(shutBtn, true);
        isCapturing = false;
    }

    @Override
    protected void onCaptureStart() {
        super.onCaptureStart();
        ViewUtil.setEnabled(cameraMode, false);
        ViewUtil.setEnabled(shutBtn, false);
        isCapturing = true;
    }

    /**
     * Points are sent only when the map holds at least one. The altitude sent is flyData's raw
     * Altitude in tenths, not the scaled altitude field.
     */
    protected void sendPoints() {
        if (!mapView.getLngLatList().isEmpty()) {
            SlideUnlockDialog dialog = new SlideUnlockDialog(getContext());
            dialog.setIconRes(R.drawable.ic_unlock_point);
            dialog.setTitleRes(R.string.point_title);
            dialog.setMessageRes(R.string.point_message);
            dialog.setSlideTextRes(R.string.point_slide);
            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    dialog.dismissDialog();
                    FlyControl.setWaypoints(ControlFSHyActivity.this.mapView.getLngLatList(), ControlFSHyActivity.this.flyData.Altitude);
                    FlyControl.startWaypointFlight();
                }
            });
            dialog.showDialog();
        } else {
            showToast(R.string.not_point_toast);
        }
    }

    /**
     * ZoomPopup is a shared instance, so each call replaces its dismiss listener. Dismissing
     * resets the zoom flag and icon but does not change the VideoEffects zoom here.
     */
    protected void showZoomPopup() {
        if (!ConnectManager.getInstance().isConnected()) {
            showToast(R.string.text_no_connect);
            return;
        }
        ZoomPopup zoomPopup = ZoomPopup.getInstance();
        zoomPopup.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ControlFSHyActivity.this.functionPopup.setZoomOn(false);
                ControlFSHyActivity.this.functionBtn.setImageResource(R.drawable.icon_function);
            }
        });
        zoomPopup.showAt(controlLayout);
    }

    /**
     * This only logs and clears the popup's follow flag when a controller exists. It does not call
     * setFollowing or send commands, so callers that need those do them separately.
     */
    public void stopFollow() {
        if (followController != null) {
            FlightRecorder.log(" \u5173\u95ed\u8ddf\u968f\u7ebf\u7a0b");
            functionPopup.setFollowOn(false);
        }
    }

    @Override
    public void onReceiveData(int type, byte[] data) {
        super.onReceiveData(type, data);
        switch (type) {
            case 5000:
                {
                    // Each packet replaces flyData entirely. Readers elsewhere, such as the
                    // surround centre and the waypoint altitude, see the latest packet.
                    FSFlyStateDataInfoByLS info = FSDataUtil.convertFlyDataByLS(data);
                    flyData = info;
                    FSFlyStateDataInfoByLS.SysStateOneInfo sysStateOneInfo = info.sysStateOneInfo;
                    FSFlyStateDataInfoByLS.SysStateTwoInfo sysStateTwoInfo = info.sysStateTwoInfo;
                    gpsValue.setText(String.valueOf(sysStateTwoInfo.GpsNum));
                    FlightRecorder.log("FlyMode = " + sysStateOneInfo.FlyMode + "navState " + sysStateOneInfo.navState);
                    // IsUserCtr 1 ends follow on the app side in every packet where it is set: the
                    // popup flag, the controller and the icon are all cleared.
                    if (flyData.tSysStateInfo.IsUserCtr == 1) {
                        stopFollow();
                        FollowController followController = this.followController;
                        if (followController != null) {
                            followController.setFollowing(false);
                        }
                        this.functionPopup.setFollowOn(false);
                        updateFunctionIcon();
                    }
                    // camZoom 1 and 2 step the digital zoom by 0.1 per packet while they are held,
                    // so the zoom speed follows the packet rate. The upper check lets zoomScale
                    // reach about 5.0. The lower check stops it near 1.0 to 1.1, depending on
                    // float rounding. Any other value leaves the zoom untouched.
                    int camZoom = flyData.sysStateFourInfo.camZoom;
                    if (camZoom == 1) {
                        if (zoomScale < 5.0F) {
                            zoomScale = zoomScale + 0.1F;
                        }
                        VideoEffects.setZoom(ScaleMode.CENTER_INVARIANT, zoomScale);
                    } else if (camZoom == 2) {
                        if (zoomScale > 1.1F) {
                            zoomScale = zoomScale - 0.1F;
                        }
                        VideoEffects.setZoom(ScaleMode.CENTER_INVARIANT, zoomScale);
                    }
                    // The alert is chosen by precedence. A magnetometer calibration request comes
                    // first, then the height limit, then the distance limit. Next comes the return
                    // / FlyMode 7 group, then low voltage and a cancelled return. After those come
                    // waypoint flight, FlyMode 5, around mode, follow, landing, take-off, and
                    // finally the flight-mode text. Several branches also change buttons and flags
                    // as a side effect.
                    int alertRes;
                    if (sysStateOneInfo.IsMagCalReq == 1) {
                        FlightRecorder.setWarningCode(8);
                        alertRes = R.string.Geomagnetic_interference;
                    } else {
                        FSFlyStateDataInfoByLS.TSysStateInfo tSysStateInfo = flyData.tSysStateInfo;
                        if (tSysStateInfo.IsOverHeight == 1) {
                            alertRes = R.string.到达高度限制;
                        } else if (tSysStateInfo.IsOverLmt == 1) {
                            alertRes = R.string.到达限制距离;
                        } else {
                            int isReturn = tSysStateInfo.isReturn;
                            int flyMode;
                            // This branch is taken when the drone is not returning and FlyMode is
                            // not 7. The else side covers return: a failed RC link wins, then
                            // landing, and otherwise the return-home alert, which also switches
                            // the go-home icon on.
                            if (isReturn != 1 && (flyMode = sysStateOneInfo.FlyMode) != 7) {
                                if (sysStateOneInfo.IsLowVoltage == 1) {
                                    alertRes = R.string.low_electricity;
                                    FlightRecorder.setWarningCode(9);
                                    planeAlertBg.setBackgroundResource(R.drawable.img_ct_top_bg_red);
                                } else if (lastReturnState == 1 && isReturn == 0) {
                                    alertRes = R.string.fs_back_home_cancel;
                                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                                } else {
                                    int navState = sysStateOneInfo.navState;
                                    // navState 0 is treated as waypoint flight. The take-off
                                    // button is disabled here, and isPointFlying blocks sending
                                    // new points until navState returns to 2.
                                    if (navState == 0) {
                                        alertRes = R.string.fs_point_mode;
                                        functionBtn.setImageResource(R.drawable.ic_function_line_press);
                                        this.functionPopup.setPointOn(true);
                                        ViewUtil.setEnabled(toFlyBtn, false);
                                        isPointFlying = true;
                                    } else if (lastNavState == 0 && navState == 2) {
                                        isPointFlying = false;
                                        alertRes = R.string.停止航点飞行;
                                        this.functionPopup.setPointOn(false);
                                        ViewUtil.setEnabled(toFlyBtn, true);
                                        functionBtn.setImageResource(R.drawable.ic_function_line);
                                        updateFunctionIcon();
                                        functionBtn.setImageResource(R.drawable.icon_function);
                                        FlyControl.cancelTask();
                                    } else if (flyMode == 5) {
                                        alertRes = R.string.no_hand;
                                    } else if (tSysStateInfo.isCircleFly != 1 && flyMode != 6) {
                                        // The follow alert needs both navState 3 and unlocked
                                        // motors. navState 3 alone still sets the follow flag
                                        // further down.
                                        if (navState == 3 && motorUnlocked) {
                                            alertRes = R.string.fs_follow_mode;
                                            ViewUtil.setEnabled(toFlyBtn, false);
                                        } else if (tSysStateInfo.isLanding == 1) {
                                            alertRes = R.string.fs_landing;
                                        } else if (tSysStateInfo.isUping == 1) {
                                            alertRes = R.string.fs_fly;
                                        } else if (flyMode != 1 && flyMode != 2) {
                                            // FlyMode 3 sets gpsMode, which makes the take-off
                                            // dialog demand at least 8 satellites. FlyMode 1 and 2
                                            // clear it. The GPS-mode alert needs more than 8
                                            // satellites.
                                            if (flyMode == 3) {
                                                gpsMode = true;
                                                ViewUtil.setEnabled(toFlyBtn, true);
                                                if (sysStateTwoInfo.GpsNum > 8) {
                                                    if (motorUnlocked) {
                                                        alertRes = R.string.gps_mode;
                                                    } else {
                                                        alertRes = R.string.gps_mode_can_fly;
                                                    }
                                                    planeAlertBg.setBackgroundResource(R.drawable.img_ct_top_bg_green);
                                                    FlightRecorder.setWarningCode(2);
                                                } else {
                                                    alertRes = R.string.search_gps;
                                                    planeAlertBg.setBackgroundResource(R.drawable.img_ct_top_bg);
                                                }
                                            } else {
                                                alertRes = R.string.connected;
                                            }
                                        } else {
                                            alertRes = R.string.indoor_mode;
                                            gpsMode = false;
                                            ViewUtil.setEnabled(toFlyBtn, true);
                                            FlightRecorder.setWarningCode(3);
                                        }
                                    } else {
                                        alertRes = R.string.fs_around_mode;
                                        ViewUtil.setEnabled(toFlyBtn, false);
                                    }
                                }
                            } else if (sysStateOneInfo.RcIsFailed == 1) {
                                alertRes = R.string.signal_disconnected;
                            } else if (tSysStateInfo.isLanding == 1) {
                                alertRes = R.string.fs_landing;
                                if (this.functionPopup.isPointOn()) {
                                    this.functionPopup.setPointOn(false);
                                    functionBtn.setImageResource(R.drawable.ic_function_line);
                                    updateFunctionIcon();
                                    functionBtn.setImageResource(R.drawable.icon_function);
                                }
                            } else {
                                alertRes = R.string.fs_back_home;
                                goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                                stopFollow();
                            }
                        }
                    }
                    // The "sent" toast fires once, on the packet where navState first becomes 0.
                    if (sysStateOneInfo.navState == 0 && lastNavState != 0) {
                        showToast(R.string.sent_successfully);
                    }
                    // lastAlertRes starts at 0, which no resource id equals, so the first packet
                    // always shows its alert. Voice plays only on a change. A change that arrives
                    // while voiceReady is false is shown but never spoken, because lastAlertRes is
                    // still updated below.
                    if (lastAlertRes != alertRes) {
                        if (showAlert) {
                            planeAlertTv.setText(alertRes);
                            FlightRecorder.log(getString(alertRes));
                        }
                        // voice prompts are throttled, message 6040 re-enables them after 3 s
                        if (voiceEnabled && voiceReady) {
                            voiceReady = false;
                            Context context;
                            int voiceRes;
                            switch (alertRes) {
                                case R.string.Geomagnetic_interference:
                                    context = getContext();
                                    voiceRes = R.raw.raw_magcalreq;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_around_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_around_mode;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_back_home:
                                    context = getContext();
                                    voiceRes = R.raw.raw_go_home;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_back_home_cancel:
                                    context = getContext();
                                    voiceRes = R.raw.raw_go_home_cancel;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_fly:
                                    context = getContext();
                                    voiceRes = R.raw.raw_fly;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_follow_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_follow;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_landing:
                                    context = getContext();
                                    voiceRes = R.raw.raw_land;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_point_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_waypoint;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.gps_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_mode_gps;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.gps_mode_can_fly:
                                    context = getContext();
                                    voiceRes = R.raw.raw_gps_can_fly;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.indoor_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_mode_indoor;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.low_electricity:
                                    context = getContext();
                                    voiceRes = R.raw.raw_low_voltage;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.no_hand:
                                    context = getContext();
                                    voiceRes = R.raw.raw_no_hand;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.search_gps:
                                    context = getContext();
                                    voiceRes = R.raw.raw_search_gps;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.signal_disconnected:
                                    context = getContext();
                                    voiceRes = R.raw.raw_signal_disconnected;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.到达限制距离:
                                    context = getContext();
                                    voiceRes = R.raw.raw_limit_distance;
                                    VoicePlayer.play(context, voiceRes);
                                    break;
                                case R.string.到达高度限制:
                                    SoundPlayer.playResource(R.raw.hint_height_limited);
                                    break;
                                default:
                                    break;
                            }
                            // Removing first keeps at most one pending 6040, so voice is
                            // re-enabled 3 s after the last prompt that played.
                            handler.removeMessages(6040);
                            handler.sendEmptyMessageDelayed(6040, 3000L);
                        }
                    }
                    lastAlertRes = alertRes;
                    // The assignment inside the condition updates lastReturnState on every packet.
                    // It must stay after the alert chain, which reads the previous packet's value
                    // to detect a cancelled return.
                    if ((lastReturnState = flyData.tSysStateInfo.isReturn) != 1 && sysStateOneInfo.FlyMode != 7) {
                        isGoingHome = false;
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    }
                    // Surround state follows the drone: isCircleFly 1 or FlyMode 6 turns it on.
                    // Leaving that state clears the popup flag, resets the icon and stops any
                    // surround thread.
                    if (flyData.tSysStateInfo.isCircleFly != 1 && sysStateOneInfo.FlyMode != 6) {
                        if (isSurrounding) {
                            isSurrounding = false;
                            this.functionPopup.setSurroundOn(false);
                            functionBtn.setImageResource(R.drawable.icon_function);
                            SurroundThread thread = surroundThread;
                            if (thread != null) {
                                thread.stopSurround();
                                surroundThread = null;
                            }
                        }
                    } else {
                        isSurrounding = true;
                        this.functionPopup.setSurroundOn(true);
                    }
                    // navState 3 marks follow as active. Below, the change from 3 to 2 ends follow
                    // and any surround thread, and the change from 0 to 2 clears the map's
                    // waypoints. These checks read lastNavState, so they must run before it is
                    // overwritten.
                    if (sysStateOneInfo.navState == 3) {
                        this.functionPopup.setFollowOn(true);
                        isFollowing = true;
                    }
                    if (sysStateOneInfo.navState == 2) {
                        int previousNavState = lastNavState;
                        if (previousNavState == 3) {
                            isFollowing = false;
                            SurroundThread thread = surroundThread;
                            if (thread != null) {
                                thread.stopSurround();
                                surroundThread = null;
                            }
                            this.functionPopup.setFollowOn(false);
                        } else if (previousNavState == 0) {
                            FlightMapView map = mapView;
                            if (map != null) {
                                map.clearWaypoints();
                            }
                        }
                    }
                    lastNavState = sysStateOneInfo.navState;
                    // Motor state is handled on edges only. A change from 0 marks the motors
                    // unlocked and notifies the listener, and any other change marks them locked.
                    // lastMotorUnlock is updated afterwards, so one transition gives exactly one
                    // callback.
                    int previousUnlock = lastMotorUnlock;
                    if (previousUnlock != sysStateOneInfo.IsMotoUnlock) {
                        if (previousUnlock == 0) {
                            motorUnlocked = true;
                            motorStateListener.onMotorUnlocked();
                            // droneLongitude and droneLatitude are assigned further down this
                            // handler, so the home point uses the position from the previous
                            // packet. It is set only on the unlock edge, only when both
                            // coordinates are nonzero, the map is ready and no home point exists
                            // yet. An unlock before the first fix therefore leaves no home point
                            // until the next unlock.
                            if (0.0 != droneLongitude && 0.0 != droneLatitude) {
                                FlightMapView map = mapView;
                                if (map != null && map.isMapReady() && !mapView.hasHomePoint()) {
                                    mapView.setHomePoint(new LngLat(droneLongitude, droneLatitude));
                                }
                            }
                        } else {
                            motorStateListener.onMotorLocked();
                            motorUnlocked = false;
                        }
                    }
                    lastMotorUnlock = sysStateOneInfo.IsMotoUnlock;
                    // Raw telemetry comes in tenths: Altitude 253 becomes 25.3 and FlySpeed 42
                    // becomes 4.2, while HomeDestance is used unscaled. altitude and homeDistance
                    // keep these metric-scale values in every unit mode, and only the text views
                    // convert them. So the 1, 15 and 30 thresholds elsewhere always compare
                    // against these numbers, never against feet.
                    FSFlyStateDataInfoByLS state = flyData;
                    float height = altitude = state.Altitude / 10.0F;
                    // HomeDestance is a short, so it ranges from -32768 to 32767 and is copied as
                    // whole units: a raw 35 shows as 35.
                    short rawDistance = state.HomeDestance;
                    homeDistance = rawDistance;
                    float distance = rawDistance;
                    float horizontalSpeed = state.FlySpeed / 10.0F;
                    float verticalSpeed = state.VSpeed / 10.0F;
                    FlightRecorder.recordFlight(distance, height, verticalSpeed, horizontalSpeed);
                    // Follow is cancelled here once the phone is more than 45 from the drone,
                    // while starting it is refused only above 50. Both checks use GpsUtil.distance
                    // and the drone position from the previous packet.
                    if (this.followController.getLocation() != null
                            && GpsUtil.distance(this.followController.getLocation().getLongitude(),
                                    this.followController.getLocation().getLatitude(), droneLongitude, droneLatitude) > 45.0
                            && this.followController.isFollowing()) {
                        this.followController.setFollowing(false);
                        this.functionPopup.setFollowOn(false);
                        updateFunctionIcon();
                        FlyControl.clearFunction();
                        FlyControl.cancelTask();
                    }
                    int unitMode = this.unitMode;
                    TextView verticalSpeedView;
                    if (unitMode != 5) {
                        TextView horizontalSpeedView;
                        if (unitMode != 15) {
                            distanceTv.setText(NumberUtil.format(" %s", distance));
                            heightTv.setText(NumberUtil.format(" %s", altitude));
                            horizontalSpeedView = this.horizontalSpeedTv;
                        } else {
                            distanceTv.setText(NumberUtil.format(" %s", distance));
                            heightTv.setText(NumberUtil.format(" %s", altitude));
                            horizontalSpeedView = this.horizontalSpeedTv;
                            horizontalSpeed = NumberUtil.toKmPerHour(horizontalSpeed);
                        }
                        horizontalSpeedView.setText(NumberUtil.format(" %s", horizontalSpeed));
                        verticalSpeedView = this.verticalSpeedTv;
                    } else {
                        distanceTv.setText(NumberUtil.format(" %s", NumberUtil.toFeet(distance)));
                        heightTv.setText(NumberUtil.format(" %s", NumberUtil.toFeet(altitude)));
                        this.horizontalSpeedTv.setText(NumberUtil.format(" %s", NumberUtil.toFeet(horizontalSpeed)));
                        verticalSpeedView = this.verticalSpeedTv;
                        verticalSpeed = NumberUtil.toFeet(verticalSpeed);
                    }
                    verticalSpeedView.setText(NumberUtil.format(" %s", verticalSpeed));
                    // isFlying needs unlocked motors and an altitude of at least 1.0, that is a
                    // raw Altitude of 10 or more. The to-fly icon and the take-off or land choice
                    // in onClick both follow this flag.
                    if (motorUnlocked && altitude >= 1.0F) {
                        toFlyBtn.setImageResource(R.drawable.ic_to_fly_on);
                        BaseControlActivity.isFlying = true;
                    } else {
                        toFlyBtn.setImageResource(R.drawable.ic_to_fly_off);
                        BaseControlActivity.isFlying = false;
                    }
                    // This runs after the alert chain, so it decides the final state of the
                    // button. Beyond 30 from home with motors unlocked the button is disabled.
                    // Otherwise any disable made earlier in this packet, by the waypoint, follow
                    // or around-mode branches, is undone.
                    if (distance > 30.0F && motorUnlocked) {
                        ViewUtil.setEnabled(toFlyBtn, false);
                    } else if (!toFlyBtn.isEnabled()) {
                        ViewUtil.setEnabled(toFlyBtn, true);
                    }
                    // gpsCount feeds the take-off check, which blocks below 8 satellites. The
                    // alert above needs more than 8 for GPS mode, so exactly 8 shows "searching"
                    // but still allows take-off.
                    int gpsNum = gpsCount = sysStateTwoInfo.GpsNum;
                    int lowVoltage = sysStateOneInfo.IsLowVoltage;
                    isLowVoltage = lowVoltage == 1;
                    ImageView voltageIcon;
                    int voltageRes;
                    if (lowVoltage == 1) {
                        voltageIcon = this.planeVoltageIv;
                        voltageRes = R.drawable.ic_plane_v_0;
                        voltageIcon.setImageResource(voltageRes);
                    } else {
                        // These thresholds are in raw tenths: 84 is 8.4 V, 78 is 7.8 V and 72 is
                        // 7.2 V. Below 72 without the low-voltage flag no branch matches, and the
                        // icon keeps its previous image.
                        int voltage = flyData.Volatge;
                        if (voltage >= 84) {
                            voltageIcon = this.planeVoltageIv;
                            voltageRes = R.drawable.ic_plane_v_4;
                            voltageIcon.setImageResource(voltageRes);
                        } else if (voltage >= 78) {
                            voltageIcon = this.planeVoltageIv;
                            voltageRes = R.drawable.ic_plane_v_3;
                            voltageIcon.setImageResource(voltageRes);
                        } else if (voltage >= 72) {
                            voltageIcon = this.planeVoltageIv;
                            voltageRes = R.drawable.ic_plane_v_2;
                            voltageIcon.setImageResource(voltageRes);
                        }
                    }
                    planeVoltage = flyData.Volatge / 10.0F;
                    planeVoltageTv.setText(planeVoltage + "V");
                    // 6.9 V .. 8.7 V shown as 0 .. 100
                    int percent = (int) (float) ((planeVoltage - 6.9F) * 100.0F / 1.7999999046325676);
                    // The percent is not clamped: 7.8 V gives 50, 6.5 V gives -22 and 9.0 V gives
                    // 116, and the cast truncates toward zero. batteryPercent and the seek bar
                    // receive the same value.
                    voltageSeekBar.setLowPower(sysStateOneInfo.IsLowVoltage == 1);
                    voltageSeekBar.setProgress(percent);
                    FlightRecorder.recordPower(gpsNum, flyData.Volatge);
                    batteryPercent = percent;
                    // rcVtg is also in tenths, so 39 becomes 3.9 V and selects the middle icon.
                    // The 4.0, 3.8 and 3.6 thresholds compare in volts.
                    remoteVoltage = flyData.sysRcBatDataInfo.rcVtg / 10.0F;
                    remoteControlTv.setText(remoteVoltage + "V");
                    float rcVoltage = remoteVoltage;
                    View remoteIcon;
                    int remoteRes;
                    if (rcVoltage >= 4.0) {
                        remoteIcon = this.remoteControlVIv;
                        remoteRes = R.drawable.ic_remote_control_3_fs;
                    } else if (rcVoltage >= 3.8) {
                        remoteIcon = this.remoteControlVIv;
                        remoteRes = R.drawable.ic_remote_control_1_fs;
                    } else if (rcVoltage >= 3.6) {
                        remoteIcon = this.remoteControlVIv;
                        remoteRes = R.drawable.ic_remote_control_0_fs;
                    } else {
                        remoteIcon = this.remoteControlVIv;
                        remoteRes = R.drawable.ic_remote_control_default;
                    }
                    remoteIcon.setBackgroundResource(remoteRes);
                    FSFlyStateDataInfoByLS position = flyData;
                    // Lat and Lon arrive as degrees times 10^7, so 225431234 becomes 22.5431234.
                    // The division is done in float, which keeps only about seven significant
                    // digits, before the value is widened to double.
                    float lat = position.Lat / 1E07F;
                    float lon = position.Lon / 1E07F;
                    float yaw = droneYaw = position.ATTYaw;
                    DroneAngleView angleView = this.angleView;
                    if (angleView != null) {
                        // The angle view and the map both receive the yaw negated. droneYaw itself
                        // keeps the raw sign and is truncated to int for the recorder.
                        angleView.setDroneAngle(-yaw);
                    }
                    double latitude = lat;
                    droneLatitude = latitude;
                    double longitude = lon;
                    droneLongitude = longitude;
                    // A zero in either coordinate skips the view, recorder and map updates.
                    // droneLatitude and droneLongitude are still overwritten with the zero values
                    // above.
                    if (lon != 0.0F && lat != 0.0F) {
                        this.angleView.setLocation(latitude, longitude);
                        FlightRecorder.recordLocation(lat, lon, (int) droneYaw);
                        if (mapView.isMapReady()) {
                            mapView.updateDronePosition(longitude, latitude, -droneYaw);
                        }
                    }
                    FlightRecorder.recordMagState(sysStateOneInfo.MagCalState);
                    // MagCalState 1 and 2 select the horizontal and vertical images.
                    // magCalibrating remembers that a calibration ran, so a later 0 shows the
                    // completion image once, and message 6039 hides it 2 s later.
                    int magCalState = sysStateOneInfo.MagCalState;
                    if (magCalState == 1) {
                        magCalibrating = 1;
                        ivCaliImg.setBackgroundResource(R.drawable.ic_mag_hor);
                        ivCaliImg.setVisibility(View.VISIBLE);
                    } else if (magCalState == 2) {
                        magCalibrating = 1;
                        ivCaliImg.setBackgroundResource(R.drawable.ic_mag_ver);
                    } else if (magCalState == 0 && magCalibrating == 1) {
                        magCalibrating = 0;
                        ivCaliImg.setBackgroundResource(R.drawable.ic_mag_compete);
                        handler.sendEmptyMessageDelayed(6039, 2000L);
                    }
                    // The dialog opens only on the rising edge of IsMagCalReq while no calibration
                    // is running. It is created once, reused, and not shown again if it is already
                    // showing.
                    if (lastMagCalReq == 0 && sysStateOneInfo.IsMagCalReq == 1 && sysStateOneInfo.MagCalState == 0) {
                        if (magCalibrationDialog == null) {
                            magCalibrationDialog = new MagCalibrationDialog(this);
                            magCalibrationDialog.setOnStartListener(view -> onMagCalibrationStart(view));
                        }
                        if (!magCalibrationDialog.isDialogShowing()) {
                            magCalibrationDialog.showDialog();
                        }
                    }
                    lastMagCalReq = sysStateOneInfo.IsMagCalReq;
                    break;
                }
            case 5001:
                {
                    // camera mode switched from the remote control
                    byte mode = data[0];
                    // Modes 0 and 2 select video, and any other value selects photo. A switch to
                    // photo is ignored while video is recording, and a switch to video is ignored
                    // while a capture runs.
                    if (mode != 2 && mode != 0) {
                        if (isVideoRecording) {
                            break;
                        }
                        isPhotoMode = true;
                        cameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                        shutBtn.setBackgroundResource(R.drawable.ic_shut_photo);
                        ((CameraButton) shutBtn).setMode(CameraButton.Mode.PHOTO);
                    } else {
                        if (isCapturing) {
                            break;
                        }
                        isPhotoMode = false;
                        videoModeSwitched = true;
                        cameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                        ((CameraButton) shutBtn).setMode(CameraButton.Mode.VIDEO);
                        shutBtn.setBackgroundResource(R.drawable.ic_shut_video_off);
                    }
                    // The click acts right after the switch. In photo mode it takes a picture, and
                    // in video mode it toggles recording through record(), but only while
                    // connected.
                    shutBtn.callOnClick();
                    break;
                }
            case 5002:
                {
                    // The packet must hold at least 36 bytes, since each pair at indices 0 to 35
                    // is read as one value.
                    int gyroX = ByteUtil.toInt(new byte[]{data[0], data[1]});
                    int gyroY = ByteUtil.toInt(new byte[]{data[2], data[3]});
                    int gyroZ = ByteUtil.toInt(new byte[]{data[4], data[5]});
                    int accX = ByteUtil.toInt(new byte[]{data[6], data[7]});
                    int accY = ByteUtil.toInt(new byte[]{data[8], data[9]});
                    int accZ = ByteUtil.toInt(new byte[]{data[10], data[11]});
                    int magX = ByteUtil.toInt(new byte[]{data[12], data[13]});
                    int magY = ByteUtil.toInt(new byte[]{data[14], data[15]});
                    int magZ = ByteUtil.toInt(new byte[]{data[16], data[17]});
                    int baro = ByteUtil.toInt(new byte[]{data[18], data[19]});
                    int temperature = ByteUtil.toInt(new byte[]{data[20], data[21]});
                    int attitudeX = ByteUtil.toInt(new byte[]{data[22], data[23]});
                    int attitudeY = ByteUtil.toInt(new byte[]{data[24], data[25]});
                    int attitudeZ = ByteUtil.toInt(new byte[]{data[26], data[27]});
                    int sensorHeight = ByteUtil.toInt(new byte[]{data[28], data[29]});
                    int sensorVerticalSpeed = ByteUtil.toInt(new byte[]{data[30], data[31]});
                    int flowX = ByteUtil.toInt(new byte[]{data[32], data[33]});
                    int flowY = ByteUtil.toInt(new byte[]{data[34], data[35]});
                    // planeVoltage comes from the last 5000 packet, not from this one.
                    FileLogger.write(String.format(Locale.ENGLISH,
                            "\u9640\u87ba\u4eeaX\uff1a%d  \u9640\u87ba\u4eeaY\uff1a%d  \u9640\u87ba\u4eeaZ\uff1a%d  \n\u52a0\u901f\u8bb0X\uff1a%d  \u52a0\u901f\u8bb0Y\uff1a%d  \u52a0\u901f\u8bb0Z\uff1a%d  \n\u5730\u78c1X\uff1a%d  \u5730\u78c1Y\uff1a%d  \u5730\u78c1Z\uff1a%d  \n\u6c14\u538b\u8ba1\uff1a%d  \u4f20\u611f\u5668\u6e29\u5ea6\uff1a%d  \n\u59ff\u6001\u89d2X\uff1a%d  \u59ff\u6001\u89d2Y\uff1a%d  \u59ff\u6001\u89d2Z\uff1a%d  \n\u9ad8\u5ea6\uff1a%d   \u5782\u76f4\u901f\u5ea6\uff1a%d  \n \u5149\u6d41X\uff1a%d  \u5149\u6d41Y\uff1a%d  \u7535\u538b\uff1a%f\n",
                            Integer.valueOf(gyroX), Integer.valueOf(gyroY), Integer.valueOf(gyroZ), Integer.valueOf(accX),
                            Integer.valueOf(accY), Integer.valueOf(accZ), Integer.valueOf(magX), Integer.valueOf(magY),
                            Integer.valueOf(magZ), Integer.valueOf(baro), Integer.valueOf(temperature), Integer.valueOf(attitudeX),
                            Integer.valueOf(attitudeY), Integer.valueOf(attitudeZ), Integer.valueOf(sensorHeight), Integer.valueOf(sensorVerticalSpeed),
                            Integer.valueOf(flowX), Integer.valueOf(flowY), Float.valueOf(planeVoltage)));
                    break;
                }
            case 5003:
                {
                    // Polling is cancelled before the length check, so a short packet also ends it
                    // and no further request is sent.
                    TickScheduler.getInstance().disposeSubscription(settingsRequest);
                    LogUtil.debug("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e", HexUtil.toHexString(data));
                    FileLogger.write("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e-->" + HexUtil.toHexString(data));
                    LogUtil.debug("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e", HexUtil.toHexString(data));
                    // The fields below are read up to index 55, so 56 bytes is the minimum length.
                    if (data.length < 56) {
                        FileLogger.write("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e\u957f\u5ea6\u9519\u8bef-->" + data.length);
                        return;
                    }
                    // flag is read only for the log line at the end.
                    byte flag = data[9];
                    short heightValue = NumberUtil.toShort(new byte[]{data[48], data[49]});
                    // returnHeight is a signed byte, so raw values above 127 become negative.
                    byte returnHeight = data[50];
                    int distanceValue = NumberUtil.toInt(new byte[]{data[52], data[53], data[54], data[55]}, 0);
                    FlySettings settings = FlySettings.getInstance();
                    // Both limits use integer division by 100: 3000 becomes 30, and 3099 also
                    // becomes 30.
                    int distanceLimit = distanceValue / 100;
                    settings.setDistanceLimit(distanceLimit);
                    FlySettings heightSettings = FlySettings.getInstance();
                    int heightLimit = heightValue / 100;
                    heightSettings.setHeightLimit(heightLimit);
                    FlySettings.getInstance().setReturnHeight(returnHeight);
                    // The default flag is true only for exactly distance 30, height 30 and return
                    // height 20, after the division.
                    FlySettings.getInstance().setDefaultLimits(distanceLimit == 30 && heightLimit == 30 && returnHeight == 20);
                    // The raw packet is kept for later sends. firstSettings makes the echo back to
                    // the drone happen only on the first 5003 after this activity is created.
                    FlyControl.settingData = data;
                    if (firstSettings) {
                        FlyControl.sendSettings(heightValue, distanceValue, returnHeight, FlySettings.getInstance().getNoviceMode(), FlyControl.settingData);
                        firstSettings = false;
                    }
                    // Event 103 is posted on every accepted packet after FlySettings holds the new
                    // values, so subscribers read the updated limits.
                    EventBus.getDefault().post(new EventMessage(103));
                    LogUtil.debug("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e", HexUtil.toHexString(data), (int) flag, (int) heightValue, distanceValue,
                            (int) returnHeight);
                    break;
                }
            case 5004:
                ConnectManager.buildTime = String.valueOf(FSDataUtil.convertDeviceInfo(data).BuildTime);
                FlightRecorder.log("\u98de\u63a7\u7248\u672c\u6784\u5efa\u65f6\u95f4=============" + ConnectManager.buildTime);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.album_btn, R.id.audio_btn, R.id.back_btn, R.id.camera_shut, R.id.function_btn, R.id.go_home_btn,
            R.id.more_btn, R.id.ptz_btn, R.id.sd_stream_tv, R.id.send_point_btn, R.id.show_angle_btn, R.id.shut_btn,
            R.id.steering_down_btn, R.id.steering_up_btn, R.id.to_fly_btn, R.id.windows_btn, R.id.zoom_down_btn,
            R.id.zoom_up_btn, R.id.btn_camera_mode, R.id.btn_camera_mode_panoramic, R.id.btn_camera_mode_photo,
            R.id.btn_camera_mode_time_lapse_photography, R.id.btn_camera_mode_video})
    @Optional
    @SuppressLint("CheckResult")
    void onClick(View view) {
        int id = view.getId();
        VerticalSeekBar seekBar;
        int progress;
        SlideUnlockDialog unlockDialog;
        SlideUnLockView.OnUnLockListener unlockListener;
        int angle;
        switch (id) {
            case R.id.album_btn:
                startActivity(MediaActivity.createIntent(getContext(), MediaConfig.albumPath));
                return;
            case R.id.audio_btn:
                {
                    View button;
                    Boolean audioOn;
                    // The tag is the audio setting for the next recording, read by record() and
                    // the record callbacks.
                    if (!(Boolean) this.audioBtn.getTag()) {
                        this.audioBtn.setImageResource(R.drawable.ic_audio_on);
                        button = this.audioBtn;
                        audioOn = Boolean.TRUE;
                    } else {
                        this.audioBtn.setImageResource(R.drawable.ic_audio_off);
                        button = this.audioBtn;
                        audioOn = Boolean.FALSE;
                    }
                    button.setTag(audioOn);
                    return;
                }
            case R.id.back_btn:
                finish();
                return;
            case R.id.camera_shut:
                if (isPhotoMode) {
                    takePhoto();
                    return;
                }
                break;
            // The button first cancels whichever function is active, in this order. It opens the
            // popup only when none is active, with the popup's functions disabled while recording.
            case R.id.function_btn:
                if (this.functionPopup.isGesturePhotoOn()) {
                    this.gestureThread.stopDetect();
                    this.gestureThread = null;
                    this.functionPopup.setGesturePhotoOn(false);
                } else if (this.functionPopup.isGestureVideoOn()) {
                    this.gestureThread.stopDetect();
                    this.gestureThread = null;
                    this.functionPopup.setGestureVideoOn(false);
                } else if (this.functionPopup.isVrOn()) {
                    VideoEffects.toggleVr(new VrCallback() {
                        @Override
                        public void onVrClosed() {
                            ControlFSHyActivity.this.functionPopup.setVrOn(false);
                        }

                        @Override
                        public void onVrOpened() {
                            ControlFSHyActivity.this.functionPopup.setVrOn(true);
                        }
                    });
                } else if (this.functionPopup.isScreenOn()) {
                    this.functionPopup.setScreenOn(false);
                    VideoEffects.setOrientation(ScreenOrientation.LANDSCAPE);
                } else if (this.functionPopup.isTrackOn()) {
                    trackThread.stopTracking();
                    trackThread = null;
                    TrackThread.isTracking = false;
                    this.functionPopup.setTrackOn(false);
                    trackTouchView.setTouch(false);
                    TrackControl.stop();
                    FrameProcessor processor = frameProcessor;
                    if (processor != null) {
                        processor.setState(0);
                    }
                    handler.sendEmptyMessageDelayed(5014, 200L);
                    handler.sendEmptyMessageDelayed(5011, 1000L);
                } else if (this.functionPopup.isFollowOn()) {
                    this.functionPopup.setFollowOn(false);
                    updateFunctionIcon();
                    followController.setFollowing(false);
                    FlyControl.clearFunction();
                    FlyControl.cancelTask();
                } else if (this.functionPopup.isSurroundOn()) {
                    SurroundThread thread = surroundThread;
                    if (thread != null) {
                        thread.stopSurround();
                        surroundThread = null;
                    }
                    FlyControl.clearFunction();
                    FlyControl.cancelTask();
                    this.functionPopup.setSurroundOn(false);
                    updateFunctionIcon();
                } else if (!this.functionPopup.isPointOn()) {
                    if (this.functionPopup.isFilterOn()) {
                        this.functionPopup.setFilterOn(false);
                        VideoEffects.setFilter(FilterType.SOURCE);
                    } else {
                        if (!this.functionPopup.isZoomOn()) {
                            this.functionPopup.setFunctionsEnabled(!isRecording);
                            this.functionPopup.showAt(findViewById(R.id.function_btn));
                            return;
                        }
                        this.functionPopup.setZoomOn(false);
                        VideoEffects.setZoom(ScaleMode.CENTER_INVARIANT, 1.0F);
                    }
                } else {
                    FlyControl.clearFunction();
                    FlyControl.cancelTask();
                    this.functionPopup.setPointOn(false);
                    updateFunctionIcon();
                }
                functionBtn.setImageResource(R.drawable.icon_function);
                return;
            case R.id.go_home_btn:
                if (!ConnectManager.getInstance().isConnected()) {
                    showToast(R.string.text_no_connect);
                    return;
                }
                // Go-home is a toggle on isGoingHome. The 5000 handler also clears it whenever the
                // drone is neither returning nor in FlyMode 7.
                if (!isGoingHome) {
                    unlockDialog = new SlideUnlockDialog(getContext());
                    unlockDialog.setIconRes(R.drawable.ic_unlock_back);
                    unlockDialog.setTitleRes(R.string.return_title);
                    unlockDialog.setMessageRes(R.string.return_mesage);
                    unlockDialog.setSlideTextRes(R.string.return_slide);
                    SlideUnlockDialog dialog = unlockDialog;
                    unlockListener = new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismissDialog();
                            ControlFSHyActivity.this.isGoingHome = true;
                            FlyControl.goHome();
                            ControlFSHyActivity.this.goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                            // Confirming a return also ends image tracking. The toast shows only
                            // when a tracking thread existed.
                            TrackThread thread = ControlFSHyActivity.this.trackThread;
                            if (thread != null) {
                                thread.stopTracking();
                                ControlFSHyActivity.this.showToast(R.string.clear_the_picture_frame);
                            }
                            ControlFSHyActivity.this.trackThread = null;
                            ControlFSHyActivity.this.functionPopup.setTrackOn(false);
                            ControlFSHyActivity.this.trackTouchView.setTouch(false);
                            TrackControl.stop();
                            ControlFSHyActivity.this.handler.sendEmptyMessageDelayed(5014, 200L);
                        }
                    };
                    unlockDialog.setOnUnLockListener(unlockListener);
                    unlockDialog.showDialog();
                    return;
                }
                isGoingHome = false;
                goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                FlyControl.cancelTask();
                return;
            case R.id.more_btn:
                {
                    // Command 16 is sent before the dialog opens, and settings are read again when
                    // the dialog closes.
                    ConnectManager.sendCommand(16);
                    SettingDialogFragment settingDialog = new SettingDialogFragment();
                    settingDialog.setOnDismissListener(new SettingDialogFragment.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ControlFSHyActivity.this.loadSettings();
                        }
                    });
                    settingDialog.showDialog(getSupportFragmentManager(), "setting");
                    return;
                }
            case R.id.ptz_btn:
                togglePtz();
                return;
            case R.id.sd_stream_tv:
                switchStream();
                return;
            case R.id.send_point_btn:
                // Waypoints can be sent only when none are being flown, at altitude 15 or more and
                // without low voltage. sendPoints then checks that the map holds points.
                if (isPointFlying) {
                    return;
                }
                if (altitude < 15.0F) {
                    showToast(R.string.attitude_over_15);
                    return;
                }
                if (isLowVoltage) {
                    showToast(R.string.low_power_hint);
                    return;
                }
                sendPoints();
                return;
            case R.id.show_angle_btn:
                // The angle view replaces whichever view is small: the preview when the map is
                // full screen (tag 1), the map otherwise.
                if (!ViewUtil.isVisible(angleView)) {
                    angleView.setVisibility(View.VISIBLE);
                    showAngleBtn.setVisibility(View.GONE);
                    (((Integer) windowsBtn.getTag()).intValue() == 1 ? previewLayout : mapView).setVisibility(View.GONE);
                }
                return;
            case R.id.shut_btn:
                if (!ConnectManager.getInstance().isConnected()) {
                    showToast(R.string.text_no_connect);
                    return;
                }
                if (isPhotoMode) {
                    takePhoto();
                    return;
                }
                break;
            case R.id.steering_down_btn:
                {
                    // Each press moves 5, and the seek bar shows the angle divided by 5. Only the
                    // value sent is held within 0 to 90.
                    int newAngle = this.ptzAngle += 5;
                    ptzSeekBar.setProgress(newAngle / 5);
                    angle = this.ptzAngle;
                    if (angle <= 90) {
                        MainApplication.sendPtzAngle(angle);
                        return;
                    }
                    MainApplication.sendPtzAngle(90);
                    return;
                }
            case R.id.steering_up_btn:
                {
                    int newAngle = this.ptzAngle -= 5;
                    ptzSeekBar.setProgress(newAngle / 5);
                    angle = this.ptzAngle;
                    if (angle >= 0) {
                        MainApplication.sendPtzAngle(angle);
                        return;
                    }
                    MainApplication.sendPtzAngle(0);
                    return;
                }
            case R.id.to_fly_btn:
                {
                    // While flying this button means land. Landing is refused beyond 30 from home
                    // while surround, follow or waypoint flight is active.
                    if (BaseControlActivity.isFlying) {
                        if (homeDistance > 30.0F && (isSurrounding || isFollowing || isPointFlying)) {
                            return;
                        }
                        unlockDialog = new SlideUnlockDialog(getContext());
                        unlockDialog.setIconRes(R.drawable.ic_unlock_land);
                        unlockDialog.setTitleRes(R.string.to_land_dialog_title);
                        unlockDialog.setMessageRes(R.string.to_land_dialog_message);
                        unlockDialog.setSlideTextRes(R.string.to_land_dialog_slide);
                        SlideUnlockDialog landDialog = unlockDialog;
                        unlockListener = new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {
                                FollowController followController = ControlFSHyActivity.this.followController;
                                if (followController != null) {
                                    followController.setFollowing(false);
                                }
                                FlyControl.cancelTask();
                                ControlFSHyActivity.this.functionBtn.setImageResource(R.drawable.icon_function);
                                if (ControlFSHyActivity.this.isPointFlying) {
                                    // give the waypoint cancel time to reach the drone before landing
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            landDialog.dismissDialog();
                                            try {
                                                Thread.sleep(1800L);
                                                FlyControl.land();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } else {
                                    landDialog.dismissDialog();
                                    FlyControl.land();
                                }
                            }
                        };
                        unlockDialog.setOnUnLockListener(unlockListener);
                        unlockDialog.showDialog();
                        return;
                    }
                    TakeOffDialog takeOffDialog = new TakeOffDialog(getContext());
                    takeOffDialog.setIconRes(R.drawable.ic_unlock_fly);
                    takeOffDialog.setTitleRes(R.string.to_fly_dialog_title);
                    takeOffDialog.setMessageRes(R.string.to_fly_dialog_message);
                    takeOffDialog.setSlideText(getString(R.string.text_slide_lock));
                    takeOffDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        private void dismissGpsDialog(WeakGpsDialog gpsDialog, View view) {
                            gpsDialog.dismissDialog();
                        }

                        @Override
                        public void onSuccess() {
                            // In GPS mode, fewer than 8 satellites replaces take-off with the
                            // weak-GPS dialog. In other modes take-off is sent directly.
                            if (ControlFSHyActivity.this.gpsMode && ControlFSHyActivity.this.gpsCount < 8) {
                                takeOffDialog.dismissDialog();
                                WeakGpsDialog gpsDialog = new WeakGpsDialog(ControlFSHyActivity.this.getContext());
                                gpsDialog.setOnConfirmListener(confirmView -> dismissGpsDialog(gpsDialog, confirmView));
                                gpsDialog.showDialog();
                            } else {
                                FlyControl.takeOff();
                            }
                        }
                    });
                    takeOffDialog.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View buttonView) {
                            // The dialog's button takes off only when the motors are already
                            // unlocked; otherwise the press does nothing.
                            if (ControlFSHyActivity.this.motorUnlocked) {
                                takeOffDialog.dismissDialog();
                                FlyControl.takeOffUnlocked();
                            }
                        }
                    });
                    takeOffDialog.showDialog();
                    return;
                }
            case R.id.windows_btn:
                {
                    showAngleBtn.setVisibility(View.VISIBLE);
                    // While the angle view shows, the first press only hides it and brings back
                    // the map and preview. The layout toggles on the next press.
                    if (ViewUtil.isVisible(angleView)) {
                        angleView.setVisibility(View.GONE);
                        mapView.setVisibility(View.VISIBLE);
                        previewLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    int windowState;
                    if (((Integer) windowsBtn.getTag()).intValue() == 0) {
                        windowState = 1;
                    } else {
                        windowState = 0;
                    }
                    windowsBtn.setTag(Integer.valueOf(windowState));
                    this.functionPopup.setMapFullScreen(windowState == 1);
                    if (windowState == 1) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mapView.getLayoutParams();
                        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.leftMargin = 0;
                        layoutParams.bottomMargin = 0;
                        mapView.setLayoutParams(layoutParams);
                        FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) previewLayout.getLayoutParams();
                        previewParams.gravity = Gravity.BOTTOM;
                        // The small window is 142 by 80 dp at the bottom with 13 dp margins,
                        // converted to pixels for this screen.
                        previewParams.width = ViewUtil.dp2px(this, 142.0F);
                        previewParams.height = ViewUtil.dp2px(this, 80.0F);
                        previewParams.leftMargin = ViewUtil.dp2px(this, 13.0F);
                        previewParams.bottomMargin = ViewUtil.dp2px(this, 13.0F);
                        previewLayout.setLayoutParams(previewParams);
                        mapView.setFullScreen(true);
                        // bringToFront moves a child to the end of rootLayout's list, so the
                        // indices shift after each call. This sequence raises child 3 and then
                        // four more leading children in turn, so the final stacking depends on
                        // rootLayout's child order and count.
                        rootLayout.getChildAt(3).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        ViewUtil.hide(sdStreamLayout);
                    } else {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewLayout.getLayoutParams();
                        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.leftMargin = 0;
                        layoutParams.bottomMargin = 0;
                        previewLayout.setLayoutParams(layoutParams);
                        FrameLayout.LayoutParams mapParams = (FrameLayout.LayoutParams) mapView.getLayoutParams();
                        mapParams.gravity = Gravity.BOTTOM;
                        mapParams.width = ViewUtil.dp2px(this, 142.0F);
                        mapParams.height = ViewUtil.dp2px(this, 80.0F);
                        mapParams.leftMargin = ViewUtil.dp2px(this, 13.0F);
                        mapParams.bottomMargin = ViewUtil.dp2px(this, 13.0F);
                        mapView.setLayoutParams(mapParams);
                        mapView.setFullScreen(false);
                        // In small-map mode only the first child and then the child at index 3 are
                        // raised, again with indices shifting after the first call.
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(3).bringToFront();
                        ViewUtil.toggle(sdStreamLayout);
                        trackView.setVisibility(View.GONE);
                    }
                    mapView.refresh();
                    ViewUtil.toggle(toFlyBtn, goHomeBtn, functionBtn, this.shutBtn, albumBtn, this.audioBtn, cameraMode);
                    return;
                }
            case R.id.zoom_down_btn:
                // Zoom down raises progress because the bar is inverted; 5 units equal 0.5x.
                if (this.zoomSeekBar.getProgress() < this.zoomSeekBar.getMax()) {
                    seekBar = this.zoomSeekBar;
                    progress = seekBar.getProgress() + 5;
                    seekBar.setProgress(progress);
                    return;
                }
                return;
            case R.id.zoom_up_btn:
                if (this.zoomSeekBar.getProgress() > 0) {
                    seekBar = this.zoomSeekBar;
                    progress = seekBar.getProgress() - 5;
                    seekBar.setProgress(progress);
                    return;
                }
                return;
            default:
                {
                    CameraButton shutter;
                    CameraButton.Mode mode;
                    switch (id) {
                        case R.id.btn_camera_mode:
                            {
                                TimeLapseIntervalPopup popup = this.timeLapsePopup;
                                if (popup != null && popup.isPopupShowing()) {
                                    this.timeLapsePopup.dismissPopup();
                                }
                                // cameraModePopupShowing decides between dismissing and showing
                                // the popup, and the popup is recreated on every open.
                                if (cameraModePopupShowing) {
                                    cameraModePopupShowing = false;
                                    cameraModePopup.dismissPopup();
                                    cameraModePopup = null;
                                    return;
                                }
                                if (cameraModePopup == null) {
                                    cameraModePopup = new CameraModePopup(getContext());
                                    cameraModePopup.setOnItemClickListener(this::onClick);
                                    cameraModePopupShowing = true;
                                    cameraModePopup.showAt(view);
                                }
                                return;
                            }
                        case R.id.btn_camera_mode_panoramic:
                            {
                                // Panoramic mode leaves isPhotoMode unchanged, stops gesture
                                // detection and tracking, then falls through to
                                // updateFunctionIcon.
                                cameraMode.setImageResource(R.drawable.ic_camera_mode_all_picture);
                                FunctionSlideDialog panoramicDialog = new FunctionSlideDialog(getContext(), FunctionSlideDialog.Type.PANORAMIC_PHOTOGRAPHY);
                                panoramicDialog.setTitleRes(R.string.tips);
                                panoramicDialog.setMessageRes(R.string.text_panoramic_hint);
                                panoramicDialog.showDialog();
                                ((CameraButton) this.shutBtn).setMode(CameraButton.Mode.PANORAMIC);
                                GestureThread gesture = this.gestureThread;
                                if (gesture != null) {
                                    gesture.stopDetect();
                                    this.gestureThread = null;
                                    if (this.functionPopup.isGesturePhotoOn()) {
                                        this.functionPopup.setGesturePhotoOn(false);
                                    }
                                    if (this.functionPopup.isGestureVideoOn()) {
                                        this.functionPopup.setGestureVideoOn(false);
                                    }
                                }
                                TrackThread thread = trackThread;
                                if (thread != null) {
                                    thread.stopTracking();
                                    trackThread = null;
                                    this.functionPopup.setTrackOn(false);
                                    trackTouchView.setTouch(false);
                                    TrackControl.stop();
                                    FrameProcessor processor = frameProcessor;
                                    if (processor != null) {
                                        processor.setState(0);
                                    }
                                    handler.sendEmptyMessageDelayed(5014, 200L);
                                    handler.sendEmptyMessageDelayed(5011, 1000L);
                                }
                                break;
                            }
                        case R.id.btn_camera_mode_photo:
                            isPhotoMode = true;
                            cameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                            shutter = (CameraButton) this.shutBtn;
                            mode = CameraButton.Mode.PHOTO;
                            shutter.setMode(mode);
                            return;
                        case R.id.btn_camera_mode_time_lapse_photography:
                            {
                                isPhotoMode = false;
                                cameraMode.setImageResource(R.drawable.ic_camera_mode_time_lapse_photography);
                                ((CameraButton) this.shutBtn).setMode(CameraButton.Mode.TIME_LAPSE_PHOTOGRAPHY);
                                // The interval popup is created once with the current interval and
                                // then reused. Its listener writes timeLapseInterval, which
                                // record() reads when recording starts.
                                if (this.timeLapsePopup == null) {
                                    this.timeLapsePopup = new TimeLapseIntervalPopup(getContext(), timeLapseInterval);
                                    this.timeLapsePopup.setOnIntervalChangeListener(interval -> setTimeLapseInterval(interval));
                                }
                                if (!this.timeLapsePopup.isPopupShowing()) {
                                    this.timeLapsePopup.showAt(view);
                                }
                                GestureThread gesture = this.gestureThread;
                                if (gesture != null) {
                                    gesture.stopDetect();
                                    this.gestureThread = null;
                                    if (this.functionPopup.isGesturePhotoOn()) {
                                        this.functionPopup.setGesturePhotoOn(false);
                                    }
                                    if (this.functionPopup.isGestureVideoOn()) {
                                        this.functionPopup.setGestureVideoOn(false);
                                    }
                                }
                                break;
                            }
                        case R.id.btn_camera_mode_video:
                            isPhotoMode = false;
                            cameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                            shutter = (CameraButton) this.shutBtn;
                            mode = CameraButton.Mode.VIDEO;
                            shutter.setMode(mode);
                            return;
                        default:
                            return;
                    }
                    updateFunctionIcon();
                    return;
                }
        }
        // isRecording is flipped before record() is called, so the flag already shows the
        // requested state. Only camera_shut and shut_btn outside photo mode reach this line, and
        // camera_shut does not check the connection.
        record(isRecording ^= true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // previewLayout is used before setContentView, so it must already exist after
        // super.onCreate.
        previewLayout.setBackgroundResource(R.drawable.img_control_bg);
        previewLayout.getBackground().setAlpha(255);
        setContentView(R.layout.activity_control_fs);
        // Binding needs the content view. functionPopup must exist before initView and
        // initListener run, and mapView before initListener.
        ButterKnife.bind(this);
        functionPopup = new FunctionFSPopupWindow(getContext());
        initView();
        initListener();
        loadSettings();
        // The activity is registered here and unregistered in onDestroy, so reticle messages reach
        // it for its whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage message) {
        int type = message.type;
        // Types 600, 601 and 602 each refresh one reticle from ReticleConfig, delivered on the
        // main thread.
        if (type == 600) {
            ivCross.setVisibility(ReticleConfig.showCross ? View.VISIBLE : View.GONE);
        }
        if (message.type == 601) {
            ivWell.setVisibility(ReticleConfig.showWell ? View.VISIBLE : View.GONE);
        }
        if (message.type == 602) {
            ivPlusSign.setVisibility(ReticleConfig.showPlusSign ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // A recording is stopped when the activity pauses. isRecording itself is cleared only when
        // onRecordStop runs.
        if (isRecording) {
            record(false);
        }
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumed closes VR. This runs for each such MotionEvent rather
        // than once per tap, so only isVrOn guards against repeated toggles.
        if (functionPopup.isVrOn()) {
            VideoEffects.toggleVr(new VrCallback() {
                @Override
                public void onVrClosed() {
                    ControlFSHyActivity.this.functionPopup.setVrOn(false);
                    ControlFSHyActivity.this.functionBtn.setImageResource(R.drawable.icon_function);
                }

                @Override
                public void onVrOpened() {
                    ControlFSHyActivity.this.functionPopup.setVrOn(true);
                }
            });
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        int what = message.what;
        // 3035 resets the frame processor. 5012 and 180502 switch to photo or video and click the
        // shutter, which takes a photo or toggles recording. 5038 and 5039 mark zoom and filter as
        // on.
        if (what != 3035) {
            View shutter;
            int background;
            if (what != 5012) {
                if (what == 5031) {
                    planeAlertTv.setText("");
                    planeAlertTv.setVisibility(View.GONE);
                    return;
                }
                if (what == 5034) {
                    promptEnabled = true;
                    return;
                }
                if (what != 180502) {
                    CustomButton button;
                    int icon;
                    if (what != 5038) {
                        if (what != 5039) {
                            switch (what) {
                                case 6035:
                                    {
                                        // Messages 6035 to 6037 cast frameProcessor to
                                        // DetectFrameProcessor, so they must only be sent while
                                        // that processor is installed.
                                        FrameProcessor processor = frameProcessor;
                                        if (processor != null) {
                                            ((DetectFrameProcessor) processor).resetPhotoGesture(0);
                                        }
                                        return;
                                    }
                                case 6036:
                                    {
                                        FrameProcessor processor = frameProcessor;
                                        if (processor != null) {
                                            ((DetectFrameProcessor) processor).resetVideoGesture(0);
                                        }
                                        return;
                                    }
                                case 6037:
                                    {
                                        FrameProcessor processor = frameProcessor;
                                        if (processor != null) {
                                            ((DetectFrameProcessor) processor).resetTrackBox(0);
                                        }
                                        return;
                                    }
                                case 6038:
                                    {
                                        WaitingDialog dialog = this.waitingDialog;
                                        if (dialog != null) {
                                            waitingShowing = false;
                                            dialog.dismissDialog();
                                            this.waitingDialog = null;
                                        }
                                        return;
                                    }
                                case 6039:
                                    ivCaliImg.setVisibility(View.GONE);
                                    return;
                                // This ends the 3 s voice throttle that the 5000 handler sets.
                                case 6040:
                                    voiceReady = true;
                                    return;
                                default:
                                    return;
                            }
                        }
                        this.functionPopup.setFilterOn(true);
                        button = this.functionBtn;
                        icon = R.drawable.ic_function_filter_on;
                    } else {
                        this.functionPopup.setZoomOn(true);
                        button = this.functionBtn;
                        icon = R.drawable.ic_function_zoom_press;
                    }
                    button.setImageResource(icon);
                    return;
                }
                isPhotoMode = false;
                cameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                shutter = this.shutBtn;
                background = R.drawable.ic_shut_video_off;
            } else {
                isPhotoMode = true;
                cameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                shutter = this.shutBtn;
                background = R.drawable.ic_shut_photo;
            }
            shutter.setBackgroundResource(background);
            this.shutBtn.callOnClick();
        } else {
            FrameProcessor processor = frameProcessor;
            if (processor != null) {
                processor.reset(0);
            }
        }
    }
}
