/*
 * Runs one flight-control screen for a connected drone: telemetry, settings and mode frames arrive
 * through onFrame, and handler messages arrive through onHandleMessage. Each type-5000 frame
 * replaces flyData and drives the status alert, voice prompt, distance, height and speed readouts,
 * battery icons, map position and magnetometer calibration UI. Buttons bound by ButterKnife go
 * through onClick, and FunctionFSPopupWindow entries go through the listener set in initListener.
 * Those handlers start and stop the gesture, tracking, surround and follow workers, and the
 * popup's on/off flags record which function is active. updateFunctionIcon reads those flags to
 * pick the function button's icon. onCreate must run bind, create functionPopup, then initView,
 * initListener and loadSettings, in that order, before any frame or click is handled.
 */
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

import callbacks.StartStopListener;
import callbacks.TaskCallback;

import com.bravetra.activity.MediaActivity;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.view.BottomTabFragment;
import com.sj.baselibrary.view.CameraButton;
import com.sj.baselibrary.view.CameraModePopup;
import com.sj.baselibrary.view.DroneAngleView;
import com.sj.baselibrary.view.LoadingDialog;
import com.sj.baselibrary.view.MagCalibrationDialog;
import com.sj.baselibrary.view.NoFlyMapView;
import com.sj.baselibrary.view.PhotoAnimView;
import com.sj.baselibrary.view.SlideUnlockDialog;
import com.sj.baselibrary.view.SlideUnlockDialog2;
import com.sj.baselibrary.view.TimeLapseIntervalPopup;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.sj.baselibrary.view.WaitingDialog;
import com.sj.baselibrary.view.WeakGpsDialog;
import com.sj.baselibrary.view.ZoomPopup;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import app.core.DeviceApplication;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import com.valdelix.hsfly.view.FunctionFSPopupWindow;
import com.valdelix.hsfly.view.TrackView;
import com.valdelix.macrochip.mode.FSFlyStateDataInfoByLS;
import com.valdelix.macrochip.sdk.FSDataUtil;
import com.valdelix.macrochip.sj.de.gps.R;

import app.drone.DroneCommands;
import app.drone.SettingsStore;
import app.drone.PollScheduler;
import app.drone.SoundPlayer;
import app.drone.StickControl;

import app.drone.UnitAndByteUtils;

import app.zone.DeviceSettingsFragment;

import dialog.SurroundDialog;

import drone.control.CommandThread;
import drone.control.FrameThread;
import drone.control.LocationThread;
import drone.control.NavPointThread;
import drone.control.TickConsumer;
import drone.control.TickScheduler;
import drone.control.YuvFrameThread;

import filter.ArtStyle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scale.ScaleType;

import io.reactivex.rxjava3.disposables.Disposable;

import logging.AppLogger;
import app.log.LocationHelper;
import app.log.ByteConverter;
import app.log.LogHelper;
import app.log.Logger;
import app.log.ViewUtils;

import media.RecordController;

/**
 * Many members used here are not declared in this class: messageHandler, frameThread,
 * yuvFrameThread, locationThread, commandThread, noFlyMapView, previewView2, rootLayout, lng, lat,
 * distanceX/Y/Z/W, unitType, flying and others. They come from FlightActivity, and so does the
 * dispatch that calls onFrame, onHandleMessage, onFlyStart and onRecordingStart. Overrides call
 * the superclass first, so its handling happens before the screen-specific work below.
 */
public class ControlFSHyActivity extends FlightActivity {
    private LoadingDialog loadingDialog;
    /**
     * Worker that startSurround creates with the chosen radius and the drone's current position.
     * startSurround stops it about one second later. The surround button, the function button and
     * the 5000 handler also stop it when the drone leaves circle flight or follow mode. It is null
     * whenever no surround request is running.
     */
    private NavPointThread surroundThread;
    /**
     * Alert string resource chosen for the previous 5000 frame. Text and voice are produced only
     * when the newly chosen resource differs from this one, so a steady state is announced once
     * and not on every frame.
     */
    private int lastAlertRes;
    /**
     * isReturn from the previous 5000 frame. A 1 here followed by a 0 in the next frame selects
     * the return-cancelled alert for that single frame.
     */
    private int lastReturnState;
    /**
     * Drone battery voltage in volts: the raw Volatge field divided by 10, so a raw 78 gives 7.8.
     * The 5002 sensor log also reports this value.
     */
    private float planeVoltage;
    private float remoteVoltage;
    /**
     * Subscription to the 300 ms settings poll started in initView. The 5003 handler disposes it
     * on the first settings frame, and onDestroy disposes it again in case that frame never came.
     */
    private Disposable settingsRequest;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    /**
     * Its tag holds a Boolean: TRUE means audio is on. initView sets FALSE, the audio button flips
     * it, and record reads it when a capture starts.
     */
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
    /**
     * Created on the first time-lapse mode selection and kept afterwards. The camera-mode button
     * dismisses it when it is showing.
     */
    private TimeLapseIntervalPopup timeLapsePopup;
    @BindView(R.id.height_tv)
    TextView heightTv;
    @BindView(R.id.height_unit_tv)
    TextView heightUnitTv;
    @BindView(R.id.horizontal_speed_tv)
    TextView horizontalSpeedTv;
    @BindView(R.id.horizontal_speed_unit_tv)
    TextView horizontalSpeedUnitTv;
    /**
     * Holds the on/off flag of every function (gesture photo and video, VR, track, follow,
     * surround, screen, filter, zoom, waypoint). These flags are the single record of which
     * function is active, and every icon decision reads them.
     */
    private FunctionFSPopupWindow functionPopup;
    @BindView(R.id.cali_img)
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
    /**
     * Dismissed and cleared only by handler message 6038, which also resets waitingShowing.
     */
    private WaitingDialog waitingDialog;
    @BindView(R.id.remote_control_tv)
    TextView remoteControlTv;
    @BindView(R.id.remote_control_iv)
    ImageView remoteControlVIv;
    @BindView(R.id.sd_stream_layout)
    LinearLayout sdStreamLayout;
    @BindView(R.id.show_angle_btn)
    ImageButton showAngleBtn;
    @BindView(R.id.test_text)
    TextView testTx;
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
    /**
     * Its tag holds an Integer: 0 means the video preview fills the screen with the map as an
     * inset, 1 means the map fills the screen with the preview as an inset. Both the windows
     * button and the fly-line function write it.
     */
    @BindView(R.id.windows_btn)
    ImageButton windowsBtn;
    /**
     * Its progress runs opposite to zoom, so progress 0 is the largest zoom. The zoom up and down
     * buttons move it 5 steps at a time.
     */
    @BindView(R.id.zoom_seek_bar)
    VerticalSeekBar zoomSeekBar;
    /**
     * Gimbal angle in degrees, kept between 0 and 90 in steps of 5 by the steering buttons.
     */
    private int ptzAngle = 0;
    private CameraModePopup cameraModePopup = null;
    /**
     * Divisor used by the time-lapse chronometer display and passed to startCapture. It starts at
     * 10, and the time-lapse popup's listener changes it.
     */
    private int timeLapseInterval = 10;
    /**
     * Mirrors the text-hint setting. When false, alert changes are neither shown in planeAlertTv
     * nor logged, but voice prompts still follow voiceEnabled.
     */
    private boolean showAlert = false;
    private boolean voiceEnabled = true;
    /**
     * Set only from telemetry: true while the drone reports circle flight or FlyMode 6. The
     * surround button and the landing check read it.
     */
    private boolean isSurrounding = false;
    /**
     * Set when navState 3 arrives and cleared when navState goes from 3 to 2. The landing check
     * reads it.
     */
    private boolean isFollowing = false;
    /**
     * True while navState is 0. While it is set, the send-point button does nothing and landing
     * waits 1.8 s before the land command.
     */
    private boolean isPointFlying = false;
    /**
     * Mirrors IsLowVoltage from the latest 5000 frame. It blocks follow, surround and waypoint
     * sending.
     */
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
    View shutBtn;
    /**
     * Decides what the shutter does: in photo mode a press takes a picture, otherwise it falls
     * through to the record toggle at the end of onClick.
     */
    private boolean isPhotoMode = true;
    /**
     * Flipped by the XOR at the end of onClick and written again by the record callbacks. The
     * function popup uses it to disable functions during recording.
     */
    private boolean isRecording = false;
    private boolean isGoingHome = false;
    /**
     * Replaced by every 5000 frame. startSurround and sendPoints read its raw Altitude, Lat and
     * Lon at the moment they run.
     */
    private FSFlyStateDataInfoByLS flyData = new FSFlyStateDataInfoByLS();
    /**
     * Starts at 2, so a first frame with navState 0 counts as entering waypoint mode (toast
     * shown). A first frame with navState 2 causes no follow or waypoint exit.
     */
    private int lastNavState = 2;
    /**
     * Starts at 0, so a first frame that already reports IsMotoUnlock 1 counts as an unlock: the
     * flight recorder starts and a home point may be set.
     */
    private int lastMotorUnlock = 0;
    private boolean motorUnlocked = false;
    /**
     * 1 while the drone reports calibration state 1 or 2. The drop back to state 0 shows the
     * completion image only while this is 1.
     */
    private int magCalibrating = 0;
    /**
     * IsMagCalReq from the previous frame. The calibration dialog opens only when the value goes
     * from 0 to 1.
     */
    private int lastMagCalReq = 0;
    /**
     * True after FlyMode 3 and false after FlyMode 1 or 2. Other modes leave it as it was. Takeoff
     * reads it to decide whether to warn about weak GPS.
     */
    private boolean gpsMode = false;
    /**
     * Throttle for voice prompts. Playing one clears it, and message 6040, queued 3 s later, sets
     * it again.
     */
    private boolean voiceReady = true;
    private int batteryPercent = 101;
    private MagCalibrationDialog magCalibrationDialog = null;
    private boolean cameraModePopupShowing = false;
    private int gpsCount = 0;
    /**
     * Set by the record callbacks. While true, a 5001 frame that would switch to photo mode is
     * ignored.
     */
    private boolean isVideoRecording = false;
    /**
     * Set by onFlyStart and cleared by onRecordingStart. While true, a 5001 frame that would
     * switch to video mode is ignored.
     */
    private boolean isCapturing = false;
    /**
     * Digital zoom factor that the camera zoom field of 5000 frames steps by 0.1. It stays roughly
     * between 1.0 and 5.0.
     */
    private float zoomScale = 1.0F;
    /**
     * Makes the 5003 handler echo the settings back to the drone only once per activity instance.
     */
    private boolean firstSettings = true;

    /**
     * Looks up views that the superclass declares but that are not bound here, then sets the
     * initial tags and starts the settings poll. The audio and windows tags are set before any
     * click can arrive because onClick and record cast and unbox them. A missing tag would make
     * those casts fail on the first press.
     */
    private void initView() {
        statusText = (TextView) findViewById(R.id.hand_count_down_tv);
        angleView = (DroneAngleView) findViewById(R.id.angle_view);
        shutBtn = findViewById(R.id.shut_btn);
        progressView = (PhotoAnimView) findViewById(R.id.photo_anim_view);
        progressLabel = (TextView) findViewById(R.id.photo_receive_tv);
        messageText = (TextView) findViewById(R.id.stream_tv);
        actionButton = (CustomButton) findViewById(R.id.to_fly_btn);
        batteryText = (TextView) findViewById(R.id.sd_stream_tv);
        audioBtn.setTag(Boolean.FALSE);
        windowsBtn.setTag(Integer.valueOf(0));
        planeAlertTv.setVisibility(View.VISIBLE);
        zoomSeekBar.setCanTouch(true);
        loadingDialog = new LoadingDialog(this);
        TickConsumer requestTask = new TickConsumer();
        // runs every 300 ms until the setting data (5003) arrives
        settingsRequest = TickScheduler.getInstance().createInterval(0L, 300L).subscribe(requestTask);
    }

    /**
     * Start action of the calibration dialog: closes it and shows the start image. Later 5000
     * frames switch the image to the horizontal, vertical and completion images, and message 6039
     * hides it.
     */
    private void onMagCalibrationStart(View view) {
        magCalibrationDialog.dismissDialog();
        ivCaliImg.setBackgroundResource(R.drawable.ic_mag_start);
        ivCaliImg.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the time-lapse popup. The new value affects the next tick of a running time-lapse
     * display and the interval passed to the next startCapture.
     */
    private void setTimeLapseInterval(int timeLapseInterval) {
        this.timeLapseInterval = timeLapseInterval;
    }

    /**
     * Starts or stops a capture and gives it a callback that updates the UI when the capture
     * really starts and finishes. In time-lapse mode it calls startCapture with the interval.
     * Otherwise it calls startCaptureByDevice with the audio tag. In both cases the UI state
     * changes only inside the callback, not when this method returns.
     */
    private void record(boolean start) {
        TaskCallback callback = new TaskCallback() {
            private void enableShutter() {
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.shutBtn, true);
                ControlFSHyActivity.this.shutBtn.setEnabled(true);
            }

            private void updateTimeLapseTime(Chronometer chronometer) {
                // Shows time-lapse output time rather than wall time. For example, 30000 ms
                // elapsed with interval 10 gives 3000 ms, which the formatter turns into 00:03.
                // The UTC time zone makes the Date print as a plain duration with no local offset
                // added.
                long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / ControlFSHyActivity.this.timeLapseInterval;
                DateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                ControlFSHyActivity.this.videoTimeChronometer.setText(format.format(new Date(time)));
            }

            private void enableShutterAfterStop() {
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.shutBtn, true);
                ControlFSHyActivity.this.shutBtn.setEnabled(true);
            }

            // Runs when capture begins. It marks the shutter as recording, locks the album, mode
            // and audio buttons, restarts the chronometer from zero, starts polling and blocks the
            // shutter for 3 s so a quick second press cannot stop the capture at once.
            @Override
            public void onStart() {
                ((CameraButton) ControlFSHyActivity.this.shutBtn).setRecordState(true);
                // With audio on, SoundPlayer is disabled for the length of the recording. onFinish
                // enables it again.
                if ((Boolean) ControlFSHyActivity.this.audioBtn.getTag()) {
                    SoundPlayer.setEnabled(false);
                }
                ControlFSHyActivity.this.isVideoRecording = true;
                SoundPlayer.play(ControlFSHyActivity.this.getContext(), R.raw.video_rec);
                ControlFSHyActivity.this.isRecording = true;
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.albumBtn, false);
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.cameraMode, false);
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.audioBtn, false);
                // Clears any time-lapse tick listener left from an earlier capture so a normal
                // video shows plain elapsed time. Time-lapse mode sets a new listener below.
                ControlFSHyActivity.this.videoTimeChronometer.setOnChronometerTickListener(null);
                ControlFSHyActivity.this.videoTimeChronometer.setVisibility(View.VISIBLE);
                ControlFSHyActivity.this.videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
                ControlFSHyActivity.this.videoTimeChronometer.start();
                PollScheduler.startPolling();
                AppLogger.getInstance().write("\u5f55\u50cf\u5f00\u59cb");
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.shutBtn, false);
                ControlFSHyActivity.this.shutBtn.setEnabled(false);
                ControlFSHyActivity.this.messageHandler.postDelayed(() -> enableShutter(), 3000L);
                if (((CameraButton) ControlFSHyActivity.this.shutBtn).getMode() == CameraButton.CaptureMode.TIME_LAPSE_PHOTOGRAPHY) {
                    // Each tick replaces the chronometer's own text with the scaled time from
                    // updateTimeLapseTime.
                    ControlFSHyActivity.this.videoTimeChronometer.setOnChronometerTickListener(chronometer -> updateTimeLapseTime(chronometer));
                }
            }

            // Undoes onStart: the shutter leaves the record state, both recording flags are
            // cleared, sound is enabled, locked buttons return, the chronometer stops and hides,
            // polling stops, and the shutter is blocked for another 3 s.
            @Override
            public void onFinish() {
                ((CameraButton) ControlFSHyActivity.this.shutBtn).setRecordState(false);
                ControlFSHyActivity.this.isVideoRecording = false;
                ControlFSHyActivity.this.isRecording = false;
                SoundPlayer.setEnabled(true);
                SoundPlayer.play(ControlFSHyActivity.this.getContext(), R.raw.video_rec);
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.albumBtn, true);
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.audioBtn, true);
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.cameraMode, true);
                ControlFSHyActivity.this.videoTimeChronometer.setVisibility(View.INVISIBLE);
                ControlFSHyActivity.this.videoTimeChronometer.stop();
                PollScheduler.stopPolling();
                AppLogger.getInstance().write("\u5f55\u50cf\u7ed3\u675f");
                ViewUtils.setViewEnabled(ControlFSHyActivity.this.shutBtn, false);
                ControlFSHyActivity.this.shutBtn.setEnabled(false);
                ControlFSHyActivity.this.messageHandler.postDelayed(() -> enableShutterAfterStop(), 3000L);
            }
        };
        // The shutter's capture mode, not isPhotoMode, picks the capture path.
        if (((CameraButton) shutBtn).getMode() == CameraButton.CaptureMode.TIME_LAPSE_PHOTOGRAPHY) {
            startCapture(start, timeLapseInterval, callback);
        } else {
            startCaptureByDevice(start, (Boolean) audioBtn.getTag(), callback);
        }
    }

    /**
     * Copies the text-hint, audio and unit settings into fields and updates the unit labels and
     * the map's fly line. It runs in onCreate and again whenever the settings sheet from the more
     * button closes, so changes made there show at once.
     */
    private void loadSettings() {
        SettingsStore settings = SettingsStore.getInstance();
        showAlert = settings.isShowTextHint();
        voiceEnabled = settings.isAudioOpen();
        this.unitType = settings.getUnit();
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
        int unitMode = this.unitType;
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
        NoFlyMapView map = noFlyMapView;
        if (map != null) {
            map.setShowToFlyLine(settings.isShowFlyLine());
        }
    }

    /**
     * Picks the function button icon from the popup flags in a fixed order, and the first flag
     * that is on wins. With gesture photo and tracking both on, the gesture photo icon shows. With
     * no flag on, the generic function icon shows. The waypoint flag is not checked here.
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

    /**
     * Wires the map send button, the function popup's item and dismiss listeners and the zoom bar.
     * It uses functionPopup and noFlyMapView, so both must exist first.
     */
    private void initListener() {
        ptzSeekBar.setProgress(0);
        // Sends the map's own send-point button through onClick, so it passes the same waypoint
        // checks as the on-screen button.
        noFlyMapView.setOnSendPointClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlFSHyActivity.this.onClick(view);
            }
        });
        functionPopup.setOnFunctionClickListener(new FunctionFSPopupWindow.OnFunctionClickListener() {
            // Confirm action of the surround dialog. It passes the radius and the drone's current
            // raw altitude, latitude and longitude to a new NavPointThread and marks surround on.
            // A second after starting, it shuts the thread down and clears the field if the field
            // is still set, so the thread runs for about one second. The drone's circle flight is
            // then tracked through telemetry.
            private void startSurround(SurroundDialog surroundDialog) {
                surroundDialog.dismissDialog();
                ControlFSHyActivity.this.surroundThread = new NavPointThread();
                ControlFSHyActivity.this.surroundThread.setCircleDist(surroundDialog.getRadius());
                ControlFSHyActivity.this.surroundThread.setPosition(ControlFSHyActivity.this.flyData.Altitude, ControlFSHyActivity.this.flyData.Lat,
                        ControlFSHyActivity.this.flyData.Lon);
                ControlFSHyActivity.this.surroundThread.start();
                ControlFSHyActivity.this.functionPopup.setSurroundOn(true);
                ControlFSHyActivity.this.updateFunctionIcon();
                ControlFSHyActivity.this.messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ControlFSHyActivity.this.surroundThread != null) {
                            ControlFSHyActivity.this.surroundThread.shutdown();
                            ControlFSHyActivity.this.surroundThread = null;
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onFunctionClick(int id) {
                SlideUnlockDialog unlockDialog;
                SlideUnLockView.OnUnLockListener unlockListener;
                // Cases that break fall to the icon refresh after the switch. Cases that return
                // leave the icon alone or set it themselves.
                switch (id) {
                    case R.id.filter_btn:
                        ControlFSHyActivity.this.showSettingsDialog();
                        return;
                    // Shows the map full screen for drawing a flight line. If the map is not full
                    // screen yet, it applies the same layout as the windows button's map-full
                    // state and sets the tag to 1. It then turns on fly-line mode, centres the map
                    // and hides the seven flight and camera controls.
                    case R.id.fly_line_btn:
                        {
                            if (((Integer) ControlFSHyActivity.this.windowsBtn.getTag()).intValue() != 1) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ControlFSHyActivity.this.noFlyMapView.getLayoutParams();
                                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                layoutParams.leftMargin = 0;
                                layoutParams.bottomMargin = 0;
                                ControlFSHyActivity.this.noFlyMapView.setLayoutParams(layoutParams);
                                FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) ControlFSHyActivity.this.previewView2.getLayoutParams();
                                previewParams.gravity = Gravity.BOTTOM;
                                // The inset is 142 by 80 dp, 13 dp from the left and bottom edges.
                                previewParams.width = ViewUtils.dp2px(ControlFSHyActivity.this.getContext(), 142.0F);
                                previewParams.height = ViewUtils.dp2px(ControlFSHyActivity.this.getContext(), 80.0F);
                                previewParams.leftMargin = ViewUtils.dp2px(ControlFSHyActivity.this.getContext(), 13.0F);
                                previewParams.bottomMargin = ViewUtils.dp2px(ControlFSHyActivity.this.getContext(), 13.0F);
                                ControlFSHyActivity.this.previewView2.setLayoutParams(previewParams);
                                ControlFSHyActivity.this.noFlyMapView.setFullScreen(true);
                                ControlFSHyActivity.this.rootLayout.getChildAt(3).bringToFront();
                                // bringToFront moves a child to the end of the child list, so
                                // after each call index 0 refers to the next child. These four
                                // calls lift four successive children above the rest in that
                                // order, after child 3 has been lifted.
                                ControlFSHyActivity.this.rootLayout.getChildAt(0).bringToFront();
                                ControlFSHyActivity.this.rootLayout.getChildAt(0).bringToFront();
                                ControlFSHyActivity.this.rootLayout.getChildAt(0).bringToFront();
                                ControlFSHyActivity.this.rootLayout.getChildAt(0).bringToFront();
                                ViewUtils.hide(ControlFSHyActivity.this.sdStreamLayout);
                                ControlFSHyActivity.this.windowsBtn.setTag(Integer.valueOf(1));
                                ControlFSHyActivity.this.showAngleBtn.setVisibility(View.VISIBLE);
                                // If the attitude view currently covers the inset, it is swapped
                                // back for the map and preview.
                                if (ViewUtils.isVisible(ControlFSHyActivity.this.angleView)) {
                                    ControlFSHyActivity.this.angleView.setVisibility(View.GONE);
                                    ControlFSHyActivity.this.noFlyMapView.setVisibility(View.VISIBLE);
                                    ControlFSHyActivity.this.previewView2.setVisibility(View.VISIBLE);
                                }
                            }
                            ControlFSHyActivity.this.noFlyMapView.setFlyLineMode(true);
                            ControlFSHyActivity.this.noFlyMapView.centerOnMyLocation();
                            View[] views = new View[7];
                            views[0] = ControlFSHyActivity.this.actionButton;
                            views[1] = ControlFSHyActivity.this.goHomeBtn;
                            views[2] = ControlFSHyActivity.this.functionBtn;
                            views[3] = ControlFSHyActivity.this.shutBtn;
                            views[4] = ControlFSHyActivity.this.albumBtn;
                            views[5] = ControlFSHyActivity.this.audioBtn;
                            views[6] = ControlFSHyActivity.this.cameraMode;
                            ViewUtils.hide(views);
                            return;
                        }
                    // Toggles GPS follow. A running follow is stopped before any other check, so
                    // follow can be turned off even at low voltage or low height. Starting needs,
                    // in order: no low voltage, the phone no more than 50 m from the drone, a
                    // height of at least 15 m and a location accuracy value of at most 10. Each
                    // failed check shows its own toast.
                    case R.id.follow_btn:
                        {
                            if (!MainApplication.getInstance2().isDeviceConnected()) {
                                ControlFSHyActivity.this.showToastResId(R.string.text_no_connect);
                                return;
                            }
                            if (ControlFSHyActivity.this.locationThread.isSending()) {
                                ControlFSHyActivity.this.locationThread.setSending(false);
                                ControlFSHyActivity.this.functionPopup.setFollowOn(false);
                                ControlFSHyActivity.this.updateFunctionIcon();
                                DroneCommands.sendNavHover();
                                return;
                            }
                            if (ControlFSHyActivity.this.isLowVoltage) {
                                ControlFSHyActivity.this.showToastResId(R.string.low_power_hint);
                                return;
                            }
                            if (ControlFSHyActivity.this.locationThread.getLocation() != null) {
                                double longitude = ControlFSHyActivity.this.locationThread.getLocation().getLongitude();
                                double latitude = ControlFSHyActivity.this.locationThread.getLocation().getLatitude();
                                // Longitude is passed before latitude for both points. The drone
                                // position is the lng and lat stored by the last 5000 frame.
                                if (LocationHelper.distanceMeters(longitude, latitude, ControlFSHyActivity.this.lng,
                                        ControlFSHyActivity.this.lat) > 50.0) {
                                    ControlFSHyActivity.this.showToastResId(R.string.gps_follow_far_away);
                                    return;
                                }
                            }
                            // distanceY is the height in metres from the last 5000 frame. A raw
                            // Altitude of 120 gives 12.0, which is below the limit.
                            if (ControlFSHyActivity.this.distanceY < 15.0F) {
                                ControlFSHyActivity.this.showToastResId(R.string.attitude_over_15);
                                return;
                            }
                            if (ControlFSHyActivity.this.locationThread.getAccuracy() > 10.0F) {
                                ControlFSHyActivity.this.showToastResId(R.string.weak_satellite_signal);
                                return;
                            }
                            SlideUnlockDialog dialog = new SlideUnlockDialog(ControlFSHyActivity.this.getContext());
                            dialog.setTitleRes(R.string.tips);
                            dialog.setMessageResId(R.string.follow_dialog_message);
                            dialog.setSlideTextRes(R.string.follow_dialog_slide);
                            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    dialog.dismiss();
                                    // Confirming only sets the follow flag and lets the location
                                    // thread send. Nothing is sent to the drone in this method.
                                    ControlFSHyActivity.this.functionPopup.setFollowOn(true);
                                    ControlFSHyActivity.this.locationThread.setSending(true);
                                    ControlFSHyActivity.this.updateFunctionIcon();
                                }
                            });
                            dialog.show();
                            return;
                        }
                    case R.id.gesture_photo_btn:
                        {
                            if (!MainApplication.getInstance2().isDeviceConnected()) {
                                ControlFSHyActivity.this.showToastResId(R.string.text_no_connect);
                                return;
                            }
                            // One FrameThread serves both gesture modes: the gesture it sees
                            // picks photo (180501) or video (180502).
                            FrameThread frameThread = ControlFSHyActivity.this.frameThread;
                            // With no detector running, a slide confirmation starts one. With one
                            // running, this press stops it, clears only the gesture-photo flag and
                            // breaks to the icon refresh.
                            if (frameThread == null) {
                                unlockDialog = new SlideUnlockDialog(ControlFSHyActivity.this.getContext());
                                unlockDialog.setIconResource(R.drawable.ic_unlock_gesture);
                                unlockDialog.setTitleRes(R.string.tips);
                                unlockDialog.setMessage(ControlFSHyActivity.this.buildTipText());
                                unlockDialog.setSlideTextRes(R.string.detector_hand_dialog_message);
                                SlideUnlockDialog dialog = unlockDialog;
                                unlockListener = new SlideUnLockView.OnUnLockListener() {
                                    @Override
                                    public void onSuccess() {
                                        dialog.dismiss();
                                        // The detector is given the activity's handler, and
                                        // onHandleMessage reacts to its 6035 and 6036 messages by
                                        // re-arming it.
                                        ControlFSHyActivity.this.frameThread = new FrameThread(ControlFSHyActivity.this.messageHandler);
                                        ControlFSHyActivity.this.frameThread.start();
                                        ControlFSHyActivity.this.functionPopup.setGesturePhotoOn(true);
                                        ControlFSHyActivity.this.updateFunctionIcon();
                                    }
                                };
                                unlockDialog.setOnUnLockListener(unlockListener);
                                unlockDialog.show();
                                return;
                            }
                            frameThread.shutdown();
                            ControlFSHyActivity.this.frameThread = null;
                            ControlFSHyActivity.this.functionPopup.setGesturePhotoOn(false);
                            break;
                        }
                    case R.id.gesture_video_btn:
                        {
                            if (!MainApplication.getInstance2().isDeviceConnected()) {
                                ControlFSHyActivity.this.showToastResId(R.string.text_no_connect);
                                return;
                            }
                            FrameThread frameThread = ControlFSHyActivity.this.frameThread;
                            // Same flow as the photo button, with the video icon and hint text.
                            // Stopping clears only the gesture-video flag.
                            if (frameThread == null) {
                                unlockDialog = new SlideUnlockDialog(ControlFSHyActivity.this.getContext());
                                unlockDialog.setIconResource(R.drawable.ic_unlock_gesture_video);
                                unlockDialog.setTitleRes(R.string.tips);
                                unlockDialog.setMessage(ControlFSHyActivity.this.buildHintText());
                                unlockDialog.setSlideTextRes(R.string.detector_hand_dialog_message);
                                SlideUnlockDialog dialog = unlockDialog;
                                unlockListener = new SlideUnLockView.OnUnLockListener() {
                                    @Override
                                    public void onSuccess() {
                                        dialog.dismiss();
                                        ControlFSHyActivity.this.frameThread = new FrameThread(ControlFSHyActivity.this.messageHandler);
                                        ControlFSHyActivity.this.frameThread.start();
                                        ControlFSHyActivity.this.functionPopup.setGestureVideoOn(true);
                                        ControlFSHyActivity.this.updateFunctionIcon();
                                    }
                                };
                                unlockDialog.setOnUnLockListener(unlockListener);
                                unlockDialog.show();
                                return;
                            }
                            frameThread.shutdown();
                            ControlFSHyActivity.this.frameThread = null;
                            ControlFSHyActivity.this.functionPopup.setGestureVideoOn(false);
                            break;
                        }
                    // Replaces the flight UI with the music player: the top layout and map are
                    // hidden, the map is paused, and the player view is added to the root layout.
                    case R.id.music_btn:
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            ControlFSHyActivity.this.showToastResId(R.string.text_no_connect);
                            return;
                        }
                        ControlFSHyActivity.this.topLayout.setVisibility(View.GONE);
                        ControlFSHyActivity.this.musicPlayerView.setVisibility(View.VISIBLE);
                        ControlFSHyActivity.this.rootLayout.addView(ControlFSHyActivity.this.musicPlayerView);
                        ControlFSHyActivity.this.noFlyMapView.setVisibility(View.GONE);
                        ControlFSHyActivity.this.noFlyMapView.onMapPause();
                        return;
                    // Toggles surround. isSurrounding comes from telemetry, so a press while the
                    // drone reports circle flight stops the worker, sends hover and clears the
                    // flag. Starting needs no low voltage and a height of at least 15 m, then
                    // shows the radius dialog, whose confirm action runs startSurround.
                    case R.id.surround_btn:
                        {
                            if (!MainApplication.getInstance2().isDeviceConnected()) {
                                ControlFSHyActivity.this.showToastResId(R.string.text_no_connect);
                                return;
                            }
                            if (ControlFSHyActivity.this.isSurrounding) {
                                if (ControlFSHyActivity.this.surroundThread != null) {
                                    ControlFSHyActivity.this.surroundThread.shutdown();
                                    ControlFSHyActivity.this.surroundThread = null;
                                }
                                DroneCommands.sendNavHover();
                                ControlFSHyActivity.this.functionPopup.setSurroundOn(false);
                                break;
                            }
                            if (ControlFSHyActivity.this.isLowVoltage) {
                                ControlFSHyActivity.this.showToastResId(R.string.low_power_hint);
                                return;
                            }
                            if (ControlFSHyActivity.this.distanceY < 15.0F) {
                                ControlFSHyActivity.this.showToastResId(R.string.attitude_over_15);
                                return;
                            }
                            SurroundDialog surroundDialog = new SurroundDialog(ControlFSHyActivity.this.getContext());
                            surroundDialog.showDialog();
                            surroundDialog.setOnConfirmListener(() -> startSurround(surroundDialog));
                            return;
                        }
                    case R.id.track_btn:
                        {
                            if (!MainApplication.getInstance2().isDeviceConnected()) {
                                ControlFSHyActivity.this.showToastResId(R.string.text_no_connect);
                                return;
                            }
                            YuvFrameThread thread = ControlFSHyActivity.this.yuvFrameThread;
                            // Starting needs a slide confirmation. On success it initialises the
                            // media player, starts a YuvFrameThread on the activity handler, marks
                            // tracking on and lets the follow view take touches to select a
                            // target.
                            if (thread == null) {
                                SlideUnlockDialog dialog = new SlideUnlockDialog(ControlFSHyActivity.this.getContext());
                                dialog.setTitleRes(R.string.tips);
                                dialog.setMessageResId(R.string.track_dialog_message);
                                dialog.setSlideTextRes(R.string.track_dialog_slide);
                                dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                    @Override
                                    public void onSuccess() {
                                        dialog.dismiss();
                                        // The command thread carries the tracker's stick output.
                                        ControlFSHyActivity.this.initMediaPlayer();
                                        ControlFSHyActivity.this.yuvFrameThread = new YuvFrameThread(ControlFSHyActivity.this.messageHandler);
                                        ControlFSHyActivity.this.yuvFrameThread.start();
                                        ControlFSHyActivity.this.functionPopup.setTrackOn(true);
                                        ControlFSHyActivity.this.followView.setTouch(true);
                                        ControlFSHyActivity.this.updateFunctionIcon();
                                    }
                                });
                                dialog.show();
                                return;
                            }
                            // Stopping tracking also clears the static YuvFrameThread.frameReady. It
                            // queues 5014 after 200 ms and 5011 after 1000 ms, which this class
                            // passes on to the base handler.
                            thread.shutdown();
                            // Resetting StickControl and setting the command thread's rocker to 0
                            // makes the tracker's stick output stop with it.
                            ControlFSHyActivity.this.yuvFrameThread = null;
                            YuvFrameThread.frameReady = false;
                            ControlFSHyActivity.this.functionPopup.setTrackOn(false);
                            ControlFSHyActivity.this.followView.setTouch(false);
                            StickControl.resetState();
                            CommandThread processor = ControlFSHyActivity.this.commandThread;
                            if (processor != null) {
                                processor.setRocker(0);
                            }
                            ControlFSHyActivity.this.messageHandler.sendEmptyMessageDelayed(5014, 200L);
                            ControlFSHyActivity.this.messageHandler.sendEmptyMessageDelayed(5011, 1000L);
                            return;
                        }
                    // Toggles VR through RecordController. The listener clears the VR flag on
                    // start and sets it on stop. The case returns without an icon refresh, so the
                    // icon changes when the popup is dismissed.
                    case R.id.vr_btn:
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            ControlFSHyActivity.this.showToastResId(R.string.text_no_connect);
                            return;
                        }
                        RecordController.toggleScreenMode(new StartStopListener() {
                            @Override
                            public void onStart() {
                                ControlFSHyActivity.this.functionPopup.setVrOn(false);
                            }

                            @Override
                            public void onStop() {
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
        // Any dismissal of the popup refreshes the icon, which covers the cases above that return
        // without doing it.
        functionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.print("----onDismiss---");
                ControlFSHyActivity.this.updateFunctionIcon();
            }
        });
        // Turns the inverted bar position into a zoom factor. With progress 10 below the maximum,
        // zoom is 10 and the scale is 10 / 10 + 1 = 2.0. At the maximum progress the scale is 1.0.
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // the bar is inverted: top means maximum zoom
                int zoom = ControlFSHyActivity.this.zoomSeekBar.getMax() - progress;
                Logger.print(zoom);
                RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, zoom / 10.0F + 1.0F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });
    }

    /**
     * Runs when the superclass reports a recording start. It enables the camera-mode button and
     * shutter again and clears isCapturing, so 5001 frames may switch to video again.
     */
    @Override
    protected void onRecordingStart() {
        super.onRecordingStart();
        ViewUtils.setViewEnabled(cameraMode, true);
        ViewUtils.setViewEnabled(shutBtn, true);
        isCapturing = false;
    }

    /**
     * Runs when the superclass reports a fly start. It disables the camera-mode button and shutter
     * and sets isCapturing, which makes 5001 frames ignore a switch to video.
     */
    @Override
    protected void onFlyStart() {
        super.onFlyStart();
        ViewUtils.setViewEnabled(cameraMode, false);
        ViewUtils.setViewEnabled(shutBtn, false);
        isCapturing = true;
    }

    /**
     * Sends the waypoints drawn on the map after a slide confirmation. The list and the drone's
     * raw altitude are read when the slider succeeds, not when the dialog opens. An empty list
     * shows a toast instead. The send-point button calls this only after its own height, voltage
     * and in-progress checks.
     */
    protected void sendPoints() {
        if (!noFlyMapView.getLngLatList().isEmpty()) {
            SlideUnlockDialog dialog = new SlideUnlockDialog(getContext());
            dialog.setIconResource(R.drawable.ic_unlock_point);
            dialog.setTitleRes(R.string.point_title);
            dialog.setMessageResId(R.string.point_message);
            dialog.setSlideTextRes(R.string.point_slide);
            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    dialog.dismiss();
                    DroneCommands.sendWaypoints(ControlFSHyActivity.this.noFlyMapView.getLngLatList(), ControlFSHyActivity.this.flyData.Altitude);
                }
            });
            dialog.show();
        } else {
            showToastResId(R.string.not_point_toast);
        }
    }

    /**
     * Needs a connection. The zoom popup is a shared instance, and its dismiss listener is set
     * again on each show. Dismissing clears the zoom flag and puts back the generic icon. Message
     * 5038 is what sets the zoom flag on.
     */
    protected void showZoomPopup() {
        if (!MainApplication.getInstance2().isDeviceConnected()) {
            showToastResId(R.string.text_no_connect);
            return;
        }
        ZoomPopup zoomPopup = ZoomPopup.getInstance();
        zoomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ControlFSHyActivity.this.functionPopup.setZoomOn(false);
                ControlFSHyActivity.this.functionBtn.setImageResource(R.drawable.icon_function);
            }
        });
        zoomPopup.show(topLayout);
    }

    /**
     * Clears only the popup's follow flag and logs, and only when a location thread exists.
     * Stopping the thread's sending is done by the callers that need it.
     */
    public void stopFollow() {
        if (locationThread != null) {
            LogHelper.logMessage(" \u5173\u95ed\u8ddf\u968f\u7ebf\u7a0b");
            functionPopup.setFollowOn(false);
        }
    }

    /**
     * Dispatches decoded frames by type: 5000 is flight telemetry, 5001 is a camera mode switch
     * from the remote, 5002 is raw sensor data that is logged, 5003 is flight settings, and 5004
     * is device info. Other types are left to the superclass.
     */
    @Override
    public void onFrame(int type, byte[] data) {
        super.onFrame(type, data);
        switch (type) {
            case 5000:
                {
                    // Each frame builds a new flyData object. Earlier references, such as one a
                    // dialog already holds, keep the old values.
                    FSFlyStateDataInfoByLS info = FSDataUtil.convertFlyDataByLS(data);
                    flyData = info;
                    FSFlyStateDataInfoByLS.SysStateOneInfo sysStateOneInfo = info.sysStateOneInfo;
                    FSFlyStateDataInfoByLS.SysStateTwoInfo sysStateTwoInfo = info.sysStateTwoInfo;
                    gpsValue.setText(String.valueOf(sysStateTwoInfo.GpsNum));
                    LogHelper.logMessage("FlyMode = " + sysStateOneInfo.FlyMode + "navState " + sysStateOneInfo.navState);
                    // When the drone reports user stick control, follow is ended here: the flag is
                    // cleared, the location thread stops sending and the icon refreshes.
                    if (flyData.tSysStateInfo.IsUserCtr == 1) {
                        stopFollow();
                        LocationThread locationThread = this.locationThread;
                        if (locationThread != null) {
                            locationThread.setSending(false);
                        }
                        this.functionPopup.setFollowOn(false);
                        updateFunctionIcon();
                    }
                    int camZoom = flyData.sysStateFourInfo.camZoom;
                    // Each frame with camZoom 1 adds 0.1 while the scale is below 5.0, and camZoom
                    // 2 subtracts 0.1 while it is above 1.1. Ten frames of zoom-in from 1.0 give
                    // about 2.0. The scale is applied again on every such frame.
                    if (camZoom == 1) {
                        if (zoomScale < 5.0F) {
                            zoomScale = zoomScale + 0.1F;
                        }
                        RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, zoomScale);
                    } else if (camZoom == 2) {
                        if (zoomScale > 1.1F) {
                            zoomScale = zoomScale - 0.1F;
                        }
                        RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, zoomScale);
                    }
                    int alertRes;
                    // Picks one alert per frame in priority order: calibration request, height
                    // limit, distance limit, then the rest. The rest splits on whether the drone
                    // is returning (isReturn 1 or FlyMode 7). A returning drone shows signal loss,
                    // landing or return. Otherwise the checks run through low voltage, return
                    // cancelled, waypoint state, FlyMode 5, circle flight, follow, landing,
                    // take-off and the GPS and indoor modes.
                    if (sysStateOneInfo.IsMagCalReq == 1) {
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
                            if (isReturn != 1 && (flyMode = sysStateOneInfo.FlyMode) != 7) {
                                if (sysStateOneInfo.IsLowVoltage == 1) {
                                    alertRes = R.string.low_electricity;
                                    planeAlertBg.setBackgroundResource(R.drawable.img_ct_top_bg_red);
                                } else if (lastReturnState == 1 && isReturn == 0) {
                                    alertRes = R.string.fs_back_home_cancel;
                                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                                } else {
                                    int navState = sysStateOneInfo.navState;
                                    // Each frame while navState is 0 keeps the waypoint flag and
                                    // icon set and the fly button disabled.
                                    if (navState == 0) {
                                        alertRes = R.string.fs_point_mode;
                                        functionBtn.setImageResource(R.drawable.ic_function_line_press);
                                        this.functionPopup.setPointOn(true);
                                        ViewUtils.setViewEnabled(actionButton, false);
                                        isPointFlying = true;
                                    } else if (lastNavState == 0 && navState == 2) {
                                        isPointFlying = false;
                                        alertRes = R.string.停止航点飞行;
                                        this.functionPopup.setPointOn(false);
                                        ViewUtils.setViewEnabled(actionButton, true);
                                        functionBtn.setImageResource(R.drawable.ic_function_line);
                                        updateFunctionIcon();
                                        functionBtn.setImageResource(R.drawable.icon_function);
                                        DroneCommands.sendNavHover();
                                    } else if (flyMode == 5) {
                                        alertRes = R.string.no_hand;
                                    } else if (tSysStateInfo.isCircleFly != 1 && flyMode != 6) {
                                        if (navState == 3 && motorUnlocked) {
                                            alertRes = R.string.fs_follow_mode;
                                            ViewUtils.setViewEnabled(actionButton, false);
                                        } else if (tSysStateInfo.isLanding == 1) {
                                            alertRes = R.string.fs_landing;
                                        } else if (tSysStateInfo.isUping == 1) {
                                            alertRes = R.string.fs_fly;
                                        } else if (flyMode != 1 && flyMode != 2) {
                                            // GPS mode needs more than 8 satellites for the ready
                                            // alerts. With 8 or fewer, the searching alert and
                                            // neutral background show. With enough satellites, the
                                            // alert depends on whether the motors are unlocked.
                                            if (flyMode == 3) {
                                                gpsMode = true;
                                                ViewUtils.setViewEnabled(actionButton, true);
                                                if (sysStateTwoInfo.GpsNum > 8) {
                                                    if (motorUnlocked) {
                                                        alertRes = R.string.gps_mode;
                                                    } else {
                                                        alertRes = R.string.gps_mode_can_fly;
                                                    }
                                                    planeAlertBg.setBackgroundResource(R.drawable.img_ct_top_bg_green);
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
                                            ViewUtils.setViewEnabled(actionButton, true);
                                        }
                                    } else {
                                        alertRes = R.string.fs_around_mode;
                                        ViewUtils.setViewEnabled(actionButton, false);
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
                                isGoingHome = true;
                                stopFollow();
                            }
                        }
                    }
                    // The toast appears once when navState enters 0, which is how a waypoint send
                    // shows it was accepted.
                    if (sysStateOneInfo.navState == 0 && lastNavState != 0) {
                        showToastResId(R.string.sent_successfully);
                    }
                    // Text and voice react only to a change of alert. The throttle below means
                    // that if a second change comes within 3 s, its text still shows but its voice
                    // does not. lastAlertRes is updated anyway, so that alert will not be spoken
                    // later either.
                    if (lastAlertRes != alertRes) {
                        if (showAlert) {
                            planeAlertTv.setText(alertRes);
                            LogHelper.logMessage(getString(alertRes));
                        }
                        // voice prompts are throttled, message 6040 re-enables them after 3 s
                        if (voiceEnabled && voiceReady) {
                            voiceReady = false;
                            Context context;
                            int voiceRes;
                            // Alerts without a case here, such as connected or waypoint stop, play
                            // nothing, but they still clear voiceReady and start the 3 s wait.
                            switch (alertRes) {
                                case R.string.Geomagnetic_interference:
                                    context = getContext();
                                    voiceRes = R.raw.raw_magcalreq;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_around_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_around_mode;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_back_home:
                                    context = getContext();
                                    voiceRes = R.raw.raw_go_home;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_back_home_cancel:
                                    context = getContext();
                                    voiceRes = R.raw.raw_go_home_cancel;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_fly:
                                    context = getContext();
                                    voiceRes = R.raw.raw_fly;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_follow_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_follow;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_landing:
                                    context = getContext();
                                    voiceRes = R.raw.raw_land;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.fs_point_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_waypoint;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.gps_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_mode_gps;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.gps_mode_can_fly:
                                    context = getContext();
                                    voiceRes = R.raw.raw_gps_can_fly;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.indoor_mode:
                                    context = getContext();
                                    voiceRes = R.raw.raw_mode_indoor;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.low_electricity:
                                    context = getContext();
                                    voiceRes = R.raw.raw_low_voltage;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.no_hand:
                                    context = getContext();
                                    voiceRes = R.raw.raw_no_hand;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.search_gps:
                                    context = getContext();
                                    voiceRes = R.raw.raw_search_gps;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.signal_disconnected:
                                    context = getContext();
                                    voiceRes = R.raw.raw_signal_disconnected;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.到达限制距离:
                                    context = getContext();
                                    voiceRes = R.raw.raw_limit_distance;
                                    SoundPlayer.play(context, voiceRes);
                                    break;
                                case R.string.到达高度限制:
                                    SoundPlayer.playResource(R.raw.hint_height_limited);
                                    break;
                                default:
                                    break;
                            }
                            // Removing the pending message first keeps one 6040 in the queue, so
                            // the 3 s wait counts from the latest prompt.
                            messageHandler.removeMessages(6040);
                            messageHandler.sendEmptyMessageDelayed(6040, 3000L);
                        }
                    }
                    lastAlertRes = alertRes;
                    // While the drone is not returning, each frame resets isGoingHome and the
                    // return icon. A return started from the button is kept only once telemetry
                    // reports it.
                    if ((lastReturnState = flyData.tSysStateInfo.isReturn) != 1 && sysStateOneInfo.FlyMode != 7) {
                        isGoingHome = false;
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    }
                    // Surround state follows telemetry. When circle flight ends, the flag, icon
                    // and any worker are cleared once, and isSurrounding stays false until the
                    // next circle flight.
                    if (flyData.tSysStateInfo.isCircleFly != 1 && sysStateOneInfo.FlyMode != 6) {
                        if (isSurrounding) {
                            isSurrounding = false;
                            this.functionPopup.setSurroundOn(false);
                            functionBtn.setImageResource(R.drawable.icon_function);
                            NavPointThread thread = surroundThread;
                            if (thread != null) {
                                thread.shutdown();
                                surroundThread = null;
                            }
                        }
                    } else {
                        isSurrounding = true;
                        this.functionPopup.setSurroundOn(true);
                    }
                    if (sysStateOneInfo.navState == 3) {
                        this.functionPopup.setFollowOn(true);
                        isFollowing = true;
                    }
                    // navState 2 after 3 ends follow, including any surround worker still running.
                    // navState 2 after 0 clears the drawn waypoints from the map.
                    if (sysStateOneInfo.navState == 2) {
                        int previousNavState = lastNavState;
                        if (previousNavState == 3) {
                            isFollowing = false;
                            NavPointThread thread = surroundThread;
                            if (thread != null) {
                                thread.shutdown();
                                surroundThread = null;
                            }
                            this.functionPopup.setFollowOn(false);
                        } else if (previousNavState == 0) {
                            NoFlyMapView map = noFlyMapView;
                            if (map != null) {
                                map.clearPoints();
                            }
                        }
                    }
                    lastNavState = sysStateOneInfo.navState;
                    int previousUnlock = lastMotorUnlock;
                    // Acts only on a change of the unlock flag. A change from 0 starts the flight
                    // recorder and may set the home point. A change from any other value finishes
                    // the recorder.
                    if (previousUnlock != sysStateOneInfo.IsMotoUnlock) {
                        if (previousUnlock == 0) {
                            motorUnlocked = true;
                            flightRecorder.start();
                            // lng and lat are assigned further down this
                            // handler, so the home point uses the position from the previous
                            // packet. It is set only on the unlock edge, only when both
                            // coordinates are nonzero, the map is ready and no home point exists
                            // yet. An unlock before the first fix therefore leaves no home point
                            // until the next unlock.
                            if (0.0 != lng && 0.0 != lat) {
                                NoFlyMapView map = noFlyMapView;
                                if (map != null && map.isInitialized() && !noFlyMapView.hasHomePoint()) {
                                    noFlyMapView.setHomePoint(new LngLat(lng, lat));
                                }
                            }
                        } else {
                            flightRecorder.finish();
                            motorUnlocked = false;
                        }
                    }
                    lastMotorUnlock = sysStateOneInfo.IsMotoUnlock;
                    FSFlyStateDataInfoByLS state = flyData;
                    // Altitude, FlySpeed and VSpeed arrive in tenths, so a raw Altitude of 253
                    // gives 25.3 m. HomeDestance is used unscaled. The inherited distanceX,
                    // distanceY, distanceZ and distanceW receive distance, height, horizontal
                    // speed and vertical speed.
                    float height = distanceY = state.Altitude / 10.0F;
                    short rawDistance = state.HomeDestance;
                    distanceX = rawDistance;
                    float distance = rawDistance;
                    float horizontalSpeed = state.FlySpeed / 10.0F;
                    float verticalSpeed = state.VSpeed / 10.0F;
                    distanceZ = horizontalSpeed;
                    distanceW = verticalSpeed;
                    // Follow stops and the drone is told to hover once the phone is more than 45 m
                    // from the drone. Starting follow allows up to 50 m. lng and lat are still the
                    // previous frame's values here, because they are updated further down.
                    if (this.locationThread.getLocation() != null
                            && LocationHelper.distanceMeters(this.locationThread.getLocation().getLongitude(),
                                    this.locationThread.getLocation().getLatitude(), lng, lat) > 45.0
                            && this.locationThread.isSending()) {
                        this.locationThread.setSending(false);
                        this.functionPopup.setFollowOn(false);
                        updateFunctionIcon();
                        DroneCommands.sendNavHover();
                    }
                    int unitMode = this.unitType;
                    TextView verticalSpeedView;
                    // Unit 5 converts distance, height and both speeds to feet. Unit 15 converts
                    // only horizontal speed to a per-hour value. Any other value shows the metric
                    // values as they are.
                    if (unitMode != 5) {
                        TextView horizontalSpeedView;
                        if (unitMode != 15) {
                            distanceTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", distance));
                            heightTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", distanceY));
                            horizontalSpeedView = this.horizontalSpeedTv;
                        } else {
                            distanceTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", distance));
                            heightTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", distanceY));
                            horizontalSpeedView = this.horizontalSpeedTv;
                            horizontalSpeed = UnitAndByteUtils.scaleToPerHour(horizontalSpeed);
                        }
                        horizontalSpeedView.setText(UnitAndByteUtils.formatOneDecimal(" %s", horizontalSpeed));
                        verticalSpeedView = this.verticalSpeedTv;
                    } else {
                        distanceTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", UnitAndByteUtils.metersToFeet(distance)));
                        heightTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", UnitAndByteUtils.metersToFeet(distanceY)));
                        this.horizontalSpeedTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", UnitAndByteUtils.metersToFeet(horizontalSpeed)));
                        verticalSpeedView = this.verticalSpeedTv;
                        verticalSpeed = UnitAndByteUtils.metersToFeet(verticalSpeed);
                    }
                    verticalSpeedView.setText(UnitAndByteUtils.formatOneDecimal(" %s", verticalSpeed));
                    // The fly button shows its in-flight state, and flying is true, only with
                    // motors unlocked and a height of at least 1.0 m. flying decides whether the
                    // fly button offers landing or take-off.
                    if (motorUnlocked && distanceY >= 1.0F) {
                        actionButton.setImageResource(R.drawable.ic_to_fly_on);
                        flying = true;
                    } else {
                        actionButton.setImageResource(R.drawable.ic_to_fly_off);
                        flying = false;
                    }
                    // With motors unlocked, a home distance above 30 disables the fly button.
                    // Otherwise the button is enabled again if it was off.
                    if (distance > 30.0F && motorUnlocked) {
                        ViewUtils.setViewEnabled(actionButton, false);
                    } else if (!actionButton.isEnabled()) {
                        ViewUtils.setViewEnabled(actionButton, true);
                    }
                    int gpsNum = gpsCount = sysStateTwoInfo.GpsNum;
                    int lowVoltage = sysStateOneInfo.IsLowVoltage;
                    isLowVoltage = lowVoltage == 1;
                    ImageView voltageIcon;
                    int voltageRes;
                    // The icon tracks the raw voltage: 84 and above gives four bars, 78 gives
                    // three, 72 gives two. With the low-voltage flag set, the empty icon shows.
                    // Below 72 without the flag, the icon is not changed.
                    if (lowVoltage == 1) {
                        voltageIcon = this.planeVoltageIv;
                        voltageRes = R.drawable.ic_plane_v_0;
                        voltageIcon.setImageResource(voltageRes);
                    } else {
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
                    voltageSeekBar.setLowPower(sysStateOneInfo.IsLowVoltage == 1);
                    voltageSeekBar.setProgress(percent);
                    batteryPercent = percent;
                    remoteVoltage = flyData.sysRcBatDataInfo.rcVtg / 10.0F;
                    remoteControlTv.setText(remoteVoltage + "V");
                    float rcVoltage = remoteVoltage;
                    View remoteIcon;
                    int remoteRes;
                    // Remote battery thresholds: 4.0 V and above, 3.8 V, 3.6 V, then the default
                    // icon. A raw rcVtg of 39 gives 3.9 V and the middle icon.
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
                    // Lat and Lon arrive as degrees times 10^7, so a raw 225000000 becomes 22.5.
                    float lat = position.Lat / 1E07F;
                    float lon = position.Lon / 1E07F;
                    float yaw = droneHeadingF = position.ATTYaw;
                    DroneAngleView angleView = this.angleView;
                    if (angleView != null) {
                        // The angle view and the map both receive the yaw negated. droneHeadingF itself
                        // keeps the raw sign and is truncated to int for the recorder.
                        angleView.setDroneAngle(-yaw);
                    }
                    double latitude = lat;
                    this.lat = latitude;
                    double longitude = lon;
                    this.lng = longitude;
                    // A zero in either coordinate skips the view, recorder and map updates.
                    // lat and lng are still overwritten with the zero values
                    // above.
                    if (lon != 0.0F && lat != 0.0F) {
                        // The map gets the same negated yaw as the angle view.
                        this.angleView.updateBearing(latitude, longitude);
                        if (noFlyMapView.isInitialized()) {
                            noFlyMapView.updateFlightPosition(longitude, latitude, -droneHeadingF);
                        }
                    }
                    int magCalState = sysStateOneInfo.MagCalState;
                    // Calibration state 1 shows the horizontal image and 2 the vertical one.
                    // Returning to 0 after either shows the completion image, which message 6039
                    // hides 2 s later.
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
                        messageHandler.sendEmptyMessageDelayed(6039, 2000L);
                    }
                    // The dialog opens when the request flag goes from 0 to 1 while no calibration
                    // is running. It is created on first use and reused later, and it is not
                    // opened twice.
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
                    // Mode 0 or 2 selects video and any other value selects photo. The switch is
                    // skipped while the conflicting activity is running. After a switch, the
                    // shutter is clicked in code, so photo mode takes a picture and video mode
                    // toggles recording through onClick. For example, a 2 while idle switches to
                    // video and starts recording.
                    if (mode != 2 && mode != 0) {
                        if (isVideoRecording) {
                            break;
                        }
                        isPhotoMode = true;
                        cameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                        shutBtn.setBackgroundResource(R.drawable.ic_shut_photo);
                        ((CameraButton) shutBtn).setMode(CameraButton.CaptureMode.PHOTO);
                    } else {
                        if (isCapturing) {
                            break;
                        }
                        isPhotoMode = false;
                        videoModeSwitched = true;
                        cameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                        ((CameraButton) shutBtn).setMode(CameraButton.CaptureMode.VIDEO);
                        shutBtn.setBackgroundResource(R.drawable.ic_shut_video_off);
                    }
                    shutBtn.callOnClick();
                    break;
                }
            case 5002:
                {
                    // The frame carries 18 little-endian 16-bit values in bytes 0 to 35, all
                    // logged together with planeVoltage. A frame shorter than 36 bytes throws
                    // ArrayIndexOutOfBoundsException before anything is logged.
                    int gyroX = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[0], data[1]});
                    int gyroY = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[2], data[3]});
                    int gyroZ = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[4], data[5]});
                    int accX = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[6], data[7]});
                    int accY = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[8], data[9]});
                    int accZ = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[10], data[11]});
                    int magX = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[12], data[13]});
                    int magY = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[14], data[15]});
                    int magZ = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[16], data[17]});
                    int baro = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[18], data[19]});
                    int temperature = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[20], data[21]});
                    int attitudeX = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[22], data[23]});
                    int attitudeY = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[24], data[25]});
                    int attitudeZ = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[26], data[27]});
                    int sensorHeight = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[28], data[29]});
                    int sensorVerticalSpeed = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[30], data[31]});
                    int flowX = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[32], data[33]});
                    int flowY = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[34], data[35]});
                    AppLogger.getInstance().write(String.format(Locale.ENGLISH,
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
                    // The poll is disposed before the length check, so even a short settings frame
                    // stops the polling.
                    TickScheduler.getInstance().disposeSubscription(settingsRequest);
                    Logger.debug("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e", ByteConverter.toHexString(data));
                    AppLogger.getInstance().write("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e-->" + ByteConverter.toHexString(data));
                    Logger.debug("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e", ByteConverter.toHexString(data));
                    if (data.length < 56) {
                        AppLogger.getInstance().write("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e\u957f\u5ea6\u9519\u8bef-->" + data.length);
                        return;
                    }
                    // Layout read here: flag at byte 9, height limit as a signed 16-bit value at
                    // bytes 48-49, return height as a signed byte at 50, distance limit as a
                    // 32-bit value at bytes 52-55, all little-endian.
                    byte flag = data[9];
                    short heightValue = (short) UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[48], data[49]});
                    byte returnHeight = data[50];
                    int distanceValue = UnitAndByteUtils.bytesToIntLittleEndian(new byte[]{data[52], data[53], data[54], data[55]});
                    SettingsStore settings = SettingsStore.getInstance();
                    // Stored limits are the raw values divided by 100 with integer division. A raw
                    // 3000 gives 30, and a raw 3050 also gives 30.
                    int distanceLimit = distanceValue / 100;
                    settings.setDistance(distanceLimit);
                    SettingsStore heightSettings = SettingsStore.getInstance();
                    int heightLimit = heightValue / 100;
                    heightSettings.setFlyAltitude(heightLimit);
                    SettingsStore.getInstance().setReturnAltitude(returnHeight);
                    // The default flag is true only for exactly distance 30, height 30 and return
                    // height 20, after the division.
                    // The raw packet is kept for later sends. firstSettings makes the echo back to
                    // the drone happen only on the first 5003 after this activity is created.
                    DroneCommands.pendingFrame = data;
                    // The echo sends the raw undivided height, distance and return height with the
                    // novice setting and the stored packet.
                    if (firstSettings) {
                        DroneCommands.sendSetting(heightValue, distanceValue, returnHeight, SettingsStore.getInstance().isNovice(), DroneCommands.pendingFrame);
                        firstSettings = false;
                    }
                    // Event 103 is posted on every accepted packet after SettingsStore holds the new
                    // values, so subscribers read the updated limits.
                    EventBus.getDefault().post(new EventMessage(103));
                    // flag is only logged. No other code here reads it.
                    Logger.debug("\u83b7\u53d6\u5230\u8bbe\u7f6e\u6570\u636e", ByteConverter.toHexString(data), (int) flag, (int) heightValue, distanceValue,
                            (int) returnHeight);
                    break;
                }
            case 5004:
                MainApplication.buildTime = String.valueOf(FSDataUtil.convertDeviceInfo(data).BuildTime);
                LogHelper.logMessage("\u98de\u63a7\u7248\u672c\u6784\u5efa\u65f6\u95f4=============" + MainApplication.buildTime);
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
                startActivity(MediaActivity.createIntent(getContext(), DeviceApplication.rootPath));
                return;
            // Flips the audio tag and its icon. The new value applies to the next capture start,
            // because record reads the tag only then.
            case R.id.audio_btn:
                {
                    View button;
                    Boolean audioOn;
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
            // Unlike shut_btn, this shutter has no connection check.
            case R.id.camera_shut:
                if (isPhotoMode) {
                    takePhoto();
                    return;
                }
                break;
            // If any function is on, this press turns off only the first active one in this order:
            // gesture photo, gesture video, VR, screen, track, follow, surround, waypoint, filter,
            // zoom. The button then shows the generic icon. Only when none is on does the popup
            // open, with its functions enabled only when not recording.
            case R.id.function_btn:
                if (this.functionPopup.isGesturePhotoOn()) {
                    // Safe to dereference here only because the gesture flags are set only after a
                    // FrameThread was created.
                    this.frameThread.shutdown();
                    this.frameThread = null;
                    this.functionPopup.setGesturePhotoOn(false);
                } else if (this.functionPopup.isGestureVideoOn()) {
                    this.frameThread.shutdown();
                    this.frameThread = null;
                    this.functionPopup.setGestureVideoOn(false);
                } else if (this.functionPopup.isVrOn()) {
                    RecordController.toggleScreenMode(new StartStopListener() {
                        @Override
                        public void onStart() {
                            ControlFSHyActivity.this.functionPopup.setVrOn(false);
                        }

                        @Override
                        public void onStop() {
                            ControlFSHyActivity.this.functionPopup.setVrOn(true);
                        }
                    });
                } else if (this.functionPopup.isScreenOn()) {
                    this.functionPopup.setScreenOn(false);
                    RecordController.setScreenOrientation(ScreenOrientation.LANDSCAPE);
                } else if (this.functionPopup.isTrackOn()) {
                    // Same teardown as the track item in the popup: clear the tracker, reset
                    // sticks and rocker, queue 5014 after 200 ms and 5011 after 1000 ms.
                    yuvFrameThread.shutdown();
                    yuvFrameThread = null;
                    YuvFrameThread.frameReady = false;
                    this.functionPopup.setTrackOn(false);
                    followView.setTouch(false);
                    StickControl.resetState();
                    CommandThread processor = commandThread;
                    if (processor != null) {
                        processor.setRocker(0);
                    }
                    messageHandler.sendEmptyMessageDelayed(5014, 200L);
                    messageHandler.sendEmptyMessageDelayed(5011, 1000L);
                } else if (this.functionPopup.isFollowOn()) {
                    this.functionPopup.setFollowOn(false);
                    updateFunctionIcon();
                    locationThread.setSending(false);
                    DroneCommands.sendNavHover();
                } else if (this.functionPopup.isSurroundOn()) {
                    NavPointThread thread = surroundThread;
                    if (thread != null) {
                        thread.shutdown();
                        surroundThread = null;
                    }
                    DroneCommands.sendNavHover();
                    this.functionPopup.setSurroundOn(false);
                    updateFunctionIcon();
                } else if (!this.functionPopup.isPointOn()) {
                    if (this.functionPopup.isFilterOn()) {
                        this.functionPopup.setFilterOn(false);
                        RecordController.setFrameCallback(ArtStyle.SOURCE);
                    } else {
                        if (!this.functionPopup.isZoomOn()) {
                            this.functionPopup.setFunctionsEnabled(!isRecording);
                            this.functionPopup.showAt(findViewById(R.id.function_btn));
                            return;
                        }
                        this.functionPopup.setZoomOn(false);
                        RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, 1.0F);
                    }
                } else {
                    DroneCommands.sendNavHover();
                    this.functionPopup.setPointOn(false);
                    updateFunctionIcon();
                }
                functionBtn.setImageResource(R.drawable.icon_function);
                return;
            // Toggles return-to-home. Starting needs a slide confirmation, then sends the return
            // command, stops any tracking with a toast and queues 5014 after 200 ms. Pressing
            // again while isGoingHome is set cancels by sending hover.
            case R.id.go_home_btn:
                if (!MainApplication.getInstance2().isDeviceConnected()) {
                    showToastResId(R.string.text_no_connect);
                    return;
                }
                if (!isGoingHome) {
                    unlockDialog = new SlideUnlockDialog(getContext());
                    unlockDialog.setIconResource(R.drawable.ic_unlock_back);
                    unlockDialog.setTitleRes(R.string.return_title);
                    unlockDialog.setMessageResId(R.string.return_mesage);
                    unlockDialog.setSlideTextRes(R.string.return_slide);
                    SlideUnlockDialog dialog = unlockDialog;
                    unlockListener = new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            ControlFSHyActivity.this.isGoingHome = true;
                            DroneCommands.sendNavHome();
                            ControlFSHyActivity.this.goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                            YuvFrameThread thread = ControlFSHyActivity.this.yuvFrameThread;
                            if (thread != null) {
                                thread.shutdown();
                                ControlFSHyActivity.this.showToastResId(R.string.clear_the_picture_frame);
                            }
                            ControlFSHyActivity.this.yuvFrameThread = null;
                            ControlFSHyActivity.this.functionPopup.setTrackOn(false);
                            ControlFSHyActivity.this.followView.setTouch(false);
                            StickControl.resetState();
                            ControlFSHyActivity.this.messageHandler.sendEmptyMessageDelayed(5014, 200L);
                        }
                    };
                    unlockDialog.setOnUnLockListener(unlockListener);
                    unlockDialog.show();
                    return;
                }
                isGoingHome = false;
                goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                DroneCommands.sendNavHover();
                return;
            case R.id.more_btn:
                {
                    // Opens the settings sheet. Its dismiss action reloads the settings so new
                    // units and hints show at once.
                    MainApplication.sendExposure(16);
                    BottomTabFragment settingDialog = new BottomTabFragment();
                    settingDialog.setDismissListener(new BottomTabFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            ControlFSHyActivity.this.loadSettings();
                        }
                    });
                    settingDialog.show(getSupportFragmentManager(), "setting");
                    return;
                }
            case R.id.ptz_btn:
                showSettingsMenu();
                return;
            case R.id.sd_stream_tv:
                showFormatDialog();
                return;
            // Waypoints cannot be sent while a waypoint flight is running, below 15 m, or at low
            // voltage. sendPoints then checks that points exist and asks for confirmation.
            case R.id.send_point_btn:
                if (isPointFlying) {
                    return;
                }
                if (distanceY < 15.0F) {
                    showToastResId(R.string.attitude_over_15);
                    return;
                }
                if (isLowVoltage) {
                    showToastResId(R.string.low_power_hint);
                    return;
                }
                sendPoints();
                return;
            // The attitude view takes the place of the inset: with the map full screen the preview
            // inset is hidden, otherwise the map inset is hidden.
            case R.id.show_angle_btn:
                if (!ViewUtils.isVisible(angleView)) {
                    angleView.setVisibility(View.VISIBLE);
                    showAngleBtn.setVisibility(View.GONE);
                    (((Integer) windowsBtn.getTag()).intValue() == 1 ? previewView2 : noFlyMapView).setVisibility(View.GONE);
                }
                return;
            case R.id.shut_btn:
                if (!MainApplication.getInstance2().isDeviceConnected()) {
                    showToastResId(R.string.text_no_connect);
                    return;
                }
                if (isPhotoMode) {
                    takePhoto();
                    return;
                }
                break;
            case R.id.steering_down_btn:
                {
                    // Each press moves 5, and the seek bar shows the angle divided by 5. The
                    // stored angle stops at 0 and 90, and the value sent is held within 0 to 90.
                    int newAngle = this.ptzAngle = Math.min(this.ptzAngle + 5, 90);
                    // From 85 a press gives 90 and bar position 18, and further presses stay at
                    // 90.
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
                    // From 5 a press gives 0 and bar position 0, and further presses stay at 0.
                    int newAngle = this.ptzAngle = Math.max(this.ptzAngle - 5, 0);
                    ptzSeekBar.setProgress(newAngle / 5);
                    angle = this.ptzAngle;
                    if (angle >= 0) {
                        MainApplication.sendPtzAngle(angle);
                        return;
                    }
                    MainApplication.sendPtzAngle(0);
                    return;
                }
            // In flight this offers landing. Landing is refused with no message when the home
            // distance is above 30 during surround, follow or waypoint flight. On the ground it
            // offers take-off.
            case R.id.to_fly_btn:
                {
                    if (flying) {
                        if (distanceX > 30.0F && (isSurrounding || isFollowing || isPointFlying)) {
                            return;
                        }
                        unlockDialog = new SlideUnlockDialog(getContext());
                        unlockDialog.setIconResource(R.drawable.ic_unlock_land);
                        unlockDialog.setTitleRes(R.string.to_land_dialog_title);
                        unlockDialog.setMessageResId(R.string.to_land_dialog_message);
                        unlockDialog.setSlideTextRes(R.string.to_land_dialog_slide);
                        SlideUnlockDialog landDialog = unlockDialog;
                        unlockListener = new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {
                                // Landing first stops follow sending and sends hover. During
                                // waypoint flight the land command is sent from a new thread after
                                // 1.8 s, so the hover reaches the drone before the land command.
                                LocationThread locationThread = ControlFSHyActivity.this.locationThread;
                                if (locationThread != null) {
                                    locationThread.setSending(false);
                                }
                                DroneCommands.sendNavHover();
                                ControlFSHyActivity.this.functionBtn.setImageResource(R.drawable.icon_function);
                                if (ControlFSHyActivity.this.isPointFlying) {
                                    // give the waypoint cancel time to reach the drone before landing
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            landDialog.dismiss();
                                            try {
                                                Thread.sleep(1800L);
                                                DroneCommands.sendNavLand();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } else {
                                    landDialog.dismiss();
                                    DroneCommands.sendNavLand();
                                }
                            }
                        };
                        unlockDialog.setOnUnLockListener(unlockListener);
                        unlockDialog.show();
                        return;
                    }
                    // Take-off sends the altitude-high command unless GPS mode has fewer than 8
                    // satellites, in which case the weak-GPS dialog replaces it and nothing is
                    // sent. The cancel button also sends the command when the motors are already
                    // unlocked.
                    SlideUnlockDialog2 takeOffDialog = new SlideUnlockDialog2(getContext());
                    takeOffDialog.setIcon(R.drawable.ic_unlock_fly);
                    takeOffDialog.setTitle(R.string.to_fly_dialog_title);
                    takeOffDialog.setSubtitle(R.string.to_fly_dialog_message);
                    takeOffDialog.setSlideText(getString(R.string.text_slide_lock));
                    takeOffDialog.setUnlockListener(new SlideUnLockView.OnUnLockListener() {
                        private void dismissGpsDialog(WeakGpsDialog gpsDialog, View view) {
                            gpsDialog.dismissDialog();
                        }

                        @Override
                        public void onSuccess() {
                            if (ControlFSHyActivity.this.gpsMode && ControlFSHyActivity.this.gpsCount < 8) {
                                takeOffDialog.hideDialog();
                                WeakGpsDialog gpsDialog = new WeakGpsDialog(ControlFSHyActivity.this.getContext());
                                gpsDialog.setOnConfirmListener(confirmView -> dismissGpsDialog(gpsDialog, confirmView));
                                gpsDialog.showDialog();
                            } else {
                                DroneCommands.sendAltitudeHigh();
                            }
                        }
                    });
                    takeOffDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View buttonView) {
                            if (ControlFSHyActivity.this.motorUnlocked) {
                                takeOffDialog.hideDialog();
                                DroneCommands.sendAltitudeHigh();
                            }
                        }
                    });
                    takeOffDialog.showDialog();
                    return;
                }
            // If the attitude view is showing, the first press only brings the map and preview
            // back. Otherwise the tag toggles: 0 to 1 puts the map full screen with a preview
            // inset, 1 to 0 puts the preview full screen with a map inset and hides the track
            // view. Both ways the map is centred and the seven controls are toggled.
            case R.id.windows_btn:
                {
                    showAngleBtn.setVisibility(View.VISIBLE);
                    if (ViewUtils.isVisible(angleView)) {
                        angleView.setVisibility(View.GONE);
                        noFlyMapView.setVisibility(View.VISIBLE);
                        previewView2.setVisibility(View.VISIBLE);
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
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.leftMargin = 0;
                        layoutParams.bottomMargin = 0;
                        noFlyMapView.setLayoutParams(layoutParams);
                        FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                        previewParams.gravity = Gravity.BOTTOM;
                        previewParams.width = ViewUtils.dp2px(this, 142.0F);
                        previewParams.height = ViewUtils.dp2px(this, 80.0F);
                        previewParams.leftMargin = ViewUtils.dp2px(this, 13.0F);
                        previewParams.bottomMargin = ViewUtils.dp2px(this, 13.0F);
                        previewView2.setLayoutParams(previewParams);
                        noFlyMapView.setFullScreen(true);
                        rootLayout.getChildAt(3).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        ViewUtils.hide(sdStreamLayout);
                    } else {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.leftMargin = 0;
                        layoutParams.bottomMargin = 0;
                        previewView2.setLayoutParams(layoutParams);
                        FrameLayout.LayoutParams mapParams = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                        mapParams.gravity = Gravity.BOTTOM;
                        mapParams.width = ViewUtils.dp2px(this, 142.0F);
                        mapParams.height = ViewUtils.dp2px(this, 80.0F);
                        mapParams.leftMargin = ViewUtils.dp2px(this, 13.0F);
                        mapParams.bottomMargin = ViewUtils.dp2px(this, 13.0F);
                        noFlyMapView.setLayoutParams(mapParams);
                        noFlyMapView.setFullScreen(false);
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(3).bringToFront();
                        ViewUtils.toggle(sdStreamLayout);
                        trackView.setVisibility(View.GONE);
                    }
                    noFlyMapView.centerOnMyLocation();
                    ViewUtils.toggle(actionButton, goHomeBtn, functionBtn, this.shutBtn, albumBtn, this.audioBtn, cameraMode);
                    return;
                }
            case R.id.zoom_down_btn:
                // Progress and zoom run opposite ways, so zoom down adds 5 to progress and zoom up
                // subtracts 5, only while inside the bar's range. Setting the progress triggers
                // the bar's listener, which applies the new scale.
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
                    CameraButton.CaptureMode mode;
                    switch (id) {
                        // Dismisses the time-lapse popup first. Then the camera-mode popup is
                        // either closed and dropped, or created and shown. A closed popup is not
                        // reused, so the next press builds a new one.
                        case R.id.btn_camera_mode:
                            {
                                TimeLapseIntervalPopup popup = this.timeLapsePopup;
                                if (popup != null && popup.isPopupShowing()) {
                                    this.timeLapsePopup.dismissPopup();
                                }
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
                        // Panoramic mode shows a hint dialog, sets the shutter mode and stops
                        // gesture detection and tracking, with the same teardown as the track
                        // button. isPhotoMode is not changed. The break leads to the icon refresh.
                        case R.id.btn_camera_mode_panoramic:
                            {
                                cameraMode.setImageResource(R.drawable.ic_camera_mode_all_picture);
                                SlideUnlockDialog panoramicDialog = new SlideUnlockDialog(getContext());
                                panoramicDialog.setTitleRes(R.string.tips);
                                panoramicDialog.setMessageResId(R.string.text_panoramic_hint);
                                panoramicDialog.show();
                                ((CameraButton) this.shutBtn).setMode(CameraButton.CaptureMode.PANORAMIC);
                                FrameThread gesture = this.frameThread;
                                if (gesture != null) {
                                    gesture.shutdown();
                                    this.frameThread = null;
                                    if (this.functionPopup.isGesturePhotoOn()) {
                                        this.functionPopup.setGesturePhotoOn(false);
                                    }
                                    if (this.functionPopup.isGestureVideoOn()) {
                                        this.functionPopup.setGestureVideoOn(false);
                                    }
                                }
                                YuvFrameThread thread = yuvFrameThread;
                                if (thread != null) {
                                    thread.shutdown();
                                    yuvFrameThread = null;
                                    this.functionPopup.setTrackOn(false);
                                    followView.setTouch(false);
                                    StickControl.resetState();
                                    CommandThread processor = commandThread;
                                    if (processor != null) {
                                        processor.setRocker(0);
                                    }
                                    messageHandler.sendEmptyMessageDelayed(5014, 200L);
                                    messageHandler.sendEmptyMessageDelayed(5011, 1000L);
                                }
                                break;
                            }
                        case R.id.btn_camera_mode_photo:
                            isPhotoMode = true;
                            cameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                            shutter = (CameraButton) this.shutBtn;
                            mode = CameraButton.CaptureMode.PHOTO;
                            shutter.setMode(mode);
                            return;
                        // Clears photo mode so the shutter toggles recording, and record then uses
                        // startCapture with the interval. The interval popup is built once with
                        // the interval in use at that moment and shown if hidden. Gesture
                        // detection is stopped.
                        case R.id.btn_camera_mode_time_lapse_photography:
                            {
                                isPhotoMode = false;
                                cameraMode.setImageResource(R.drawable.ic_camera_mode_time_lapse_photography);
                                ((CameraButton) this.shutBtn).setMode(CameraButton.CaptureMode.TIME_LAPSE_PHOTOGRAPHY);
                                if (this.timeLapsePopup == null) {
                                    this.timeLapsePopup = new TimeLapseIntervalPopup(getContext(), timeLapseInterval);
                                    this.timeLapsePopup.setOnIntervalChangeListener(interval -> setTimeLapseInterval(interval));
                                }
                                if (!this.timeLapsePopup.isPopupShowing()) {
                                    this.timeLapsePopup.showAt(view);
                                }
                                FrameThread gesture = this.frameThread;
                                if (gesture != null) {
                                    gesture.shutdown();
                                    this.frameThread = null;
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
                            mode = CameraButton.CaptureMode.VIDEO;
                            shutter.setMode(mode);
                            return;
                        default:
                            return;
                    }
                    updateFunctionIcon();
                    return;
                }
        }
        // Flips the flag and passes the new value, so a press while idle starts a capture and a
        // press while recording stops it. The record callbacks set the flag again when the capture
        // really starts or ends.
        record(isRecording ^= true);
    }

    /**
     * previewView2 is used before setContentView, so it comes from the superclass's onCreate.
     * Alpha 255 makes its background fully opaque.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        previewView2.setBackgroundResource(R.drawable.img_control_bg);
        previewView2.getBackground().setAlpha(255);
        setContentView(R.layout.activity_control_fs);
        // Binding needs the content view. functionPopup must exist before initView and
        // initListener run, and noFlyMapView before initListener.
        ButterKnife.bind(this);
        functionPopup = new FunctionFSPopupWindow(getContext());
        initView();
        initListener();
        loadSettings();
        EventBus.getDefault().register(this);
    }

    /**
     * The settings poll is disposed here even if a settings frame already disposed it. RxJava
     * treats a second dispose as a no-op.
     */
    @Override
    protected void onDestroy() {
        settingsRequest.dispose();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread while registered, which is from onCreate to onDestroy. Types
     * 600, 601 and 602 show or hide the three screen overlays from the static toggles in
     * DeviceSettingsFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage message) {
        int type = message.type;
        if (type == 600) {
            ivCross.setVisibility(DeviceSettingsFragment.toggleOneOn ? View.VISIBLE : View.GONE);
        }
        if (message.type == 601) {
            ivWell.setVisibility(DeviceSettingsFragment.toggleTwoOn ? View.VISIBLE : View.GONE);
        }
        if (message.type == 602) {
            ivPlusSign.setVisibility(DeviceSettingsFragment.toggleThreeOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A recording in progress is stopped before the activity leaves the foreground. isRecording
     * stays true until the capture's finish callback clears it.
     */
    @Override
    protected void onPause() {
        if (isRecording) {
            record(false);
        }
        super.onPause();
    }

    /**
     * While VR is on, any touch that reaches the activity toggles the screen mode. The start
     * callback clears the VR flag and restores the generic icon. The event is still passed to the
     * superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (functionPopup.isVrOn()) {
            RecordController.toggleScreenMode(new StartStopListener() {
                @Override
                public void onStart() {
                    ControlFSHyActivity.this.functionPopup.setVrOn(false);
                    ControlFSHyActivity.this.functionBtn.setImageResource(R.drawable.icon_function);
                }

                @Override
                public void onStop() {
                    ControlFSHyActivity.this.functionPopup.setVrOn(true);
                }
            });
        }
        return super.onTouchEvent(event);
    }

    /**
     * Handles messages after the superclass. 3035 sets the rocker to 0. 5012 and 180502 switch to
     * photo or video mode and click the shutter, so they take a photo or toggle recording. 5031
     * clears and hides the alert text. 5034 enables prompts. 5038 and 5039 mark zoom or filter on
     * with their icons. 6035 to 6040 handle gesture re-arm, selection clear, the waiting dialog,
     * the calibration image and the voice throttle.
     */
    @Override
    public void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        int what = message.what;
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
                                        // 6035 and 6036 re-arm gesture detection, 6037 clears the
                                        // tracking box.
                                        FrameThread processor = frameThread;
                                        if (processor != null) {
                                            processor.setCleaning(true);
                                        }
                                        return;
                                    }
                                case 6036:
                                    {
                                        FrameThread processor = frameThread;
                                        if (processor != null) {
                                            processor.setCleaning(true);
                                        }
                                        return;
                                    }
                                case 6037:
                                    {
                                        followView.clearSelection();
                                        return;
                                    }
                                case 6038:
                                    {
                                        // Dismissed only if one exists, so the message can arrive
                                        // more than once without harm.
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
            CommandThread processor = commandThread;
            if (processor != null) {
                processor.setRocker(0);
            }
        }
    }
}
