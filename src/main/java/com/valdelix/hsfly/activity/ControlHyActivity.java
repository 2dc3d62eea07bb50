/*
 * Runs the main flight screen for one drone model. It binds the on-screen controls and turns taps
 * into short command pulses on commandThread, and it turns each telemetry frame passed to onFrame
 * into readouts, dialogs, voice prompts and mode flags. Most mode commands are pulses: a
 * HyControlThread setter is set to 1, a helper posted one second later sets it back to 0, and
 * message 5011 is queued one second after that. The click handlers and onFrame share many flags,
 * and onFrame overwrites several of them (goHomeActive, followMode, surroundMode, pointFlyMode)
 * from the drone's reported FlyMode on every frame. Route points and circle settings go out as
 * 16-byte frames that end in an XOR checksum.
 */
package com.valdelix.hsfly.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.bravetra.activity.MediaActivity;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.view.BottomTabFragment;
import com.sj.baselibrary.view.FlightInfoPopup;
import com.sj.baselibrary.view.FollowConfirmDialog;
import com.sj.baselibrary.view.LoadingDialog;
import com.sj.baselibrary.view.NoFlyMapView;
import com.sj.baselibrary.view.SlideUnlockDialog;
import com.sj.baselibrary.view.StatusDialog;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.sj.baselibrary.view.ZoomPopup;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.hsfly.view.FunctionPopupWindow;
import com.valdelix.hsfly.view.TrackView;
import com.valdelix.macrochip.mode.BluetoothInfoBean;
import com.valdelix.macrochip.mode.HyAEBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.de.gps.R;

import callbacks.StartStopListener;
import callbacks.TaskCallback;
import drone.control.FrameThread;
import drone.control.HyControlThread;
import drone.control.YuvFrameThread;
import dialog.SurroundStartDialog;
import app.drone.FlightSettingSender;
import app.drone.PlanePrefs;
import app.drone.PollScheduler;
import app.drone.SettingsStore;
import app.drone.SoundPlayer;
import app.drone.StickControl;
import app.drone.UnitAndByteUtils;
import filter.ArtStyle;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import app.flight.PlaneActivity;
import media.RecordController;
import scale.ScaleType;
import app.core.DeviceApplication;
import model.BallXY;
import app.log.ByteConverter;
import app.log.LocationHelper;
import app.log.LogHelper;
import app.log.Logger;
import app.log.ViewUtils;

import java.util.List;
import java.util.Locale;

public class ControlHyActivity extends PlaneActivity {

    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;

    @BindView(R.id.plane_voltage_iv)
    ImageView planeVoltageIv;

    @BindView(R.id.plane_voltage_tv)
    TextView planeVoltageTv;

    @BindView(R.id.gps_status_iv)
    ImageView gpsStatusIv;

    @BindView(R.id.horizontal_speed_tv)
    TextView horizontalSpeedTv;
    @BindView(R.id.horizontal_speed_unit_tv)
    TextView horizontalSpeedUnitTv;
    @BindView(R.id.distance_tv)
    TextView distanceTv;
    @BindView(R.id.distance_unit_tv)
    TextView distanceUnitTv;
    @BindView(R.id.height_tv)
    TextView heightTv;
    @BindView(R.id.height_unit_tv)
    TextView heightUnitTv;
    @BindView(R.id.vertical_speed_tv)
    TextView verticalSpeedTv;
    @BindView(R.id.vertical_speed_unit_tv)
    TextView verticalSpeedUnitTv;

    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.camera_shut)
    CustomButton cameraShut;
    @BindView(R.id.function_btn)
    CustomButton functionBtn;
    @BindView(R.id.audio_btn)
    CustomButton audioBtn;
    @BindView(R.id.more_btn)
    ImageView moreBtn;
    @BindView(R.id.back_btn)
    CustomButton backBtn;
    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;
    @BindView(R.id.windows_btn)
    ImageButton windowsBtn;

    @BindView(R.id.show_angle_btn)
    ImageButton showAngleBtn;

    @BindView(R.id.warn_tv)
    TextView warnTv;

    @BindView(R.id.left_layout)
    LinearLayout leftLayout;

    @BindView(R.id.test_text)
    TextView testTx;

    @BindView(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;

    @BindView(R.id.track_view)
    TrackView trackView;
    @BindView(R.id.point_track_btn)
    Button pointTrackBtn;
    @BindView(R.id.point_delete_track_btn)
    CustomButton deleteTrackBtn;
    @BindView(R.id.send_point_track_btn)
    CustomButton sendPointTrack;
    @BindView(R.id.point_fly_btn)
    Button pointFly;
    @BindView(R.id.send_point_btn)
    CustomButton sendPoint;

    @BindView(R.id.sd_stream_layout)
    LinearLayout sdStreamLayout;
    @BindView(R.id.zoom_seek_bar)
    VerticalSeekBar zoomSeekBar;
    @BindView(R.id.remote_control_iv)
    ImageView remoteControlVIv;
    @BindView(R.id.remote_control_tv)
    TextView remoteControlTv;
    @BindView(R.id.ptz_layout)
    LinearLayout ptzLayout;
    @BindView(R.id.voltage_seek_bar)
    VoltageSeekBar voltageSeekBar;
    @BindView(R.id.ptz_btn)
    CustomButton ptzBtn;
    /**
     * Looked up in findViews rather than bound by annotation. The telemetry rules and message
     * handlers press it through callOnClick, so its click path is the single route for taking
     * photos and for starting or stopping video.
     */
    CustomButton shutBtn;
    /**
     * Holds only the most recent Bluetooth toast. showBluetoothToast replaces it on each call, and
     * frame 3010 cancels and clears it once the reported status is neither 2 nor 3.
     */
    Toast bluetoothToast;
    /**
     * Created in onCreate before bindListeners attaches its listeners. Its on-flags (gesture, VR,
     * track, follow, surround, line) decide both what function_btn does and which icon
     * updateFunctionIcon picks.
     */
    private FunctionPopupWindow functionPopup;
    private boolean showTextHint = false;
    private int gpsCount;
    /**
     * statusTextRes is rebuilt in every 3001 frame. A hint is shown or voiced only when it differs
     * from lastStatusTextRes, which starts at 0, so the first computed resource always counts as a
     * change.
     */
    private int statusTextRes;
    private int lastStatusTextRes;
    /**
     * The -1 starting values make the first frame look like a change. For example, a first frame
     * with FlyMode 4 passes the lastFlyMode != 4 test and shows the begin-flying toast at once.
     */
    private int lastInsCalib = -1;
    private int lastMagZCalib = -1;
    private int lastFlyMode = -1;
    private int lastModeGps = -1;
    private int lastAutoLand = -1;
    private int unusedState = -1;
    private int lastPhoto;
    private int lastVideoOn;
    private int lastLowBat;
    private int bluetoothErrCount;
    /**
     * batteryPercent only moves down while connected, because each frame keeps the minimum of it
     * and the reported BatVal: readings of 85 then 90 both show 85. Frame 2016 puts it back to
     * 100, and lastBatVal and batteryBackup back to 101.
     */
    private int lastBatVal = 101;
    private int batteryPercent = 100;
    private int batteryBackup = 101;
    private boolean audioOpen = true;
    /**
     * These three mirror reported FlyMode values 3, 2 and 4. onFrame rewrites them on every frame,
     * so any value set by a click lasts only until the next frame.
     */
    private boolean surroundMode = false;
    private boolean followMode = false;
    private boolean pointFlyMode = false;
    /**
     * Set while the frame reports LowBat other than 0. Follow, surround, line mode and both
     * point-sending buttons refuse to start while it is true.
     */
    private boolean lowPower = false;
    /**
     * Created lazily by onFrame when level calibration is missing on the ground, and set back to
     * null by message 6038 after it is dismissed.
     */
    private StatusDialog insDialog;
    private int lastZoomInOut;
    private long lastLogTime;
    private long lastVoltageLogTime;
    private long lastFuncLogTime;
    private FlightInfoPopup flightInfoPopup;

    /**
     * While false, the GPS/attitude mode text is not picked as the base status. Each shown hint
     * turns it off and posts message 5034, which turns it back on five seconds later.
     */
    private boolean modeTextEnabled = true;
    /**
     * True for the first telemetry frames after start (traced at the warmUpCount update in
     * onFrame). While it is set, no calibration dialog is created and a change in the reported
     * video state does not switch the camera mode.
     */
    private boolean warmUp = true;
    /**
     * Stops the 1.5 s dismissal of insDialog from being rescheduled on every frame once
     * calibration succeeds. Message 6038 clears it when the dialog closes.
     */
    private boolean insTimerSet = false;
    private int warmUpCount = 0;
    private boolean unusedFlag = false;
    /**
     * Together with trackActive, this picks the map tool in line mode: point flight or a
     * hand-drawn track. Turning one on in its click handler turns the other off.
     */
    private boolean pointFlyActive = false;
    private int rcFastMode;
    private boolean returnFlag1 = false;
    private boolean returnFlag2 = false;
    private boolean returnFlag3 = false;
    /**
     * Debounce state for a video start or stop requested by the remote; the six-frame trace is at
     * the videoPollActive check in onFrame.
     */
    private int photoPollCount = 0;
    private boolean videoPollActive = false;
    private boolean trackActive = false;
    private boolean lineModeActive = false;
    private boolean photoMode = true;
    private boolean recording = false;
    /**
     * Set by the return confirmation dialog, then overwritten on every frame with FlyMode == 1, so
     * the button's second-press path follows what the drone reports.
     */
    private boolean goHomeActive = false;
    /**
     * Last unit and distance log line, kept so an unchanged line is not logged again on every
     * frame.
     */
    private String lastStatusLine;

    @Optional
    @OnClick({R.id.album_btn, R.id.camera_shut, R.id.function_btn,
            R.id.audio_btn, R.id.more_btn, R.id.back_btn, R.id.shut_btn, R.id.to_fly_btn,
            R.id.go_home_btn, R.id.windows_btn, R.id.show_angle_btn,
            R.id.point_track_btn, R.id.point_fly_btn, R.id.point_delete_track_btn,
            R.id.sd_stream_tv, R.id.send_point_btn, R.id.send_point_track_btn,
            R.id.zoom_up_btn, R.id.zoom_down_btn, R.id.remote_control_iv, R.id.ptz_btn,
    })
    @SuppressLint("CheckResult")
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ptz_btn:
                showSettingsMenu();
                break;
            case R.id.album_btn:
                // 打开相册
                Context context = this.getContext();
                String path = DeviceApplication.rootPath;
                // 根据路径打开相册
                Intent intent = MediaActivity.createIntent(context, path);
                startActivity(intent);
                break;
            case R.id.camera_shut:
                // Flips only the local photo/video choice and the two icons. Nothing is sent to
                // the drone until shut_btn is pressed.
                photoMode = !photoMode;
                if (photoMode) {
                    cameraShut.setBackgroundResource(R.drawable.ic_switch_photo);
                    shutBtn.setBackgroundResource(R.drawable.ic_shut_photo);
                } else {
                    cameraShut.setBackgroundResource(R.drawable.ic_switch_video);
                    shutBtn.setBackgroundResource(R.drawable.ic_shut_video_off);
                }
                break;
            case R.id.function_btn:
                // With a function running, a press turns off the first active one in the order
                // gesture, VR, track, follow, surround, line, which is the same order
                // updateFunctionIcon uses. With none active it opens the popup and returns before
                // the icon reset at the end of the case.
                if (functionPopup.isGestureOn()) {
                    frameThread.shutdown();
                    frameThread = null;
                    functionPopup.setGestureOn(false);
                } else if (functionPopup.isVrOn()) {
                    // The listener sets the VR flag to false when screen mode starts and back to
                    // true when it stops.
                    RecordController.toggleScreenMode(new StartStopListener() {
                        @Override
                        public void onStart() {
                            functionPopup.setVrOn(false);
                        }

                        @Override
                        public void onStop() {
                            functionPopup.setVrOn(true);
                        }
                    });
                } else if (functionPopup.isTrackOn()) {
                    // Track stop sequence: shut down and null the thread so the track_btn test
                    // reads tracking as off, clear frameReady, reset stick state, set the rocker
                    // to 64, then queue 5014 after 200 ms and 5011 after 1 s. The same steps
                    // appear in track_btn and in the FlyMode 1 handling, so change all three
                    // together.
                    yuvFrameThread.shutdown();
                    yuvFrameThread = null;
                    YuvFrameThread.frameReady = false;
                    functionPopup.setTrackOn(false);
                    followView.setTouch(false);
                    StickControl.resetState();
                    if (commandThread != null) {
                        commandThread.setRocker(64);
                    }
                    messageHandler.sendEmptyMessageDelayed(5014, 200);
                    messageHandler.sendEmptyMessageDelayed(5011, 1000);
                } else if (functionPopup.isFollowOn()) {
                    // Follow is cancelled by stopping the phone-location stream and sending a
                    // one-second GPS-mode pulse, which resetGpsMode later clears.
                    locationThread.setSending(false);
                    functionPopup.setFollowOn(false);
                    updateFunctionIcon();
                    initMediaPlayer();
                    ((HyControlThread) commandThread).setGpsMode(1);
                    messageHandler.postDelayed(ControlHyActivity.this::resetGpsMode, 1000);
                } else if (functionPopup.isSurroundOn()) {
                    initMediaPlayer();
                    functionPopup.setSurroundOn(false);
                    updateFunctionIcon();
                    ((HyControlThread) commandThread).setGpsMode(1);
                    messageHandler.postDelayed(ControlHyActivity.this::resetGpsModeSurround, 1000);
                } else if (functionPopup.isLineOn()) {
                    // Leaving line mode wipes the map's points and polygon. If the hand-drawn
                    // track was the selected tool it is cleared too, and point flight becomes the
                    // selected tool for the next time line mode opens.
                    noFlyMapView.clearPoints();
                    noFlyMapView.clearAreaPolygon();
                    if (trackActive) {
                        trackView.clear();
                        trackView.setVisibility(View.GONE);
                        trackActive = false;
                        pointFlyActive = true;
                    }
                    lineModeActive = false;
                    functionPopup.setLineOn(false);
                } else {
                    functionPopup.showBelow(findViewById(R.id.function_btn));
                    return;
                }
                functionBtn.setImageResource(R.drawable.icon_function);
                break;
            case R.id.audio_btn:
                // The tag holds a Boolean that findViews sets to false, and the unboxing cast
                // fails if it is missing. toggleRecording passes the same tag as the audio flag to
                // startCaptureByDevice.
                if (!(Boolean) audioBtn.getTag()) {
                    audioBtn.setImageResource(R.drawable.ic_audio_on);
                    audioBtn.setTag(true);
                } else {
                    audioBtn.setImageResource(R.drawable.ic_audio_off);
                    audioBtn.setTag(false);
                }
                break;
            case R.id.more_btn:
                MainApplication.sendExposure(16);
                // The settings sheet is re-read through refreshFromSettings when it closes, so
                // unit labels, the hint flag and the audio flag pick up any change made there.
                BottomTabFragment bottomTabFragment = new BottomTabFragment();
                bottomTabFragment.setDismissListener(new BottomTabFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        refreshFromSettings();
                    }
                });
                bottomTabFragment.show(getSupportFragmentManager(), "setting");
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.go_home_btn:
                if (!MainApplication.getInstance2().isDeviceConnected()) {
                    showToastResId(R.string.text_no_connect);
                    return;
                }
                // The first press asks for a slide confirmation before returning home. A later
                // press, while return is active, cancels it with a one-second GPS-mode pulse
                // instead.
                if (!goHomeActive) {
                    SlideUnlockDialog dialog = new SlideUnlockDialog(this.getContext());
                    dialog.setIconResource(R.drawable.ic_go_home_off);
                    dialog.setTitleRes(R.string.return_title);
                    dialog.setMessageResId(R.string.return_mesage);
                    dialog.setSlideTextRes(R.string.return_slide);
                    dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            // On confirm, any visual tracking is stopped in the same steps as
                            // track_btn. Then goHome is set to 1 with rocker 64, and resetGoHome
                            // sets it back to 0 one second later.
                            goHomeActive = true;
                            goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                            if (yuvFrameThread != null) {
                                yuvFrameThread.shutdown();
                                showToastResId(R.string.clear_the_picture_frame);
                            }
                            yuvFrameThread = null;
                            functionPopup.setTrackOn(false);
                            followView.setTouch(false);
                            StickControl.resetState();
                            messageHandler.sendEmptyMessageDelayed(5014, 200);
                            initMediaPlayer();
                            commandThread.setGoHome(1);
                            commandThread.setRocker(64);
                            messageHandler.postDelayed(ControlHyActivity.this::resetGoHome, 1000);
                        }
                    });
                    dialog.show();
                } else {
                    goHomeActive = false;
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    initMediaPlayer();
                    ((HyControlThread) commandThread).setGpsMode(1);
                    messageHandler.postDelayed(ControlHyActivity.this::resetGpsModeGoHome, 1000);
                }
                break;
            case R.id.windows_btn:
                showAngleBtn.setVisibility(View.VISIBLE);
                // While the angle view is showing, this press only hides it and restores both
                // windows; the swap below does not happen.
                if (ViewUtils.isViewShown(angleView)) {
                    angleView.setVisibility(View.GONE);
                    noFlyMapView.setVisibility(View.VISIBLE);
                    previewView2.setVisibility(View.VISIBLE);
                } else {
                    // Tag 0 means the video is full screen with a small map, and tag 1 the
                    // reverse. The popup's track, music, VR and gesture entries are passed newTag
                    // == 1 as their enabled state.
                    int newTag = (Integer) windowsBtn.getTag() == 0 ? 1 : 0;
                    windowsBtn.setTag(newTag);
                    functionPopup.setTrackMusicVrGestureEnabled(newTag == 1);

                    if (newTag == 1) {
                        FrameLayout.LayoutParams fullLp = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                        fullLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        fullLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        fullLp.leftMargin = 0;
                        fullLp.bottomMargin = 0;
                        noFlyMapView.setLayoutParams(fullLp);
                        FrameLayout.LayoutParams smallLp = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                        smallLp.gravity = Gravity.BOTTOM;
                        // The small window is 142 by 80 dp, placed at the bottom with 13 dp left
                        // and bottom margins. The fly_line_btn and line_btn cases repeat these
                        // numbers.
                        smallLp.width = ViewUtils.dpToPx(this, 142);
                        smallLp.height = ViewUtils.dpToPx(this, 80);
                        smallLp.leftMargin = ViewUtils.dpToPx(this, 13);
                        smallLp.bottomMargin = ViewUtils.dpToPx(this, 13);
                        previewView2.setLayoutParams(smallLp);
                        noFlyMapView.setFullScreen(true);
                        // bringToFront moves a child to the end of rootLayout's list, so the
                        // result depends on the exact child order and count. With five children A
                        // to E, these five calls leave D, A, B, C, E, so adding a child to the
                        // layout changes which view ends up on top.
                        rootLayout.getChildAt(3).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(0).bringToFront();
                        ViewUtils.hideViews(sdStreamLayout, ptzLayout);
                        // When line mode is on, the enlarged map restores the tool that was
                        // selected: point flight highlights pointFly, otherwise the track overlay
                        // is shown.
                        if (functionPopup.isLineOn()) {
                            if (pointFlyActive) {
                                pointFly.setBackgroundResource(R.drawable.ic_function_point_map_press);
                                pointTrackBtn.setBackgroundResource(R.drawable.ic_function_line_map);
                            } else {
                                pointTrackBtn.setBackgroundResource(R.drawable.ic_function_line_map_press);
                                pointFly.setBackgroundResource(R.drawable.ic_function_point_map);
                                trackView.setVisibility(View.VISIBLE);
                            }
                            pointTrackBtn.setVisibility(View.VISIBLE);
                            pointFly.setVisibility(View.VISIBLE);
                            sendPoint.setVisibility(View.GONE);
                            noFlyMapView.setFlyLineMode(true);
                        }
                    } else {
                        FrameLayout.LayoutParams smallLp = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                        smallLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        smallLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        smallLp.leftMargin = 0;
                        smallLp.bottomMargin = 0;
                        previewView2.setLayoutParams(smallLp);
                        FrameLayout.LayoutParams fullLp = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                        fullLp.gravity = Gravity.BOTTOM;
                        fullLp.width = ViewUtils.dpToPx(this, 142);
                        fullLp.height = ViewUtils.dpToPx(this, 80);
                        fullLp.leftMargin = ViewUtils.dpToPx(this, 13);
                        fullLp.bottomMargin = ViewUtils.dpToPx(this, 13);
                        noFlyMapView.setLayoutParams(fullLp);
                        noFlyMapView.setFullScreen(false);
                        rootLayout.getChildAt(0).bringToFront();
                        rootLayout.getChildAt(3).bringToFront();
                        ViewUtils.showViews(sdStreamLayout, ptzLayout);
                        trackView.setVisibility(View.GONE);
                        pointTrackBtn.setVisibility(View.GONE);
                        pointFly.setVisibility(View.GONE);
                        sendPointTrack.setVisibility(View.GONE);
                        deleteTrackBtn.setVisibility(View.GONE);
                    }
                    // Both directions re-centre the map and show the flight buttons that
                    // fly_line_btn and line_btn hide.
                    noFlyMapView.centerOnMyLocation();
                    ViewUtils.showViews(actionButton, goHomeBtn, functionBtn, cameraShut, shutBtn, albumBtn, audioBtn);
                }
                break;
            case R.id.to_fly_btn:
                showRecordUnlock();
                break;
            case R.id.shut_btn:
                if (!MainApplication.getInstance2().isDeviceConnected()) {
                    showToastResId(R.string.text_no_connect);
                    return;
                }
                // In photo mode takePhoto runs. In video mode the recording flag flips first, then
                // setVideo(1), or setVideo(0) followed by message 5011 after a second, and
                // toggleRecording then starts or stops local capture.
                if (photoMode) {
                    takePhoto();
                } else {
                    recording = !recording;
                    if (recording) {
                        initMediaPlayer();
                        ((HyControlThread) commandThread).setVideo(1);
                    } else {
                        if (commandThread != null) {
                            ((HyControlThread) commandThread).setVideo(0);
                            messageHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    }
                    toggleRecording(recording);
                }
                break;
            case R.id.show_angle_btn:
                if (!ViewUtils.isViewShown(angleView)) {
                    angleView.setVisibility(View.VISIBLE);
                    showAngleBtn.setVisibility(View.GONE);
                    // The angle view takes the place of whichever window is small: the video
                    // preview when the map is full screen (tag 1), otherwise the map.
                    View targetView = ((int) windowsBtn.getTag() == 1 ? previewView2 : noFlyMapView);
                    targetView.setVisibility(View.GONE);
                }
                break;
            case R.id.point_delete_track_btn:
                noFlyMapView.clearPoints();
                noFlyMapView.clearAreaPolygon();
                trackView.clear();
                break;
            case R.id.point_track_btn:
                // Track and point flight are exclusive tools: turning the track on deselects point
                // flight, hides its send button and shows the track send and delete buttons.
                trackActive = !trackActive;
                if (trackActive) {
                    pointTrackBtn.setBackgroundResource(R.drawable.ic_function_line_map_press);
                    trackView.setVisibility(View.VISIBLE);
                    sendPointTrack.setVisibility(View.VISIBLE);
                    deleteTrackBtn.setVisibility(View.VISIBLE);
                    pointFlyActive = false;
                    noFlyMapView.centerOnMyLocation();
                    sendPoint.setVisibility(View.GONE);
                    pointFly.setBackgroundResource(R.drawable.ic_function_point_map);
                } else {
                    // Turning a tool off while the drone reports FlyMode 4 also sends a one-second
                    // GPS-mode pulse.
                    if (pointFlyMode) {
                        ((HyControlThread) commandThread).setGpsMode(1);
                        messageHandler.postDelayed(ControlHyActivity.this::resetGpsModeTrack, 1000);
                    }
                    trackView.setVisibility(View.GONE);
                    deleteTrackBtn.setVisibility(View.GONE);
                    sendPointTrack.setVisibility(View.GONE);
                    pointTrackBtn.setBackgroundResource(R.drawable.ic_function_line_map);
                }
                break;
            case R.id.point_fly_btn:
                pointFlyActive = !pointFlyActive;
                if (pointFlyActive) {
                    noFlyMapView.setFlyLineMode(true);
                    noFlyMapView.centerOnMyLocation();
                    sendPoint.setVisibility(View.VISIBLE);
                    pointFly.setBackgroundResource(R.drawable.ic_function_point_map_press);
                    trackActive = false;
                    trackView.setVisibility(View.GONE);
                    sendPointTrack.setVisibility(View.GONE);
                    deleteTrackBtn.setVisibility(View.GONE);
                    pointTrackBtn.setBackgroundResource(R.drawable.ic_function_line_map);
                } else {
                    if (pointFlyMode) {
                        ((HyControlThread) commandThread).setGpsMode(1);
                        messageHandler.postDelayed(ControlHyActivity.this::resetGpsModePointFly, 1000);
                    }
                    noFlyMapView.setFlyLineMode(false);
                    noFlyMapView.centerOnMyLocation();
                    sendPoint.setVisibility(View.GONE);
                    pointFly.setBackgroundResource(R.drawable.ic_function_point_map);
                }
                break;
            case R.id.sd_stream_tv:
                showFormatDialog();
                break;
            case R.id.zoom_up_btn:
                // The bar is read inverted by its listener, so a step of 5 down raises the zoom
                // scale by 0.5. For example, progress 20 becomes 15, and with a max of 40 the
                // scale goes from 3.0 to 3.5. zoom_down reverses this.
                if (zoomSeekBar.getProgress() > 0) {
                    zoomSeekBar.setProgress(zoomSeekBar.getProgress() - 5);
                }
                break;
            case R.id.zoom_down_btn:
                if (zoomSeekBar.getProgress() < zoomSeekBar.getMax()) {
                    zoomSeekBar.setProgress(zoomSeekBar.getProgress() + 5);
                }
                break;
            case R.id.send_point_btn:
                // Checks run in order: a point flight already in progress ignores the press
                // silently, low battery refuses, and an altitude distanceY below 20 refuses (18.5
                // is refused, 20.0 passes). Only then is the route dialog shown.
                if (pointFlyMode) {
                    return;
                }
                if (lowPower) {
                    showToastResId(R.string.low_power_hint);
                    return;
                }
                if (distanceY < 20) {
                    showToastResId(R.string.attitude_over_20);
                    return;
                }
                showRouteDialog();
                break;
            case R.id.send_point_track_btn:
                if (lowPower) {
                    showToastResId(R.string.low_power_hint);
                    return;
                }
                if (distanceY < 20) {
                    showToastResId(R.string.attitude_over_20);
                    return;
                }
                // Each drawn track point is copied into the map's area selection. After the last
                // point is added, the track and the list are cleared, and the polygon is built
                // from the selection. With no points, the route dialog still opens.
                List<BallXY> trackPoints = trackView.getBallXYList();
                if (trackPoints.size() != 0) {
                    for (int i = 0; i < trackPoints.size(); i++) {
                        noFlyMapView.addAreaPoint(trackPoints.get(i).getX(), trackPoints.get(i).getY());
                        if (i == trackPoints.size() - 1) {
                            trackView.clear();
                            trackPoints.clear();
                        }
                    }
                    noFlyMapView.createAreaFromSelection();
                }
                showRouteDialog();
                break;
            case R.id.remote_control_iv:
                // The same icon toggles the flight info popup. Frames 3010 and 3011 write into it
                // whether it is showing or not.
                if (flightInfoPopup.isShowing()) {
                    flightInfoPopup.dismiss();
                } else {
                    flightInfoPopup.show(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends every route point on a new background thread, one 16-byte frame per point with 50 ms
     * between frames, so two quick calls send interleaved frames. Frame 3004 in onFrame starts the
     * flight once the reply index plus one equals the map's point count.
     */
    @Override
    protected void onRouteChanged(final List<LngLat> points) {
        super.onRouteChanged(points);
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < points.size(); i++) {
                    byte[] cmd = new byte[16];
                    cmd[0] = (byte) 0x68;
                    cmd[1] = (byte) 0x04;
                    cmd[2] = (byte) 0x0C;
                    LGFlyLineBean flyLineBean = new LGFlyLineBean();
                    // Coordinates are scaled by 1E7: a latitude of 22.5 becomes 225000000.
                    // Altitude is the current distanceY times 10, truncated, so 25.37 m becomes
                    // 253. Every point gets speed 4 and time 2, and PointNum counts from 0.
                    flyLineBean.PointGpsLon = (float) (points.get(i).getLongitude() * 1E7);
                    flyLineBean.PointGpsLat = (float) (points.get(i).getLatitude() * 1E7);
                    flyLineBean.PointNum = i;
                    flyLineBean.PointAltitude = (int) (distanceY * 10);
                    flyLineBean.PointSpeed = 4;
                    flyLineBean.PointTime = 2;
                    byte[] bytes = LGDataUtils.convertFlyLine(flyLineBean);
                    // The payload has to fit bytes 3 to 14 (12 bytes). A longer array makes
                    // arraycopy throw ArrayIndexOutOfBoundsException, and a shorter one leaves
                    // zeros before the checksum.
                    System.arraycopy(bytes, 0, cmd, 3, bytes.length);
                    // The checksum XORs bytes 1 to 14. The fixed 0x68 in byte 0 is not included.
                    cmd[15] = (byte) (cmd[1] ^ cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^ cmd[10] ^ cmd[11] ^ cmd[12] ^ cmd[13] ^ cmd[14]);
                    MainApplication.getInstance2().sendTcpCommand(cmd);
                    try {
                        // An interrupt is only printed, and the loop goes on with the next point.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Looks up the views that have no binding annotation and sets the tags that later handlers
     * read: the audio tag as a Boolean and the windows tag as 0, meaning the video is full screen.
     * It needs the content view and ButterKnife binding in place first.
     */
    private void findViews() {

        statusText = findViewById(R.id.hand_count_down_tv);
        angleView = findViewById(R.id.angle_view);
        shutBtn = findViewById(R.id.shut_btn);
        progressView = findViewById(R.id.photo_anim_view);
        progressLabel = findViewById(R.id.photo_receive_tv);
        messageText = findViewById(R.id.stream_tv);
        actionButton = findViewById(R.id.to_fly_btn);
        batteryText = findViewById(R.id.sd_stream_tv);

        audioBtn.setTag(false);
        windowsBtn.setTag(0);
        planeAlertTv.setVisibility(View.VISIBLE);

        zoomSeekBar.setCanTouch(true);
        flightInfoPopup = new FlightInfoPopup(this);
    }

    /**
     * Second half of the pulse started in frame 3004: public fly goes back to 0 one second after
     * being set, and 5011 follows one second later. The reset helpers below all follow this shape.
     */
    private void resetPublicFly() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setPublicFly(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Clears the GPS-mode pulse sent when function_btn cancels follow.
     */
    private void resetGpsMode() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setGpsMode(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Clears the GPS-mode pulse sent when function_btn cancels surround.
     */
    private void resetGpsModeSurround() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setGpsMode(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Clears goHome one second after the return confirmation set it.
     */
    private void resetGoHome() {
        if (commandThread != null) {
            commandThread.setGoHome(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Clears the GPS-mode pulse sent when a second press of go_home_btn cancels return.
     */
    private void resetGpsModeGoHome() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setGpsMode(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Clears the GPS-mode pulse sent when the point-flight tool is turned off during FlyMode 4.
     */
    private void resetGpsModePointFly() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setGpsMode(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Clears the GPS-mode pulse sent when the track tool is turned off during FlyMode 4.
     */
    private void resetGpsModeTrack() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setGpsMode(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Hands start or stop to startCaptureByDevice, along with the audio tag and callbacks. onStart
     * locks the album, mode and audio buttons and runs the chronometer from zero; onFinish undoes
     * both. Each callback also disables the shutter for 3 s, so a second tap in that window is
     * ignored.
     */
    private void toggleRecording(boolean startRecording) {
        TaskCallback screenshotCallback = new TaskCallback() {

            @Override
            public void onStart() {
                // With the audio tag on, SoundPlayer is disabled for the length of the recording,
                // and onFinish enables it again.
                if ((Boolean) audioBtn.getTag()) {
                    SoundPlayer.setEnabled(false);
                }
                SoundPlayer.preloadSound(getContext(), R.raw.video_rec);
                recording = true;
                ViewUtils.setViewEnabled(albumBtn, false);
                ViewUtils.setViewEnabled(cameraShut, false);
                ViewUtils.setViewEnabled(audioBtn, false);

                videoTimeChronometer.setOnChronometerTickListener(null);
                videoTimeChronometer.setVisibility(View.VISIBLE);
                videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
                videoTimeChronometer.start();
                PollScheduler.startPolling();
                LogHelper.logMessage("录像开始");


                ViewUtils.setViewEnabled(shutBtn, false);
                shutBtn.setEnabled(false);
                messageHandler.postDelayed(() -> {
                    ViewUtils.setViewEnabled(shutBtn, true);
                    shutBtn.setEnabled(true);
                }, 3000);
                // onStart sends setVideo(1) itself, on top of the shut_btn branch that sent it
                // before calling this method.
                initMediaPlayer();
                ((HyControlThread) commandThread).setVideo(1);
            }

            @Override
            public void onFinish() {
                recording = false;
                SoundPlayer.setEnabled(true);
                SoundPlayer.preloadSound(getContext(), R.raw.video_rec);
                ViewUtils.setViewEnabled(albumBtn, true);
                ViewUtils.setViewEnabled(cameraShut, true);
                ViewUtils.setViewEnabled(audioBtn, true);

                videoTimeChronometer.setVisibility(View.INVISIBLE);
                videoTimeChronometer.stop();
                PollScheduler.stopPolling();
                LogHelper.logMessage("录像结束");
                // onFinish sends setVideo(0) and queues 5011 only if commandThread still exists.
                if (commandThread != null) {
                    ((HyControlThread) commandThread).setVideo(0);
                    messageHandler.sendEmptyMessageDelayed(5011, 1000);
                }

                ViewUtils.setViewEnabled(shutBtn, false);
                shutBtn.setEnabled(false);
                messageHandler.postDelayed(() -> {
                    ViewUtils.setViewEnabled(shutBtn, true);
                    shutBtn.setEnabled(true);
                }, 3000);
            }
        };
        startCaptureByDevice(startRecording, (Boolean) audioBtn.getTag(), screenshotCallback);
    }

    /**
     * The order matters: setContentView and ButterKnife.bind must come before findViews, and the
     * popup must exist before bindListeners attaches to it. refreshFromSettings runs last because
     * it writes to the bound unit labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewView2.setBackgroundResource(R.drawable.img_control_bg);
        previewView2.getBackground().setAlpha(255);
        setContentView(R.layout.activity_control);
        ButterKnife.bind(this);
        functionPopup = new FunctionPopupWindow(getContext());
        findViews();
        bindListeners();
        refreshFromSettings();
    }

    @Override
    protected void onPause() {
        // Recording is stopped before the activity pauses, through the same callback path as a
        // manual stop.
        if (recording) {
            toggleRecording(false);
        }
        super.onPause();
    }

    private void bindListeners() {
        // Send-point taps on the map reuse onClick, so they pass the same checks as
        // send_point_btn.
        noFlyMapView.setOnSendPointClickListener(this::onClick);
        functionPopup.setOnFunctionClickListener(new FunctionPopupWindow.OnFunctionClickListener() {
            @Override
            public void onFunctionClick(int functionId) {
                switch (functionId) {
                    case R.id.follow_btn:
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        // Whether the phone-location stream is sending decides if follow is being
                        // turned off or on.
                        if (locationThread.isSending()) {
                            locationThread.setSending(false);
                            functionPopup.setFollowOn(false);
                            updateFunctionIcon();
                            initMediaPlayer();
                            ((HyControlThread) commandThread).setGpsMode(1);
                            messageHandler.postDelayed(ControlHyActivity.this::stopFollowMode, 1000);
                        } else {
                            if (lowPower) {
                                showToastResId(R.string.low_power_hint);
                                return;
                            }
                            // Follow starts only when the phone is between 10 and 50 m from the
                            // drone's lng and lat (30 m passes, 8 m or 60 m is refused) and the
                            // reported accuracy is at most 10. With no phone location yet, both
                            // distance checks are skipped but the accuracy check still applies.
                            if (locationThread.getLocation() != null) {
                                double myLng = locationThread.getLocation().getLongitude();
                                double myLat = locationThread.getLocation().getLatitude();
                                double distance = LocationHelper.distanceMeters(myLng, myLat, lng, lat);
                                if (distance < 10) {
                                    showToastResId(R.string.the_height_must_be_greater_than_10m);
                                    return;
                                }
                            }
                            if (locationThread.getLocation() != null) {
                                double myLng = locationThread.getLocation().getLongitude();
                                double myLat = locationThread.getLocation().getLatitude();
                                double distance = LocationHelper.distanceMeters(myLng, myLat, lng, lat);
                                if (distance > 50) {
                                    showToastResId(R.string.gps_follow_far_away);
                                    return;
                                }
                            }
                            if (locationThread.getAccuracy() > 10) {
                                showToastResId(R.string.weak_satellite_signal);
                                return;
                            }
                            FollowConfirmDialog dialog = new FollowConfirmDialog(ControlHyActivity.this.getContext(), FollowConfirmDialog.DialogType.FOLLOW_GPS);
                            dialog.setTitleRes(R.string.tips);
                            dialog.setMessageResId(R.string.follow_dialog_message);
                            dialog.setSlideTextRes(R.string.follow_dialog_slide);
                            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    dialog.dismiss();
                                    // On confirm, the phone's location starts streaming, the
                                    // follow flag and icon are set, and a one-second followMe
                                    // pulse goes out, which stopFollowMe clears.
                                    locationThread.setSending(true);
                                    functionPopup.setFollowOn(true);
                                    updateFunctionIcon();
                                    initMediaPlayer();
                                    ((HyControlThread) commandThread).setFollowMe(1);
                                    messageHandler.postDelayed(ControlHyActivity.this::stopFollowMe, 1000);
                                }
                            });
                            dialog.show();
                        }
                        break;
                    case R.id.surround_btn:
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        // surroundMode comes from the last frame's FlyMode 3, so this tests what
                        // the drone reports, not what was last pressed.
                        if (surroundMode) {
                            initMediaPlayer();
                            functionPopup.setSurroundOn(false);
                            updateFunctionIcon();
                            ((HyControlThread) commandThread).setGpsMode(1);
                            messageHandler.postDelayed(ControlHyActivity.this::stopSurroundMode, 1000);
                        } else {
                            if (lowPower) {
                                showToastResId(R.string.low_power_hint);
                                return;
                            }
                            // Surround needs an altitude distanceY of at least 20 and no low
                            // battery. The circle command goes out before the one-second circleFly
                            // pulse.
                            if (distanceY < 20) {
                                showToastResId(R.string.attitude_over_20);
                                return;
                            }
                            SurroundStartDialog dialog = new SurroundStartDialog(ControlHyActivity.this.getContext());
                            dialog.show();
                            dialog.setOnConfirm(() -> {
                                dialog.dismiss();
                                sendCycleCommand();
                                initMediaPlayer();
                                functionPopup.setSurroundOn(true);
                                updateFunctionIcon();
                                ((HyControlThread) commandThread).setCircleFly(1);
                                messageHandler.postDelayed(ControlHyActivity.this::stopCircleFly, 1000);
                            });
                        }
                        break;
                    case R.id.track_btn:
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        // Tracking on or off is keyed on whether yuvFrameThread exists.
                        if (yuvFrameThread == null) {
                            SlideUnlockDialog dialog = new SlideUnlockDialog(ControlHyActivity.this.getContext());
                            dialog.setIconResource(R.drawable.ic_unlock_track);
                            dialog.setTitleRes(R.string.tips);
                            dialog.setMessageResId(R.string.track_dialog_message);
                            dialog.setSlideTextRes(R.string.track_dialog_slide);
                            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    dialog.dismiss();
                                    yuvFrameThread = new YuvFrameThread(messageHandler);
                                    yuvFrameThread.start();
                                    functionPopup.setTrackOn(true);
                                    functionBtn.setImageResource(R.drawable.icon_function_track);
                                    followView.setTouch(true);
                                    initMediaPlayer();
                                }
                            });
                            dialog.show();
                        } else {
                            yuvFrameThread.shutdown();
                            yuvFrameThread = null;
                            YuvFrameThread.frameReady = false;
                            functionPopup.setTrackOn(false);
                            followView.setTouch(false);
                            StickControl.resetState();
                            if (commandThread != null) {
                                commandThread.setRocker(64);
                            }
                            messageHandler.sendEmptyMessageDelayed(5014, 200);
                            messageHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                        break;
                    case R.id.gesture_btn:
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        // As with tracking, gesture control is on exactly when frameThread is not
                        // null.
                        if (frameThread == null) {

                            SlideUnlockDialog dialog = new SlideUnlockDialog(ControlHyActivity.this.getContext());
                            dialog.setIconResource(R.drawable.ic_unlock_gesture);
                            dialog.setTitleRes(R.string.tips);
                            dialog.setMessage(buildTipText());
                            dialog.setSlideTextRes(R.string.detector_hand_dialog_message);
                            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    dialog.dismiss();
                                    frameThread = new FrameThread(messageHandler);
                                    frameThread.start();
                                    functionPopup.setGestureOn(true);
                                    updateFunctionIcon();
                                    functionBtn.setImageResource(R.drawable.icon_function_gesture);
                                }
                            });
                            dialog.show();
                        } else {
                            frameThread.shutdown();
                            frameThread = null;
                            functionPopup.setGestureOn(false);
                            updateFunctionIcon();
                        }
                        break;
                    case R.id.vr_btn:
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        RecordController.toggleScreenMode(new StartStopListener() {
                            @Override
                            public void onStart() {
                                functionPopup.setVrOn(false);
                            }

                            @Override
                            public void onStop() {
                                functionPopup.setVrOn(true);
                            }
                        });
                        break;
                    case R.id.fly_line_btn:
                        // When the map is small, this enlarges it with the same layout and reorder
                        // as windows_btn, and marks the windows tag as 1. It then shows the
                        // send-point button and hides the flight buttons and ptzLayout, which
                        // windows_btn shows again.
                        if ((Integer) windowsBtn.getTag() != 1) {
                            FrameLayout.LayoutParams fullLp = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                            fullLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            fullLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            fullLp.leftMargin = 0;
                            fullLp.bottomMargin = 0;
                            noFlyMapView.setLayoutParams(fullLp);
                            FrameLayout.LayoutParams smallLp = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                            smallLp.gravity = Gravity.BOTTOM;
                            smallLp.width = ViewUtils.dpToPx(getContext(), 142);
                            smallLp.height = ViewUtils.dpToPx(getContext(), 80);
                            smallLp.leftMargin = ViewUtils.dpToPx(getContext(), 13);
                            smallLp.bottomMargin = ViewUtils.dpToPx(getContext(), 13);
                            previewView2.setLayoutParams(smallLp);
                            noFlyMapView.setFullScreen(true);
                            rootLayout.getChildAt(3).bringToFront();
                            rootLayout.getChildAt(0).bringToFront();
                            rootLayout.getChildAt(0).bringToFront();
                            rootLayout.getChildAt(0).bringToFront();
                            rootLayout.getChildAt(0).bringToFront();
                            ViewUtils.hideViews(sdStreamLayout);
                            windowsBtn.setTag(1);
                            showAngleBtn.setVisibility(View.VISIBLE);
                            if (ViewUtils.isViewShown(angleView)) {
                                angleView.setVisibility(View.GONE);
                                noFlyMapView.setVisibility(View.VISIBLE);
                                previewView2.setVisibility(View.VISIBLE);
                            }
                        }
                        pointTrackBtn.setVisibility(View.GONE);
                        pointFly.setVisibility(View.GONE);
                        sendPoint.setVisibility(View.VISIBLE);
                        noFlyMapView.setFlyLineMode(true);
                        noFlyMapView.centerOnMyLocation();
                        ViewUtils.hideViews(actionButton, goHomeBtn, functionBtn, cameraShut, shutBtn, albumBtn, audioBtn, ptzLayout);
                        break;
                    case R.id.music_btn:
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        topLayout.setVisibility(View.GONE);
                        musicPlayerView.setVisibility(View.VISIBLE);
                        // addView requires musicPlayerView to have no parent at this point.
                        rootLayout.addView(musicPlayerView);
                        noFlyMapView.setVisibility(View.GONE);
                        // The map is paused and hidden while the music player covers the screen.
                        noFlyMapView.onMapPause();
                        break;
                    case R.id.line_btn:
                        // The flag flips first. Low battery flips it back and returns, so line
                        // mode never opens in that state. Opening selects the point-flight tool
                        // and hides the flight buttons. Closing here only clears the popup flag
                        // and leaves the map layout as it is.
                        lineModeActive = !lineModeActive;
                        if (lineModeActive) {
                            if (lowPower) {
                                showToastResId(R.string.low_power_hint);
                                lineModeActive = false;
                                return;
                            }
                            functionPopup.setLineOn(true);
                            if ((Integer) windowsBtn.getTag() != 1) {
                                FrameLayout.LayoutParams fullLp = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                                fullLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                fullLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                fullLp.leftMargin = 0;
                                fullLp.bottomMargin = 0;
                                noFlyMapView.setLayoutParams(fullLp);
                                FrameLayout.LayoutParams smallLp = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                                smallLp.gravity = Gravity.BOTTOM;
                                smallLp.width = ViewUtils.dpToPx(getContext(), 142);
                                smallLp.height = ViewUtils.dpToPx(getContext(), 80);
                                smallLp.leftMargin = ViewUtils.dpToPx(getContext(), 13);
                                smallLp.bottomMargin = ViewUtils.dpToPx(getContext(), 13);
                                previewView2.setLayoutParams(smallLp);
                                noFlyMapView.setFullScreen(true);
                                rootLayout.getChildAt(3).bringToFront();
                                rootLayout.getChildAt(0).bringToFront();
                                rootLayout.getChildAt(0).bringToFront();
                                rootLayout.getChildAt(0).bringToFront();
                                rootLayout.getChildAt(0).bringToFront();
                                ViewUtils.hideViews(sdStreamLayout, ptzLayout);
                                windowsBtn.setTag(1);
                                showAngleBtn.setVisibility(View.VISIBLE);
                                if (ViewUtils.isViewShown(angleView)) {
                                    angleView.setVisibility(View.GONE);
                                    noFlyMapView.setVisibility(View.VISIBLE);
                                    previewView2.setVisibility(View.VISIBLE);
                                }
                            }
                            pointTrackBtn.setVisibility(View.VISIBLE);
                            pointFly.setVisibility(View.VISIBLE);
                            sendPoint.setVisibility(View.GONE);
                            pointFlyActive = true;
                            pointTrackBtn.setBackgroundResource(R.drawable.ic_function_line_map);
                            pointFly.setBackgroundResource(R.drawable.ic_function_point_map_press);
                            noFlyMapView.setFlyLineMode(true);
                            noFlyMapView.centerOnMyLocation();
                            ViewUtils.hideViews(actionButton, goHomeBtn, functionBtn, cameraShut, shutBtn, albumBtn, audioBtn);
                        } else {
                            functionPopup.setLineOn(false);
                        }
                        break;
                    case R.id.filter_btn:
                        ControlHyActivity.this.showSettingsDialog();
                        break;
                }
            }
        });

        functionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.debug("----onDismiss---");
                // The function icon is recomputed whenever the popup closes, so it shows whichever
                // function its entries left on.
                updateFunctionIcon();
            }
        });

        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Scale = 1 + (max − progress) / 10. With a max of 40, progress 10 gives 4.0 and
                // progress 40 gives 1.0, so moving the bar toward its maximum zooms out.
                int invertedProgress = zoomSeekBar.getMax() - progress;
                Logger.debug(invertedProgress);
                RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, 1 + (float) invertedProgress / 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Second half of the circleFly pulse started by the surround confirmation.
     */
    private void stopCircleFly() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setCircleFly(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Clears the GPS-mode pulse sent when surround is turned off from the popup.
     */
    private void stopSurroundMode() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setGpsMode(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Clears the GPS-mode pulse sent when follow is turned off from the popup.
     */
    private void stopFollowMode() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setGpsMode(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Second half of the followMe pulse sent when follow is confirmed.
     */
    private void stopFollowMe() {
        if (commandThread != null) {
            ((HyControlThread) commandThread).setFollowMe(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
    }

    /**
     * Builds and sends a circle command in the same 16-byte layout as the route frames in
     * onRouteChanged. Byte 0 equals 0x68, then two fixed bytes, a 12-byte payload from
     * convertCycle, and an XOR of bytes 1 to 14 in byte 15. The centre follows the drone's
     * current position; speed, altitude and radius are fixed values.
     */
    private void sendCycleCommand() {
        byte[] commandBuffer = new byte[16];
        int checksum = 0;
        commandBuffer[0] = 104;
        commandBuffer[1] = 3;
        commandBuffer[2] = 12;
        LGCycleBean cycleBean = new LGCycleBean();
        // The centre is the drone's last reported position scaled by 1E7; a longitude of 113.25
        // becomes 1132500000.
        cycleBean.CircleGpsLon = (float) (lng * 1E7);
        cycleBean.CircleGpsLat = (float) (lat * 1E7);
        cycleBean.CircleSpeed = 4;
        cycleBean.CircleAltitude = 10;
        cycleBean.CircleRadius = 5;
        cycleBean.CircleNumber = 0;
        byte[] circleBytes = LGDataUtils.convertCycle(cycleBean);

        System.arraycopy(circleBytes, 0, commandBuffer, 3, circleBytes.length);
        // XOR checksum over bytes 1..14
        for (int i = 1; i < 15; i++) {
            // Each byte is sign-extended to int before the XOR, but the low 8 bits match a plain
            // byte XOR, and the cast below keeps only those bits.
            checksum ^= commandBuffer[i];
        }

        commandBuffer[15] = (byte) checksum;

        MainApplication.getInstance2().sendCommand(commandBuffer);
    }

    /**
     * Builds a new centered short toast from a custom layout on each call, and keeps only the
     * newest one in bluetoothToast.
     */
    private void showBluetoothToast(String message) {
        bluetoothToast = new Toast(this);
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bluetooth_toast, null);
        TextView tvMessage = toastView.findViewById(R.id.tvMessage);
        bluetoothToast.setView(toastView);
        tvMessage.setText(message);
        bluetoothToast.setDuration(Toast.LENGTH_SHORT);
        bluetoothToast.setGravity(Gravity.CENTER, 0, 0);
        bluetoothToast.show();
    }

    /**
     * Reads the hint, audio and unit settings. A unit value other than 5, 10 or 15 leaves the
     * labels as they were. The fly-line setting is applied only when the map view exists.
     */
    private void refreshFromSettings() {
        SettingsStore settings = SettingsStore.getInstance();
        showTextHint = settings.isShowTextHint();
        audioOpen = settings.isAudioOpen();
        unitType = settings.getUnit();
        if (showTextHint) {
            planeAlertTv.setVisibility(View.VISIBLE);
        } else {
            planeAlertTv.setVisibility(View.GONE);
        }
        // 5: feet, 10: metric, 15: metric with km/h horizontal speed
        if (unitType == 5) {
            distanceUnitTv.setText("ft");
            heightUnitTv.setText("ft");
            horizontalSpeedUnitTv.setText("ft/s");
            verticalSpeedUnitTv.setText("ft/s");
        } else if (unitType == 10) {
            distanceUnitTv.setText("m");
            heightUnitTv.setText("m");
            horizontalSpeedUnitTv.setText("m/s");
            verticalSpeedUnitTv.setText("m/s");
        } else if (unitType == 15) {
            distanceUnitTv.setText("m");
            heightUnitTv.setText("m");
            horizontalSpeedUnitTv.setText("km/h");
            verticalSpeedUnitTv.setText("m/s");
        }
        if (noFlyMapView != null) {
            noFlyMapView.setShowToFlyLine(settings.isShowFlyLine());
        }
    }

    /**
     * Picks one icon by the same priority as function_btn: gesture, VR, track, follow, surround,
     * line, then the plain icon.
     */
    private void updateFunctionIcon() {
        int iconRes;
        if (functionPopup.isGestureOn()) {
            iconRes = R.drawable.ic_gesture_off;
        } else if (functionPopup.isVrOn()) {
            iconRes = R.drawable.ic_vr_off;
        } else if (functionPopup.isTrackOn()) {
            iconRes = R.drawable.ic_track_off;
        } else if (functionPopup.isFollowOn()) {
            iconRes = R.drawable.ic_gps_follow_off;
        } else if (functionPopup.isSurroundOn()) {
            iconRes = R.drawable.ic_function_surround;
        } else if (functionPopup.isLineOn()) {
            iconRes = R.drawable.ic_function_line;
        } else {
            iconRes = R.drawable.icon_function;
        }
        functionBtn.setImageResource(iconRes);
    }

    @Override
    public void onFrame(int frame, byte[] rawData) {
        super.onFrame(frame, rawData);
        switch (frame) {
            // Frame 3001 drives the whole screen refresh below, from the sjInfo, gpsInfo and
            // hyInfo blocks and the distance and tilt values.
            case 3001:
                long now = System.currentTimeMillis();
                // The four info blocks are logged at most once a second, while the debug text
                // below is refreshed on every frame.
                if (now - lastFuncLogTime > 1000) {
                    LogHelper.logMessage("功能字8B:" + sjInfo.toString());
                    LogHelper.logMessage("功能字8C:" + gpsInfo.toString());
                    LogHelper.logMessage("功能字9B:" + hyInfo9B.toString());
                    LogHelper.logMessage("功能字9C:" + hyInfo9C.toString());
                    lastFuncLogTime = now;
                }
                testTx.setText("横滚角:" + leftRightTilt + "     俯仰角:" + frontBackTilt + "   偏航角:" + droneHeadingF + "    电压:" + batteryValue + "    卫星数量:" + sjInfo.GpsNum);
                // Each reported mode sets the return icon and the popup's follow flag. Mode 1 also
                // stops visual tracking and gesture control. Mode 2 starts the phone-location
                // stream if needed. Mode 4 marks point flight, and presses the shutter to stop
                // recording when any return flag is set.
                switch (sjInfo.FlyMode) {
                    case 0:
                        pointFlyActive = false;
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                        functionPopup.setFollowOn(false);
                        // followMode still holds the previous frame's value here, since it is
                        // updated after this switch. Sending therefore stops only on the frame
                        // where the drone leaves follow.
                        if (followMode && locationThread.isSending()) {
                            locationThread.setSending(false);
                        }
                        break;
                    case 1:
                        pointFlyActive = false;
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                        functionPopup.setFollowOn(false);
                        if (followMode && locationThread.isSending()) {
                            locationThread.setSending(false);
                        }
                        if (yuvFrameThread != null) {
                            yuvFrameThread.shutdown();
                            yuvFrameThread = null;
                            functionPopup.setTrackOn(false);
                            followView.setTouch(false);
                            StickControl.resetState();
                            if (commandThread != null) {
                                commandThread.setRocker(64);
                            }
                            messageHandler.sendEmptyMessageDelayed(5014, 200);
                            messageHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                        if (frameThread != null) {
                            frameThread.shutdown();
                            frameThread = null;
                            functionPopup.setGestureOn(false);
                        }
                        break;
                    case 2:
                        pointFlyActive = false;
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                        functionPopup.setFollowOn(true);
                        if (commandThread != null) {
                            commandThread.setGoHome(0);
                        }
                        if (!followMode && !locationThread.isSending()) {
                            locationThread.setSending(true);
                        }
                        break;
                    case 3:
                        pointFlyActive = false;
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                        functionPopup.setFollowOn(false);
                        if (commandThread != null) {
                            commandThread.setGoHome(0);
                        }
                        if (followMode && locationThread.isSending()) {
                            locationThread.setSending(false);
                        }
                        break;
                    case 4:
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                        functionPopup.setFollowOn(false);
                        functionPopup.setTrackFollowEnabled(true);
                        pointFlyActive = true;
                        if (commandThread != null) {
                            commandThread.setGoHome(0);
                        }
                        if (followMode && locationThread.isSending()) {
                            locationThread.setSending(false);
                        }
                        if ((returnFlag1 || returnFlag2 || returnFlag3) && recording) {
                            shutBtn.callOnClick();
                        }
                        break;
                    default:
                        break;
                }

                // These mode flags are overwritten on every frame, so clicks that set them only
                // take effect until the drone's report arrives.
                goHomeActive = sjInfo.FlyMode == 1;
                followMode = sjInfo.FlyMode == 2;
                surroundMode = sjInfo.FlyMode == 3;
                pointFlyMode = sjInfo.FlyMode == 4;
                noFlyMapView.setPointFlying(pointFlyMode);

                // Only one toast per frame, tested in order. A 4 to 0 change shows flight complete
                // and resets the map points, and a 0 to 3 change shows the surround-start toast.
                if (lastFlyMode != 4 && pointFlyMode) {
                    showToast(getString(R.string.begin_flying));
                } else if (lastFlyMode == 4 && !pointFlyMode) {
                    showToast(getString(R.string.flight_complete));
                    noFlyMapView.resetPoints();
                } else if (lastFlyMode != 3 && surroundMode) {
                    showToastResId(R.string.开始环绕);
                } else if (lastFlyMode == 3 && !surroundMode) {
                    showToastResId(R.string.取消环绕);
                    functionPopup.setSurroundOn(false);
                }

                // Any nonzero LowBat starts the blink once (getAnimation guards against
                // restarting) and sets the map's no-fly radius to 30. warnTv appears on the change
                // to level 1, and the toast on the change to level 3. Disconnect resets the radius
                // to 300.
                if (sjInfo.LowBat != 0) {
                    planeVoltageIv.setImageResource(R.drawable.ic_plane_v_0);
                    if (planeVoltageIv.getAnimation() == null) {
                        planeVoltageIv.startAnimation(createBlinkAnimation());
                        planeVoltageTv.startAnimation(createBlinkAnimation());
                    }
                    if (lastLowBat != 1 && sjInfo.LowBat == 1) {
                        warnTv.setVisibility(View.VISIBLE);
                    }
                    if (lastLowBat != 3 && sjInfo.LowBat == 3) {
                        showToastResId(R.string.低电保护_强制下降);
                    }
                    NoFlyMapView.noFlyRadius = 30;
                    lastLowBat = sjInfo.LowBat;
                    lowPower = true;
                } else {
                    lowPower = false;
                    warnTv.setVisibility(View.GONE);
                }

                // The minimum keeps the reading from jumping up while connected. For example,
                // BatVal 65 after a shown 70 shows 65, and a later 72 still shows 65.
                batteryPercent = Math.min(batteryPercent, sjInfo.BatVal);
                if (!lowPower) {
                    // Bands are 80, 60, 40 and 20 percent, each clearing any blink. Under 20 with
                    // no low-battery flag, no branch runs, so the icon keeps its last image.
                    if (batteryPercent >= 80) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_4);
                        if (planeVoltageIv.getAnimation() != null) {
                            planeVoltageIv.getAnimation().cancel();
                            planeVoltageIv.setAnimation(null);
                        }
                        if (planeVoltageTv.getAnimation() != null) {
                            planeVoltageTv.getAnimation().cancel();
                            planeVoltageTv.setAnimation(null);
                        }
                    } else if (batteryPercent >= 60) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_3);
                        if (planeVoltageIv.getAnimation() != null) {
                            planeVoltageIv.getAnimation().cancel();
                            planeVoltageIv.setAnimation(null);
                        }
                        if (planeVoltageTv.getAnimation() != null) {
                            planeVoltageTv.getAnimation().cancel();
                            planeVoltageTv.setAnimation(null);
                        }
                    } else if (batteryPercent >= 40) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_2);
                        if (planeVoltageIv.getAnimation() != null) {
                            planeVoltageIv.getAnimation().cancel();
                            planeVoltageIv.setAnimation(null);
                        }
                        if (planeVoltageTv.getAnimation() != null) {
                            planeVoltageTv.getAnimation().cancel();
                            planeVoltageTv.setAnimation(null);
                        }
                    } else if (batteryPercent >= 20) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_1);
                        if (planeVoltageIv.getAnimation() != null) {
                            planeVoltageIv.getAnimation().cancel();
                            planeVoltageIv.setAnimation(null);
                        }
                        if (planeVoltageTv.getAnimation() != null) {
                            planeVoltageTv.getAnimation().cancel();
                            planeVoltageTv.setAnimation(null);
                        }
                    }
                    lastBatVal = sjInfo.BatVal;
                }

                voltageSeekBar.setLowPower(lowPower);
                voltageSeekBar.setProgress(batteryPercent);
                planeVoltageTv.setText(String.format("%s%s", batteryPercent, "%"));
                if (now - lastVoltageLogTime > 1000) {
                    LogHelper.logMessage(String.format(Locale.getDefault(), "飞机电量:%d%s 是否低电:%d    ", sjInfo.BatVal, "%", sjInfo.LowBat));
                    lastVoltageLogTime = now;
                }

                // distanceX, distanceY, distanceZ and distanceW feed distance, height, horizontal
                // speed and vertical speed. The angle view always gets the distance in metres,
                // before any conversion.
                float displayDistance = distanceX;
                float displayHeight = distanceY;
                float displayHorizontalSpeed = distanceZ;
                float displayVerticalSpeed = distanceW;
                angleView.setDistance(displayDistance);

                // Unit 5 converts all four values to feet. Unit 15 converts only horizontal speed
                // to a per-hour value. Unit 10 leaves the metre values as they are.
                switch (unitType) {
                    case 5:
                        displayHeight = UnitAndByteUtils.metersToFeet(displayHeight);
                        displayDistance = UnitAndByteUtils.metersToFeet(displayDistance);
                        displayHorizontalSpeed = UnitAndByteUtils.metersToFeet(displayHorizontalSpeed);
                        displayVerticalSpeed = UnitAndByteUtils.metersToFeet(displayVerticalSpeed);
                        break;
                    case 15:
                        displayHorizontalSpeed = UnitAndByteUtils.scaleToPerHour(displayHorizontalSpeed);
                        break;
                }

                distanceTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", displayDistance));
                heightTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", displayHeight));
                horizontalSpeedTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", displayHorizontalSpeed));
                verticalSpeedTv.setText(UnitAndByteUtils.formatOneDecimal(" %s", displayVerticalSpeed));


                // The log line is written only when its rounded text changes, so a steady hover
                // logs once.
                String logText = String.format("单位类型：%s   D:%s H:%s DS:%s VS:%s", unitType, UnitAndByteUtils.roundToOneDecimal(displayDistance), UnitAndByteUtils.roundToOneDecimal(displayHeight), UnitAndByteUtils.roundToOneDecimal(displayHorizontalSpeed), UnitAndByteUtils.roundToOneDecimal(displayVerticalSpeed));
                if (!logText.equals(lastStatusLine)) {
                    LogHelper.logMessage(logText);
                }
                lastStatusLine = logText;
                gpsCount = sjInfo.GpsNum;
                // Satellite count sets the icon in steps: 12 or more gives level 5, 9 to 11 level
                // 4, 5 to 8 level 2, fewer than 5 level 0. For example, 10 satellites shows
                // ic_gps_4.
                if (sjInfo.GpsNum >= 12) {
                    gpsStatusIv.setImageResource(R.drawable.ic_gps_5);
                } else if (sjInfo.GpsNum >= 9) {
                    gpsStatusIv.setImageResource(R.drawable.ic_gps_4);
                } else if (sjInfo.GpsNum >= 5) {
                    gpsStatusIv.setImageResource(R.drawable.ic_gps_2);
                } else {
                    gpsStatusIv.setImageResource(R.drawable.ic_gps_0);
                }
                // Takeoff and landing are detected by comparing FlightActivity.flying with Armed
                // == 2. On takeoff the recorder starts, and the map gets the drone's position as
                // its target point when the position is nonzero and no target line exists yet. On
                // landing the recorder finishes and the flight state is reset.
                if (FlightActivity.flying == false && sjInfo.Armed == 2) {
                    Logger.debug("----起飞------");
                    flightRecorder.start();
                    if (0 != lat && 0 != lng) {
                        if (noFlyMapView != null && noFlyMapView.isInitialized()) {
                            if (!noFlyMapView.hasTargetLine()) {
                                noFlyMapView.setTargetPoint(new LngLat(lng, lat));
                            }
                        }
                    }
                } else if (FlightActivity.flying == true && sjInfo.Armed != 2) {
                    Logger.debug("----降落------");
                    flightRecorder.finish();
                    resetFlightState();
                }
                FlightActivity.flying = sjInfo.Armed == 2;

                // sendStartStream is called on every frame while PTZadj is nonzero, not only when
                // it changes.
                if (sjInfo.PTZadj != 0) {
                    MainApplication.sendStartStream();
                }

                // While either compass axis is uncalibrated, the loading dialog shows state 3 for
                // XY or 4 for Z. Once both are calibrated, it is dismissed and a StatusDialog
                // shows for 3 s. Neither dialog is created during warm-up.
                if (sjInfo.MagXYCalib == 0 || sjInfo.MagZCalib == 0) {
                    if (loadingDialog == null) {
                        if (!warmUp) {
                            loadingDialog = new LoadingDialog(this);
                        }
                    }
                    if (loadingDialog != null) {
                        loadingDialog.setState(sjInfo.MagXYCalib == 0 ? 3 : 4);
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                } else {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            if (!warmUp) {
                                loadingDialog.dismiss();
                                StatusDialog dialog = new StatusDialog(this);
                                dialog.show();
                                messageHandler.postDelayed(() -> dialog.dismiss(), 3000);
                            }
                        }
                    }
                }

                // On the ground, missing level calibration shows insDialog only when both hyInfo9B
                // throttle and yaw are above 127. After calibration succeeds, message 6038
                // dismisses it 1.5 s later, scheduled once through insTimerSet.
                if (!FlightActivity.flying) {
                    if (sjInfo.InsCalib == 0) {
                        if (hyInfo9B.getThor() > 127 && hyInfo9B.getYaw() > 127) {
                            if (insDialog == null) {
                                if (!warmUp) {
                                    insDialog = new StatusDialog(this);
                                }
                            }
                            if (insDialog != null) {
                                if (!insDialog.isShowing()) {
                                    insDialog.show();
                                }
                            }
                        }
                    } else {
                        if (insDialog != null) {
                            if (insDialog.isShowing()) {
                                if (!insTimerSet) {
                                    insTimerSet = true;
                                    messageHandler.removeMessages(6038);
                                    messageHandler.sendEmptyMessageDelayed(6038, 1500);
                                }
                            }
                        }
                    }
                }


                // Status is chosen by overriding: each later block wins. The order is mode text,
                // remote and GPS state, drone low voltage, compass interference (above 180 in
                // flight, above 150 on the ground), sensor and limit faults, flight-mode changes,
                // then the calibration chain, which has the last word.
                if (modeTextEnabled) {
                    statusTextRes = sjInfo.modeGps == 1 ? R.string.GPS模式 : R.string.姿态模式;
                }

                // A BatVal under 20 replaces the GPS-based choices below. When modeTextEnabled is
                // false and none of these match, statusTextRes keeps its value from the previous
                // frame.
                if (sjInfo.BatVal < 20) {
                    statusTextRes = R.string.遥控器电压低;
                } else {
                    if (sjInfo.GpsFine == 0 && sjInfo.modeGps == 1) {
                        statusTextRes = R.string.搜星中;
                    } else if (sjInfo.modeGps == 0 && sjInfo.GpsFine == 1 && sjInfo.GpsNum == 0) {
                        statusTextRes = R.string.等待GPS信号;
                    } else if (sjInfo.modeGps == 0 && sjInfo.GpsFine == 1 && sjInfo.GpsNum > 0) {
                        statusTextRes = R.string.GPS信号弱;
                    } else if (sjInfo.modeGps == 1 && sjInfo.GpsFine == 1 && sjInfo.Armed != 2) {
                        statusTextRes = R.string.可以起飞;
                    }
                }

                if (sjInfo.LowBat == 2 && sjInfo.Armed == 2) {
                    statusTextRes = R.string.无人机电压低_正强行返航;
                } else if (sjInfo.LowBat == 2) {
                    statusTextRes = R.string.无人机电压低;
                }

                if (FlightActivity.flying) {
                    if (hyInfo9C.MagInterference > 180) {
                        statusTextRes = R.string.指南针受到干扰_打开螺旋桨臂_移动无人机或者校准指南针;
                    }
                } else {
                    if (hyInfo9C.MagInterference > 150) {
                        statusTextRes = R.string.指南针受到干扰_打开螺旋桨臂_移动无人机或者校准指南针;
                    }
                }

                if (sjInfo.MagInitOk == 0) {
                    statusTextRes = R.string.指南针异常;
                }
                if (sjInfo.BaroInitOk == 0) {
                    statusTextRes = R.string.气压计异常;
                }
                if (hyInfo9C.HeighLimt == 1) {
                    statusTextRes = R.string.到达高度限制;
                }
                if (hyInfo9C.DistanceLimit == 1) {
                    statusTextRes = R.string.到达限制距离;
                }
                // Active modes 1, 3, 4 and 2 set their own text. A change from one of them to 0
                // sets the matching stop text. Leaving 4 also closes line mode and clears the map,
                // as function_btn does.
                if (sjInfo.FlyMode == 1) {
                    statusTextRes = R.string.返航;
                } else if (lastFlyMode == 1 && sjInfo.FlyMode == 0) {
                    statusTextRes = R.string.停止返航;
                } else if (sjInfo.FlyMode == 3) {
                    statusTextRes = R.string.开始环绕;
                } else if (lastFlyMode == 3 && sjInfo.FlyMode == 0) {
                    statusTextRes = R.string.取消环绕;
                    functionPopup.setSurroundOn(false);
                    updateFunctionIcon();
                } else if (sjInfo.FlyMode == 4) {
                    statusTextRes = R.string.航点飞行;
                } else if (lastFlyMode == 4 && sjInfo.FlyMode == 0) {
                    statusTextRes = R.string.停止航点飞行;
                    noFlyMapView.setFlyLineMode(false);
                    noFlyMapView.clearPoints();
                    noFlyMapView.clearAreaPolygon();
                    if (trackActive) {
                        trackView.clear();
                        trackView.setVisibility(View.GONE);
                        trackActive = false;
                        pointFlyActive = true;
                    }
                    lineModeActive = false;
                    functionBtn.setImageResource(R.drawable.icon_function);
                } else if (sjInfo.FlyMode == 2) {
                    statusTextRes = R.string.跟随;
                } else if (lastFlyMode == 2 && sjInfo.FlyMode == 0) {
                    statusTextRes = R.string.退出跟随;
                    functionPopup.setFollowOn(false);
                    updateFunctionIcon();
                } else if (sjInfo.Takeoff == 1) {
                    statusTextRes = R.string.起飞;
                } else if (sjInfo.AutoLand == 1) {
                    statusTextRes = R.string.降落;
                } else if (sjInfo.AutoLand == 0 && lastAutoLand == 1 && sjInfo.LandFinish == 1) {
                    statusTextRes = R.string.取消降落;
                }

                // Calibration states are checked last, so an uncalibrated level sensor hides every
                // other status, including return home.
                if (sjInfo.InsCalib == 0) {
                    statusTextRes = R.string.把飞机放在水平地面进行水平校准;
                } else if (sjInfo.InsCalib == 1 && lastInsCalib == 0 && !FlightActivity.flying) {
                    statusTextRes = R.string.水平校准成功;
                } else if (sjInfo.MagXYCalib == 0 && sjInfo.MagZCalib == 0) {
                    statusTextRes = R.string.指南针校准;
                } else if (sjInfo.MagXYCalib == 1 && sjInfo.MagZCalib == 1 && lastMagZCalib == 0 && !FlightActivity.flying) {
                    statusTextRes = R.string.指南针校准成功;
                } else if (hyInfo9C.MagErr == 1) {
                    statusTextRes = R.string.指南针故障_需手动返航和降落;
                } else if (sjInfo.CurrOver == 1) {
                    statusTextRes = R.string.电机保护;
                } else if (hyInfo9C.MagNeedCal == 1) {
                    statusTextRes = R.string.指南针受到干扰_打开螺旋桨臂_移动无人机或者校准指南针;
                }


                // Work happens only when the status changes. The text is shown when hints are on,
                // and mode text is then held off for 5 s through message 5034. Sound plays when
                // audio is on.
                if (lastStatusTextRes != statusTextRes) {
                    if (showTextHint == true) {
                        planeAlertTv.setText(statusTextRes);
                        modeTextEnabled = false;
                        messageHandler.removeMessages(5034);
                        messageHandler.sendEmptyMessageDelayed(5034, 5000);
                        LogHelper.logMessage(planeAlertTv.getText().toString());
                    }

                    // mode hints (GPS / attitude) are not voiced
                    if (audioOpen && statusTextRes != R.string.GPS模式 && statusTextRes != R.string.姿态模式) {
                        int resId = -1;
                        // Statuses not listed leave resId at -1, so they are shown but not voiced.
                        switch (statusTextRes) {
                            case R.string.起飞:
                                resId = R.raw.hint_fly;
                                break;
                            case R.string.返航:
                                resId = R.raw.hint_return_home;
                                break;
                            case R.string.停止返航:
                                resId = R.raw.hint_stop_return_home;
                                break;
                            case R.string.降落:
                                resId = R.raw.hint_down;
                                break;
                            case R.string.到达限制距离:
                                resId = R.raw.hint_distance_limited;
                                break;
                            case R.string.到达高度限制:
                                resId = R.raw.hint_height_limited;
                                break;
                            case R.string.无人机电压低:
                                resId = R.raw.hint_drone_low_voltage;
                                break;
                            case R.string.取消降落:
                                resId = R.raw.hint_cancel_down;
                                break;
                            case R.string.指南针受到干扰_打开螺旋桨臂_移动无人机或者校准指南针:
                                resId = R.raw.hint_compass_disturbed_alert;
                                break;
                            case R.string.GPS模式:
                                resId = R.raw.hint_gps_mode;
                                break;
                            case R.string.姿态模式:
                                resId = R.raw.hint_attitude_mode;
                                break;
                        }
                        if (resId != -1) {
                            SoundPlayer.playSound(resId);
                        }

                    }
                }


                // The last-seen values are saved after all the comparisons above, which read the
                // previous frame's values.
                lastFlyMode = sjInfo.FlyMode;
                lastInsCalib = sjInfo.InsCalib;
                lastMagZCalib = sjInfo.MagZCalib;
                lastStatusTextRes = statusTextRes;
                lastAutoLand = sjInfo.AutoLand;
                lastModeGps = sjInfo.modeGps;
                rcFastMode = sjInfo.RcFastMode;

                // warmUpCount reaches 11 on the eleventh frame and clears warmUp. The dialog
                // checks earlier in that frame still saw true, while the video check below already
                // sees false.
                if (warmUp) {
                    warmUpCount++;
                    if (warmUpCount > 10) {
                        warmUp = false;
                    }
                }

                // A rising edge of Photo from the remote takes a photo, by switching to photo mode
                // and pressing the shutter, unless a recording is running.
                if (sjInfo.Photo == 1 && sjInfo.Photo != lastPhoto) {
                    if (!recording) {
                        photoMode = true;
                        cameraShut.setBackgroundResource(R.drawable.ic_switch_photo);
                        shutBtn.setBackgroundResource(R.drawable.ic_shut_photo);
                        shutBtn.callOnClick();
                    }
                }

                // A change in VideoOn switches to video mode and arms the debounce below, but only
                // after warm-up and while the shutter is not in its 3 s lock.
                if (sjInfo.VideoOn != lastVideoOn) {
                    if (shutBtn.isEnabled()) {
                        if (!warmUp) {
                            photoMode = false;
                            videoPollActive = true;
                            cameraShut.setBackgroundResource(R.drawable.ic_switch_video);
                            shutBtn.setBackgroundResource(R.drawable.ic_shut_video_off);
                        }
                    }
                }

                // The shutter is pressed only after VideoOn has matched the wanted state (1 to
                // start, 0 to stop) for six frames in a row: the count goes 0 to 5, then the sixth
                // matching frame presses. Any frame that does not match resets the count to 0.
                if (videoPollActive) {
                    if (!recording) {
                        if (sjInfo.VideoOn == 1) {
                            if (photoPollCount >= 5) {
                                shutBtn.callOnClick();
                                videoPollActive = false;
                                photoPollCount = 0;
                            } else {
                                photoPollCount++;
                            }
                        } else {
                            photoPollCount = 0;
                        }
                    } else {
                        if (sjInfo.VideoOn == 0) {
                            if (photoPollCount >= 5) {
                                shutBtn.callOnClick();
                                videoPollActive = false;
                                photoPollCount = 0;
                            } else {
                                photoPollCount++;
                            }
                        } else {
                            photoPollCount = 0;
                        }
                    }
                }

                lastPhoto = sjInfo.Photo;
                lastVideoOn = sjInfo.VideoOn;

                if (angleView != null) {
                    angleView.setDroneAngle(droneHeadingF);
                }

                // A zero coordinate means no fix, so the map, bearing and saved position are
                // updated only when both lng and lat are nonzero. The position log is limited to
                // once a second.
                if (0 != lng && 0 != lat) {
                    noFlyMapView.updateFlightPosition(lng, lat, droneHeadingF);
                    if (angleView != null) {
                        angleView.updateBearing(lng, lat);
                    }
                    PlanePrefs.getInstance().savePosition(lng, lat, (int) droneHeadingF);
                    String selfLocationText = locationThread.getLocation() == null ? "" : String.format("坐标:[%s , %s] 精度:%s", locationThread.getLocation().getLongitude(), locationThread.getLocation().getLatitude(), locationThread.getAccuracy());
                    String planeLogText = String.format("飞机坐标[%s , %s]  gps信号:%s  角度:%s  前后倾斜角度:%s  左右倾斜角度:%s  手机gps信息:%s", lat, lng, gpsCount, droneHeadingF, frontBackTilt, leftRightTilt, selfLocationText);
                    if (now - lastLogTime > 1000) {
                        LogHelper.logMessage(planeLogText);
                        lastLogTime = now;
                    }

                }


                // Zoom steps only on the edge from 0, so holding the remote's zoom button changes
                // the scale once. Each step is 0.5 within 1 to 5: at 4.5, one zoom-in gives 5.0,
                // and a further one does nothing.
                if (lastZoomInOut == 0) {
                    if (hyInfo9C.ZoomInOut == 2) {
                        if (ZoomPopup.getInstance().getScale() < 5) {
                            ZoomPopup.getInstance().setScale(ZoomPopup.getInstance().getScale() + 0.5f);
                            RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, ZoomPopup.getInstance().getScale());
                        }
                    } else if (hyInfo9C.ZoomInOut == 1) {
                        if (ZoomPopup.getInstance().getScale() > 1) {
                            ZoomPopup.getInstance().setScale(ZoomPopup.getInstance().getScale() - 0.5f);
                            RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, ZoomPopup.getInstance().getScale());
                        }
                    }
                }
                lastZoomInOut = hyInfo9C.ZoomInOut;
                break;
            // On disconnect, recording is stopped, the battery trackers go back to their starting
            // values, the no-fly radius returns to 300 and all blink animations are cancelled.
            case 2016:
                LogHelper.logMessage("NOTIFY_WIFI_DISCONNECTED");
                if (recording) {
                    toggleRecording(false);
                }
                lastBatVal = 101;
                batteryPercent = 100;
                batteryBackup = 101;
                NoFlyMapView.noFlyRadius = 300;
                lowPower = false;
                if (planeVoltageIv.getAnimation() != null) {
                    planeVoltageIv.getAnimation().cancel();
                    planeVoltageIv.setAnimation(null);
                }
                if (planeVoltageTv.getAnimation() != null) {
                    planeVoltageTv.getAnimation().cancel();
                    planeVoltageTv.setAnimation(null);
                }
                if (remoteControlVIv.getAnimation() != null) {
                    remoteControlVIv.getAnimation().cancel();
                    remoteControlVIv.setAnimation(null);
                }
                if (remoteControlTv.getAnimation() != null) {
                    remoteControlTv.getAnimation().cancel();
                    remoteControlTv.setAnimation(null);
                }
                break;
            case 3011:
                // The AE data is logged, passed raw to the info popup and recorded as an event
                // with its two ids.
                HyAEBean aeBean = LGDataUtils.convertHyAEBean(rawData);
                LogHelper.logMessage(aeBean.toString());
                if (flightInfoPopup != null) {
                    flightInfoPopup.showHyAEInfo(rawData);
                }
                Logger.event("HyAEBean", aeBean.getOprid(), aeBean.getUasid());
                break;
            case 3010:
                BluetoothInfoBean bluetoothInfoBean = LGDataUtils.convertBluetoothInfo(rawData);
                LogHelper.logMessage(bluetoothInfoBean.toString());
                Logger.info(bluetoothInfoBean.toString());
                if (flightInfoPopup != null) {
                    flightInfoPopup.showBluetoothInfo(rawData, gpsCount);
                }

                // The counter rises on every 3010 frame and resets when the status is neither 2
                // nor 3. With status 2 or 3, the toast appears when the count passes 10 and then
                // repeats every eleven bad frames.
                bluetoothErrCount++;
                if (bluetoothInfoBean.RIDStatus == 2 && bluetoothErrCount > 10) {
                    bluetoothErrCount = 0;
                    showBluetoothToast("Bluetooth receiving data abnormal\nunable to take off");
                }
                if (bluetoothInfoBean.RIDStatus == 3 && bluetoothErrCount > 10) {
                    bluetoothErrCount = 0;
                    showBluetoothToast("Bluetooth sending data abnormality\nunable to take off");
                }
                if (bluetoothInfoBean.RIDStatus != 3 && bluetoothInfoBean.RIDStatus != 2) {
                    bluetoothErrCount = 0;
                    if (bluetoothToast != null) {
                        bluetoothToast.cancel();
                        bluetoothToast = null;
                    }
                }
                break;
            case 3004:
                // The reply byte is read unsigned and compared with the route size. With 5 points
                // sent as indices 0 to 4, a reply of 4 gives 4 + 1 == 5, and public fly is pulsed
                // for one second to start the route.
                if (ByteConverter.toUnsigned(rawData[0]) + 1 == noFlyMapView.getLngLatList().size()) {
                    LogHelper.logMessage("航点发送完成");
                    Logger.debug("航点发送完成");
                    initMediaPlayer();
                    ((HyControlThread) commandThread).setPublicFly(1);
                    messageHandler.postDelayed(ControlHyActivity.this::resetPublicFly, 1000);
                }
                break;
            case 3005:
            case 3012:
                // Either reply ends the pending FlightSettingSender transfer and confirms it with
                // a toast.
                FlightSettingSender.getInstance().finishSending();
                showToastResId(R.string.set_successfully);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While VR is on, any touch that reaches the activity toggles screen mode before normal
        // handling goes on.
        if (functionPopup.isVrOn()) {
            RecordController.toggleScreenMode(new StartStopListener() {
                @Override
                public void onStart() {
                    functionPopup.setVrOn(false);
                }

                @Override
                public void onStop() {
                    functionPopup.setVrOn(true);
                }
            });
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 3035:
                // Message 3035 sets lock/unlock back to 0 if a command thread exists.
                if (commandThread != null) {
                    commandThread.setLockUnlock(0);
                }
                break;
            case 5012:
                // Message 5012 forces photo mode and presses the shutter, so a photo is taken
                // through the normal click path.
                photoMode = true;
                cameraShut.setBackgroundResource(R.drawable.ic_switch_photo);
                shutBtn.setBackgroundResource(R.drawable.ic_shut_photo);
                shutBtn.callOnClick();
                break;
            case 180502:
                // Message 180502 forces video mode and presses the shutter, which starts or stops
                // recording depending on the current flag.
                photoMode = false;
                cameraShut.setBackgroundResource(R.drawable.ic_switch_video);
                shutBtn.setBackgroundResource(R.drawable.ic_shut_video_off);
                shutBtn.callOnClick();
                break;
            case 5031:
                planeAlertTv.setText("");
                planeAlertTv.setVisibility(View.GONE);
                break;
            case 5034:
                // Ends the 5 s hold set when a hint was shown, letting mode text be chosen again.
                modeTextEnabled = true;
                break;
            case 5038:
                // Restores the function icon for an active zoom (scale above 1) or filter. When
                // both are active, the filter icon wins because it is set last.
                if (ZoomPopup.getInstance().getScale() > 1) {
                    functionPopup.setZoomOn(true);
                    functionBtn.setImageResource(R.drawable.ic_function_zoom_press);
                }
                if (getVideoSource() != ArtStyle.SOURCE) {
                    functionPopup.setFilterOn(true);
                    functionBtn.setImageResource(R.drawable.ic_function_filter_on);
                }
                break;
            case 6035:
                // Messages 6035 to 6037 each set one HyControlThread flight flag back to 0, acting
                // as the reset half of their pulses.
                if (commandThread != null) {
                    ((HyControlThread) commandThread).setFarFly(0);
                }
                break;
            case 6036:
                if (commandThread != null) {
                    ((HyControlThread) commandThread).setSkyFly(0);
                }
                break;
            case 6037:
                if (commandThread != null) {
                    ((HyControlThread) commandThread).setSpiralFly(0);
                }
                break;
            case 6038:
                // Closes and drops the level-calibration dialog and allows a new dismissal timer.
                if (insDialog != null) {
                    insTimerSet = false;
                    insDialog.dismiss();
                    insDialog = null;
                }
                break;
            case 6039:
                warnTv.setVisibility(View.GONE);
                break;
        }
    }
}
