/*
 * Runs the main flight-control screen. It wires taps for the camera, return-home, split-screen map
 * and the function popup's gesture, tracking, music, VR and follow modes, and it turns drone
 * frames arriving in onFrame into battery, GPS, alert and recording updates. Handlers share state
 * through fields such as photoMode, videoRecording, returning and lowPower, and through view tags:
 * audioBtn holds a Boolean and windowsBtn holds 0 or 1. Handlers cast those tags back, so
 * initViews must set them before any click arrives. Delayed messages posted to messageHandler come
 * back through onHandleMessage after the base class sees them, and settings are reread whenever
 * the settings sheet closes.
 */
package com.valdelix.hsfly.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj.baselibrary.activity.MyMediaActivity;
import com.sj.baselibrary.view.BottomTabFragment;
import com.sj.baselibrary.view.DroneAngleView;
import com.sj.baselibrary.view.NoFlyMapView;
import com.sj.baselibrary.view.PhotoAnimView;
import com.sj.baselibrary.view.SlideUnlockDialog;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.hsfly.view.FunctionPopupWindow;
import com.valdelix.macrochip.sj.de.gps.R;

import callbacks.StartStopListener;
import callbacks.TaskCallback;

import drone.control.FrameThread;
import drone.control.YuvFrameThread;

import app.core.DeviceApplication;

import app.drone.ByteUtil;
import app.drone.FlightSettingSender;
import app.drone.PollScheduler;
import app.drone.SettingsStore;
import app.drone.SoundPlayer;
import app.drone.StickControl;
import app.drone.UnitAndByteUtils;

import app.flight.FlightActivity;
import app.flight.MainApplication;

import io.reactivex.rxjava3.functions.Consumer;

import media.RecordController;

import com.tbruyelle.rxpermissions3.RxPermissions;

import scale.ScaleType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.log.ByteConverter;
import app.log.LocationHelper;
import app.log.LogHelper;
import app.log.Logger;
import app.log.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class ControlActivity extends FlightActivity {

    CustomButton backBtn,albumBtn,cameraShut,audioBtn,functionBtn,goHomeBtn,ptzBtn;
    ImageView moreBtn,planeVoltageIv,gpsStatusIv,remoteControlVIv;
    TextView  distanceTv,heightTv,horizontalSpeedTv,verticalSpeedTv;
    TextView  distanceUnitTv,heightUnitTv,horizontalSpeedUnitTv,verticalSpeedUnitTv;
    TextView planeAlertTv,planeVoltageTv,remoteControlTv;


    LinearLayout leftLayout,ptzLayout,sdStreamLayout;
    ImageButton showAngleBtn,windowsBtn;
    VoltageSeekBar voltageSeekBar;
    VerticalSeekBar zoomSeekBar;
    Chronometer videoTimeChronometer;


    CustomButton shutBtn;

       /**
        * Popup of extra modes. Its gesture, track, follow and VR flags are what the dismiss
        * listener reads to pick functionBtn's icon, so the handlers that start or stop a mode also
        * set the matching flag here.
        */
       private FunctionPopupWindow functionPopup;

    /** Photo mode shows ic_switch_photo / ic_shut_photo, as the layout starts. */
    private boolean photoMode = true;
    /**
     * True while a recording runs. The shutter branch flips it before asking the device to record,
     * the capture callbacks set it again on start and finish, and onPause and frame 5047 read it
     * to decide whether a stop is needed.
     */
    private boolean videoRecording = false;
    /**
     * Return-home state mirrored on goHomeBtn. The go-home dialog and status strings starting "30"
     * set it, while the second go-home tap, resetFlightState and strings starting "34" clear it.
     */
    private boolean returning = false;

    /**
     * Last accepted drone voltage. Frame 5044 applies only readings below this value, so the gauge
     * can only fall. The start value of 100 lets the first reading through, and frame 2016 puts it
     * back to 100.
     */
    private float lastPlaneVoltage = 100f;
    /**
     * Set by the low-battery reply in frame 4030 and cleared once frame 5044 yields a level of 25%
     * or more. While it is true, follow mode refuses to start.
     */
    private boolean lowPower = false;
    /**
     * Last accepted remote-control voltage, used like lastPlaneVoltage for frame 5045. A lost-link
     * report sets it to 0, and message 5032 or frame 2016 set it back to 100.
     */
    private float remoteControlVoltage = 100f;
    /**
     * Counts settings requests from frame 4030, so the initial settings are resent once per 50
     * requests.
     */
    private int settingsSendCount = 0;
    /**
     * Whether the drone reports a flight under way, taken from frame 4029. It decides whether the
     * popup's track and follow entries are enabled.
     */
    private boolean flying2 =  false;
    /**
     * Mirrors the text-hint setting. When it is false, alert strings from frame 4027 still pass
     * through the filter but are not shown.
     */
    private boolean planeAlertEnabled = false;



    /**
     * Indexed by the inherited gpsCount in frame 4032, so that count must stay within these four
     * entries.
     */
    private static final int[] gpsIcons = {
            R.drawable.ic_gps_0,
            R.drawable.ic_gps_2,
            R.drawable.ic_gps_4,
            R.drawable.ic_gps_5};



    /**
     * Set by a status string starting "31". While it is set, strings starting "30" don't turn on
     * the return-home icon and strings starting "33" are dropped. Message 5032, posted 5 seconds
     * after the latest lost report, clears it.
     */
    private boolean remoteControlLost = false;
    /**
     * Starts true and is set true again whenever message 5033 arrives.
     */
    private boolean commandReady = true;



    /**
     * Sets the preview background before inflating the layout, then binds views. functionPopup is
     * created before initListeners because that method registers callbacks on it. refreshSettings
     * runs last because it writes to the unit labels and reads noFlyMapView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        previewView2.setBackgroundResource(R.drawable.img_control_bg);
        previewView2.getBackground().setAlpha(255);
        setContentView(R.layout.activity_control);
        ButterKnife.bind(this);

        functionPopup = new FunctionPopupWindow(getContext());
        initViews();
        initListeners();
        refreshSettings();
    }


    /**
     * Looks up the inherited status, progress and button views by id, then seeds the view tags
     * that click handlers later cast. A missing tag would make those casts fail.
     */
    private void initViews() {
        statusText = (TextView) findViewById(R.id.hand_count_down_tv);
        angleView = (DroneAngleView) findViewById(R.id.angle_view);
        shutBtn = findViewById(R.id.shut_btn);
        progressView = (PhotoAnimView) findViewById(R.id.photo_anim_view);
        progressLabel = (TextView) findViewById(R.id.photo_receive_tv);
        messageText = (TextView) findViewById(R.id.stream_tv);
        actionButton = (CustomButton) findViewById(R.id.to_fly_btn);
        batteryText = (TextView) findViewById(R.id.sd_stream_tv);

        // audioBtn starts as Boolean false (microphone off). windowsBtn starts as 0, the layout
        // with video full screen and a small map.
        audioBtn.setTag(Boolean.FALSE);
        windowsBtn.setTag(0);
        zoomSeekBar.setCanTouch(true);
        ptzBtn.setVisibility(View.VISIBLE);//云台遥控
    }


    /**
     * Registers callbacks for the map's send-point button, the function popup's items and
     * dismissal, and the zoom slider. The send-point click is routed to this activity's onClick so
     * it shares that switch.
     */
    private void initListeners() {

        noFlyMapView.setOnSendPointClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlActivity.this.onClick(v);
            }
        });

        functionPopup.setOnFunctionClickListener(new FunctionPopupWindow.OnFunctionClickListener() {
            @Override
            public void onFunctionClick(int funcId) {
                switch (funcId){
                    case R.id.fly_line_btn:// 航线飞行
                        // Tag 1 means the map already fills the screen. Otherwise this applies the
                        // same swap as the windows_btn branch of onClick: the map goes full size,
                        // the video shrinks to a 142 by 80 dp thumbnail at the bottom with 13 dp
                        // margins, and the tag becomes 1.
                        if((int)windowsBtn.getTag() != 1) {
                            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                            flp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            flp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            flp.leftMargin = 0;
                            flp.bottomMargin = 0;
                            noFlyMapView.setLayoutParams(flp);

                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                            lp.gravity = Gravity.BOTTOM;
                            lp.width = ViewUtils.dpToPx(getContext(), 142);
                            lp.height = ViewUtils.dpToPx(getContext(), 80);
                            lp.leftMargin = ViewUtils.dpToPx(getContext(), 13f);
                            lp.bottomMargin = ViewUtils.dpToPx(getContext(), 13f);
                            previewView2.setLayoutParams(lp);
                            noFlyMapView.setFullScreen(true);
                            // bringToFront moves a child to the top of rootLayout, so child 3 goes
                            // up first. Each later call on index 0 then lifts whatever child is
                            // now first, so four calls lift the first four remaining children in
                            // their original order.
                            rootLayout.getChildAt(3).bringToFront();

                            rootLayout.getChildAt(0).bringToFront();
                            rootLayout.getChildAt(0).bringToFront();
                            rootLayout.getChildAt(0).bringToFront();
                            rootLayout.getChildAt(0).bringToFront();
                            ViewUtils.hide(sdStreamLayout);
                            windowsBtn.setTag(1);

                            // If the angle view is covering a pane, it is hidden and both panes
                            // are shown again so the route map is visible.
                            showAngleBtn.setVisibility(View.VISIBLE);
                            if(ViewUtils.isShown(angleView)){
                                angleView.setVisibility(View.GONE);
                                noFlyMapView.setVisibility(View.VISIBLE);
                                previewView2.setVisibility(View.VISIBLE);
                            }
                        }

                        // Route mode keeps only the map controls. The flight, camera, return and
                        // function buttons stay hidden until windows_btn shows them again.
                        noFlyMapView.setFlyLineMode(true);
                        noFlyMapView.centerOnMyLocation();
                        ViewUtils.hide(actionButton,goHomeBtn,functionBtn,cameraShut,shutBtn,albumBtn,ptzBtn,audioBtn,ptzLayout);
                        break;

                    case R.id.gesture_btn: {// 手势解锁

                        // Gesture mode toggles on whether frameThread exists. When it is absent,
                        // the user must complete a slide-to-unlock dialog before the thread starts
                        // feeding messageHandler. When it is present, the thread is shut down and
                        // the reference cleared, so the next tap starts a fresh one.
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        if (frameThread == null) {
                            final SlideUnlockDialog dialog = new SlideUnlockDialog(getContext());
                            dialog.setIconResource(R.drawable.ic_unlock_gesture);
                            dialog.setTitleRes(R.string.tips);
                            dialog.setMessage(buildTipText());
                            dialog.setSlideTextRes(R.string.detector_hand_dialog_message);
                            SlideUnLockView.OnUnLockListener listener = new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    dialog.dismiss();
                                    frameThread = new FrameThread(messageHandler);
                                    frameThread.start();
                                    functionPopup.setGestureOn(true);
                                    functionBtn.setImageResource(R.drawable.icon_function_gesture);
                                }
                            };
                            dialog.setOnUnLockListener(listener);
                            dialog.show();
                        } else {
                            frameThread.shutdown();
                            frameThread = null;
                            functionPopup.setGestureOn(false);
                        }

                        break;
                    }

                    case R.id.track_btn: {// 图传追踪

                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        // Tracking uses the same toggle pattern with yuvFrameThread. Once
                        // unlocked, it also enables touch on followView and calls initMediaPlayer.
                        if (yuvFrameThread == null) {
                            final SlideUnlockDialog dialog = new SlideUnlockDialog(getContext());
                            dialog.setIconResource(R.drawable.ic_unlock_track);
                            dialog.setTitleRes(R.string.tips);
                            dialog.setMessageResId(R.string.track_dialog_message);
                            dialog.setSlideTextRes(R.string.track_dialog_slide);
                            SlideUnLockView.OnUnLockListener listener = new SlideUnLockView.OnUnLockListener() {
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
                            };
                            dialog.setOnUnLockListener(listener);
                            dialog.show();
                        } else {
                            // Stopping tracking clears the stick state and sends rocker value 0x40
                            // to commandThread when it exists. It then posts message 5014 after
                            // 200 ms and message 5011 after 1 s; neither code appears in this
                            // class's switch, so only the base handler acts on them. The go-home
                            // unlock repeats this same sequence.
                            yuvFrameThread.shutdown();
                            yuvFrameThread = null;
                            functionPopup.setTrackOn(false);
                            followView.setTouch(false);
                            StickControl.resetState();
                            if (commandThread != null) {
                                commandThread.setRocker(0x40);
                            }
                            messageHandler.sendEmptyMessageDelayed(5014, 200);
                            messageHandler.sendEmptyMessageDelayed(5011, 1000);
                        }

                        break;
                    }

                    case R.id.music_btn:// 音乐
                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        // Hides the top bar, shows the music player inside rootLayout, and hides
                        // and pauses the map.
                        topLayout.setVisibility(View.GONE);
                        musicPlayerView.setVisibility(View.VISIBLE);
                        // addView requires musicPlayerView to have no parent, so it must be removed from
                        // rootLayout before this runs again.
                        rootLayout.addView(musicPlayerView);
                        noFlyMapView.setVisibility(View.GONE);
                        noFlyMapView.onMapPause();
                        break;

                    case R.id.vr_btn:// VR

                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }
                        // toggleScreenMode reports back through onStart and onStop, and each
                        // callback updates the popup's VR flag.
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

                    case R.id.follow_btn:// 跟随

                        if (!MainApplication.getInstance2().isDeviceConnected()) {
                            showToastResId(R.string.text_no_connect);
                            return;
                        }

                        // A tap while location is being sent turns follow off at once. Starting
                        // follow runs three checks in order: not on low battery, phone within 45 m
                        // of the drone's lng/lat, and location accuracy of 10 or less.
                        if(locationThread.isSending()){
                            locationThread.setSending(false);
                            functionPopup.setFollowOn(false);
                            return;
                        }

                        if(lowPower){
                            showToastResId(R.string.low_power_hint);
                            return;
                        }

                        // This check is skipped when the phone has no location yet, though the
                        // accuracy check below still applies. For example, a phone 50 m from the
                        // drone gets the far-away toast and follow stays off.
                        if(locationThread.getLocation() != null){
                            double distance = LocationHelper.distanceMeters(locationThread.getLocation().getLongitude(), locationThread.getLocation().getLatitude(), lng, lat);
                            if(distance > 45){
                                showToastResId(R.string.gps_follow_far_away);
                                return;
                            }
                        }

                        if(locationThread.getAccuracy() > 10){
                            showToastResId(R.string.weak_satellite_signal);
                            return;
                        }

                        locationThread.setSending(true);
                        functionPopup.setFollowOn(true);

                        break;

                    case R.id.filter_btn:// 滤镜
                        showSettingsDialog();
                        break;
                }
            }
        });

        // Restores functionBtn's icon by a fixed priority: gesture first, then tracking, then GPS
        // follow, otherwise the plain icon. For example, with both gesture and follow on, the
        // gesture icon shows.
        functionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.log("----onDismiss---");
                if (functionPopup.isGestureOn()){
                    functionBtn.setImageResource(R.drawable.icon_function_gesture);
                }else {
                    if (functionPopup.isTrackOn()){
                        functionBtn.setImageResource(R.drawable.icon_function_track);
                    }else {
                        if (functionPopup.isFollowOn()){
                            functionBtn.setImageResource(R.drawable.icon_function_gps_follow);
                        }else {
                            functionBtn.setImageResource(R.drawable.icon_function);
                        }

                    }



                }
            }
        });

        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider is inverted. Progress equal to max gives process 0 and a scale of
                // 1.0, and every 10 steps below max adds 1.0. For example, process 15 yields 1.0 +
                // 15/10 = 2.5.
                int process = zoomSeekBar.getMax() - progress;
                Logger.log(process);
                RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, 1.0f + process / 10f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    /**
     * Shared click handler for the screen's buttons, switched on view id; the map's send-point
     * listener also reaches it. Branches that command the drone return early with a toast when no
     * device is connected.
     */
    @SuppressLint("CheckResult")
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_point_btn:// 绘制航点
                showRouteDialog();

                break;

            case R.id.function_btn:

                functionPopup.showBelow(findViewById(R.id.function_btn));
                break;

            case R.id.audio_btn:// 设置声音
                // The Boolean tag is the microphone flag later passed to startCaptureByDevice.
                // Turning it on first requests RECORD_AUDIO and sets the tag only when the
                // permission is granted; a denial or an error leaves it off. Turning it off needs
                // no permission.
                if (!(boolean)audioBtn.getTag()){
                    new RxPermissions(ControlActivity.this).request(Manifest.permission.RECORD_AUDIO)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean value) {
                                    if (value) {
                                        audioBtn.setImageResource(R.drawable.ic_audio_on);
                                        audioBtn.setTag(true);
                                    } else {
                                        showToast("No permissions!");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) {
                                    Logger.error(e);
                                    showToast("No permissions!");
                                }
                            });
                }else {
                    audioBtn.setImageResource(R.drawable.ic_audio_off);
                    audioBtn.setTag(false);
                }

                break;
            case R.id.camera_shut:// 拍照或录像
                // Flips between photo and video mode and updates both the switch and shutter
                // artwork. The shutter branch below reads photoMode to choose between takePhoto
                // and recording.
                photoMode = !photoMode;
                if (photoMode) {
                    cameraShut.setBackgroundResource(R.drawable.ic_switch_photo);
                    shutBtn.setBackgroundResource(R.drawable.ic_shut_photo);
                } else {
                    cameraShut.setBackgroundResource(R.drawable.ic_switch_video);
                    shutBtn.setBackgroundResource(R.drawable.ic_shut_video_off);
                }
                break;
            case R.id.more_btn:// 设置
                BottomTabFragment fragment = new BottomTabFragment();
                // Units, alerts and fly-line display can change in the sheet, so they are reread
                // when it closes.
                fragment.setDismissListener(new BottomTabFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        refreshSettings();
                    }
                });
                fragment.show(getSupportFragmentManager(), "setting");
                break;

            case R.id.ptz_btn:// 云台控制
                showSettingsMenu();
                break;

            case R.id.album_btn:// 相册
                startActivity(MyMediaActivity.createIntentWithReturn(getContext(), ControlActivity.class, DeviceApplication.rootPath));
                finish();
                break;
            case R.id.back_btn:// 返回
                finish();
                break;
            case R.id.to_fly_btn:// 起飞
                showUnlockSlider();

                break;
            case R.id.go_home_btn:// 返航

                if (!MainApplication.getInstance2().isDeviceConnected()) {
                    showToastResId(R.string.text_no_connect);
                    return;
                }

                // The first tap asks for a slide-to-confirm. On success it sets goHome to 1, marks
                // returning, and stops tracking with the same steps as the track toggle. The
                // second tap sends goHome 0, posts message 5011 after 1 s and clears the state.
                if (!returning) {

                    final SlideUnlockDialog dialog = new SlideUnlockDialog(getContext());
                    dialog.setIconResource(R.drawable.ic_unlock_back);
                    dialog.setTitleRes(R.string.return_title);
                    dialog.setMessageResId(R.string.return_mesage);
                    dialog.setSlideTextRes(R.string.return_slide);
                    dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            returning = true;
                            initMediaPlayer();
                            commandThread.setGoHome(1);
                            goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                            if (yuvFrameThread != null) {
                                yuvFrameThread.shutdown();
                                showToastResId(R.string.clear_the_picture_frame);
                            }
                            yuvFrameThread = null;
                            functionPopup.setTrackOn(false);
                            followView.setTouch(false);
                            StickControl.resetState();
                            if (commandThread != null) {
                                commandThread.setRocker(0x40);
                            }
                            messageHandler.sendEmptyMessageDelayed(5014, 200);
                            messageHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    });
                    dialog.show();
                } else {
                    commandThread.setGoHome(0);
                    messageHandler.sendEmptyMessageDelayed(5011, 1000);
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    returning = false;
                }
                break;
            case R.id.shut_btn:// 拍照或录像

                if (!MainApplication.getInstance2().isDeviceConnected()) {
                    showToastResId(R.string.text_no_connect);
                    return;
                }

                // In video mode the flag is flipped first, so the call asks to start when idle and
                // to stop when recording. The capture callbacks then set videoRecording to match
                // what actually happened.
                if (photoMode) {
                    takePhoto();
                } else {
                    videoRecording = !videoRecording;
                    toggleVideoRecord(videoRecording);
                }
                break;

            case R.id.zoom_up_btn:// 倍数上
                // Lower progress means higher zoom because the slider is inverted. Each up tap
                // therefore adds 0.5 to the scale factor, and each down tap removes 0.5.
                if (zoomSeekBar.getProgress()>0){
                    zoomSeekBar.setProgress(zoomSeekBar.getProgress()-5);
                }


                break;
            case R.id.zoom_down_btn:// 倍数下

                if (zoomSeekBar.getProgress()<zoomSeekBar.getMax()){
                    zoomSeekBar.setProgress(zoomSeekBar.getProgress()+5);
                }


                break;


            case R.id.show_angle_btn:// 显示角度
                // The angle view replaces whichever pane is small: the video thumbnail when the
                // map is full screen (tag 1), otherwise the small map. showAngleBtn stays hidden
                // until windows_btn brings the panes back.
                if(!ViewUtils.isShown(angleView)){
                    angleView.setVisibility(View.VISIBLE);
                    showAngleBtn.setVisibility(View.GONE);
                    if((int)windowsBtn.getTag() == 1){
                        previewView2.setVisibility(View.GONE);
                    }else {
                        noFlyMapView.setVisibility(View.GONE);
                    }

                }
                break;

            case R.id.windows_btn:// 分屏

                // If the angle view is showing, this tap only restores both panes and returns
                // without swapping; the next tap does the swap.
                showAngleBtn.setVisibility(View.VISIBLE);
                if(ViewUtils.isShown(angleView)){
                    angleView.setVisibility(View.GONE);
                    noFlyMapView.setVisibility(View.VISIBLE);
                    previewView2.setVisibility(View.VISIBLE);
                    return;
                }

                // Toggles the tag between 0 and 1 and passes j==1 to the popup setter that enables
                // its track, music, VR and gesture entries.
                int j = (int)windowsBtn.getTag() == 0?1:0;
                windowsBtn.setTag(j);
                functionPopup.setTrackMusicVrGestureEnabled(j==1);
                if(j == 1  ) {
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                    flp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    flp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    flp.leftMargin = 0;
                    flp.bottomMargin = 0;
                    noFlyMapView.setLayoutParams(flp);

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = ViewUtils.dpToPx(this, 142);
                    lp.height = ViewUtils.dpToPx(this, 80);
                    lp.leftMargin = ViewUtils.dpToPx(this, 13f);
                    lp.bottomMargin = ViewUtils.dpToPx(this, 13f);
                    previewView2.setLayoutParams(lp);
                    noFlyMapView.setFullScreen(true);
                    rootLayout.getChildAt(3).bringToFront();

                    rootLayout.getChildAt(0).bringToFront();
                    rootLayout.getChildAt(0).bringToFront();
                    rootLayout.getChildAt(0).bringToFront();
                    rootLayout.getChildAt(0).bringToFront();
                    ViewUtils.hide(sdStreamLayout);
                }else {
                    // Tag 0 restores the video to full size and docks the map as the 142 by 80 dp
                    // thumbnail. Child 0 is raised before child 3, so child 3 ends on top, and the
                    // storage indicator returns.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewView2.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.leftMargin = 0;
                    lp.bottomMargin = 0;
                    previewView2.setLayoutParams(lp);

                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) noFlyMapView.getLayoutParams();
                    flp.gravity = Gravity.BOTTOM;
                    flp.width = ViewUtils.dpToPx(this, 142);
                    flp.height = ViewUtils.dpToPx(this, 80);
                    flp.leftMargin = ViewUtils.dpToPx(this, 13f);
                    flp.bottomMargin = ViewUtils.dpToPx(this, 13f);
                    noFlyMapView.setLayoutParams(flp);
                    noFlyMapView.setFullScreen(false);

                    rootLayout.getChildAt(0).bringToFront();
                    rootLayout.getChildAt(3).bringToFront();
                    ViewUtils.show(sdStreamLayout);
                }

                // Both layouts end by re-centering the map and re-showing the controls that route
                // mode hides.
                noFlyMapView.centerOnMyLocation();
                ViewUtils.show(actionButton,goHomeBtn,functionBtn,cameraShut,shutBtn,albumBtn,ptzBtn,audioBtn,ptzLayout);

                break;

            case R.id.sd_stream_tv:// 存储卡

                showFormatDialog();
                break;
        }
    }


    /**
     * Base handling runs first, so codes not listed here still reach it. Codes 5012 and 180502
     * force photo or video mode and press the shutter from code. Code 5031 clears the alert text
     * scheduled by frame 4027, and code 5032 ends the remote-lost state.
     */
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        switch (msg.what){
            case 5033:
                commandReady = true;
                break;


            case 180502:// 回退到录像
                photoMode = false;
                cameraShut.setBackgroundResource(R.drawable.ic_switch_video);
                shutBtn.setBackgroundResource(R.drawable.ic_shut_video_off);
                // callOnClick invokes the shutter's registered click listener, if there is one,
                // just as a tap would.
                shutBtn.callOnClick();
                break;

            case 5031:// 隐藏飞机提示
                planeAlertTv.setText("");
                planeAlertTv.setVisibility(View.GONE);
                break;
            case 5032:// 遥控器恢复
                remoteControlLost = false;
                remoteControlVoltage = 100f;
                break;
            case 5012:// 拍照
                photoMode = true;
                cameraShut.setBackgroundResource(R.drawable.ic_switch_photo);
                shutBtn.setBackgroundResource(R.drawable.ic_shut_photo);
                shutBtn.callOnClick();

                break;
        }

    }


    /**
     * 录像
     *
     * @param isRecording record
     */
    private void toggleVideoRecord(boolean isRecording) {

        // Starts or stops capture on the device, using the current microphone flag. On start it
        // mutes the sound player if the microphone is on, preloads the recording sound, locks the
        // album, mode and audio buttons, and runs the chronometer from zero. On finish it
        // re-enables sound, unlocks the buttons and hides the chronometer. Polling runs only
        // between the two callbacks.
        startCaptureByDevice(isRecording, (Boolean) audioBtn.getTag(), new TaskCallback() {
            @Override
            public void onStart() {
                if ((Boolean) audioBtn.getTag()) {
                    SoundPlayer.setEnabled(false);
                }
                SoundPlayer.preloadSound(getContext(), R.raw.video_rec);
                videoRecording = true;
                ViewUtils.setEnabledState(albumBtn, false);
                ViewUtils.setEnabledState(cameraShut, false);
                ViewUtils.setEnabledState(audioBtn, false);
                videoTimeChronometer.setVisibility(View.VISIBLE);
                videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
                videoTimeChronometer.start();
                PollScheduler.startPolling();
            }

            @Override
            public void onFinish() {
                videoRecording = false;
                SoundPlayer.setEnabled(true);
                ViewUtils.setEnabledState(albumBtn, true);
                ViewUtils.setEnabledState(cameraShut, true);
                ViewUtils.setEnabledState(audioBtn, true);
                videoTimeChronometer.setVisibility(View.INVISIBLE);
                videoTimeChronometer.stop();
                PollScheduler.stopPolling();
            }

        });
    }




    /**
     * Copies SettingsStore values into fields and labels. unitType 5 shows feet, 10 shows metres,
     * and 15 shows metres with km/h for horizontal speed; any other value leaves the labels
     * unchanged.
     */
    private void refreshSettings() {
        SettingsStore settingsStore = SettingsStore.getInstance();
        planeAlertEnabled = settingsStore.isShowTextHint();
        alertTextFilter.setVoiceEnabled(settingsStore.isAudioOpen());
        unitType = settingsStore.getUnit();
        if (!planeAlertEnabled) {
            planeAlertTv.setVisibility(View.GONE);
        }

        switch (unitType) {
            case 5:
                distanceUnitTv.setText("ft");
                heightUnitTv.setText("ft");
                horizontalSpeedUnitTv.setText("ft/s");
                verticalSpeedUnitTv.setText("ft/s");
                break;
            case 10:
                distanceUnitTv.setText("m");
                heightUnitTv.setText("m");
                horizontalSpeedUnitTv.setText("m/s");
                verticalSpeedUnitTv.setText("m/s");
                break;
            case 15:
                distanceUnitTv.setText("m");
                heightUnitTv.setText("m");
                horizontalSpeedUnitTv.setText("km/h");
                verticalSpeedUnitTv.setText("m/s");
                break;
        }
        if (noFlyMapView != null) {
            noFlyMapView.setShowToFlyLine(settingsStore.isShowFlyLine());
        }
    }



    /**
     * Stops an active recording when the activity leaves the foreground. videoRecording itself is
     * cleared by the finish callback, not here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoRecording) {
            toggleVideoRecord(false);
        }
    }



    /**
     * Extends the base reset by dropping the popup's follow and track flags and the return-home
     * state, so the next goHomeBtn tap opens the confirm dialog again.
     */
    @Override
    protected void resetFlightState() {
        super.resetFlightState();
        functionPopup.setFollowOn(false);
        functionPopup.setTrackOn(false);
        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
        returning = false;
    }


    /**
     * Handles drone frames by command code after the base class has seen them. The codes that read
     * data[0] need a payload of at least one byte.
     */
    @Override
    public void onFrame(int cmd, byte[] data) {
        super.onFrame(cmd, data);
        switch (cmd) {
            // Resets both voltage baselines to 100 so the next readings are accepted even if they
            // are higher. It also restores the no-fly radius to 300 after low battery cut it to
            // 30, and cancels any blinking on the battery views.
            case 2016:// 重置电压显示
                remoteControlVoltage = 100f;
                lastPlaneVoltage = 100f;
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
            case 4027: {// 设备状态字符串
                String deviceStr = "";
                try {
                    // The payload is decoded as GB2312 text. Its first two characters act as a
                    // prefix that selects the state change, and they are stripped before display.
                    deviceStr = new String(data, "GB2312");
                    if (deviceStr.startsWith("31")) {
                        remoteControlLost = true;
                        remoteControlVoltage = 0;
                        remoteControlTv.setText("");
                        remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_no);
                        // Removing any pending 5032 before posting a new one keeps the lost state
                        // until 5 seconds after the latest lost report, not the first.
                        messageHandler.removeMessages(5032);
                        messageHandler.sendEmptyMessageDelayed(5032, 5 * 1000);
                    } else if (deviceStr.startsWith("30") && !remoteControlLost) {
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                        returning = true;
                    } else if (deviceStr.startsWith("34")) {
                        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                        returning = false;
                    } else if (deviceStr.startsWith("33")) {
                        // While the remote is lost, a "33" string returns here and skips both the
                        // filter and the alert display.
                        if (remoteControlLost) {
                            return;
                        }
                    }
                    // If the filter leaves the string non-empty and hints are enabled, it is
                    // logged and shown without its two-character prefix, and the 5-second hide
                    // timer restarts. For example, a 12-character string displays its last 10
                    // characters.
                    deviceStr = alertTextFilter.filterMessage(deviceStr);
                    if (planeAlertEnabled && !ByteConverter.isEmpty(deviceStr)) {
                        LogHelper.logMessage(deviceStr);
                        deviceStr = deviceStr.substring(2);
                        planeAlertTv.setVisibility(View.VISIBLE);
                        planeAlertTv.setText(deviceStr);
                        messageHandler.removeMessages(5031);
                        messageHandler.sendEmptyMessageDelayed(5031, 5 * 1000);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            }
            case 4032:// GPS信号

                // gpsCount comes from the base class, and values 0 to 3 select one of the four
                // icons.
                gpsStatusIv.setImageResource(gpsIcons[gpsCount]);

                break;

            case 4029:// 飞机状态
                // Codes 1 and 2 mark a flight in progress. Codes 3 to 5 end it, and 3 and 4 also
                // clear the route points. Any other code leaves flying2 unchanged, and the popup's
                // track and follow entries are then enabled to match.
                switch (data[0]) {
                    case 1:
                        flying2 = true;
                        Logger.log("飞机收到数据");
                        break;
                    case 2:// 开始飞行
                        Logger.log("开始飞行");
                        showToast(getString(R.string.begin_flying));
                        flying2 = true;
                        break;
                    case 3:// 飞行中断
                        Logger.log("飞行中断");
                        showToast(getString(R.string.flight_interruption));
                        noFlyMapView.resetPoints();
                        flying2 = false;
                        break;
                    case 4:// 飞行完成
                        Logger.log("飞行完成");
                        showToast(getString(R.string.flight_complete));
                        noFlyMapView.resetPoints();
                        flying2 = false;
                        break;
                    case 5:// 不适合飞行
                        Logger.log("不适合飞行");
                        showToast(getString(R.string.unsuitable_flying));
                        flying2 = false;
                        break;
                }
                if(functionPopup != null){
                    functionPopup.setTrackFollowEnabled(flying2);

                }

                break;
            case 4030:// 设置数据反馈及低电
                switch (data[0]) {
                    case 0:
                        Logger.log("飞机收到设置数据");
                        FlightSettingSender.getInstance().finishSending();
                        showToastResId(R.string.set_successfully);
                        break;
                    case 1:
                        Logger.log("情求发送设置数据");
                        // The resend fires when the count already stands at 50, the first time on
                        // the 51st request. The count then restarts at 1, so later resends come on
                        // every 50th request.
                        if (settingsSendCount == 50) {
                            FlightSettingSender.getInstance().sendInitSettings();
                            settingsSendCount = 0;
                        }
                        settingsSendCount++;
                        break;
                    case 15:// 飞机低电量
                        Logger.log("飞机低电");
                        voltageSeekBar.resetProgressDrawable();
                        lowPower = true;
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_0);
                        // The blink starts only when none is running, so repeated low-battery
                        // replies don't restart it; frame 2016 cancels it.
                        if (planeVoltageIv.getAnimation() == null) {
                            planeVoltageIv.startAnimation(createBlinkAnimation());
                            planeVoltageTv.startAnimation(createBlinkAnimation());
                        }
                        // The radius is a static field of NoFlyMapView that drops from 300 to 30
                        // while the battery is low.
                        NoFlyMapView.noFlyRadius = 30;
                        break;
                }
                break;
            case 5044: {// 飞机电压
                // The byte is converted by ByteUtil.toTenths and used only when it is below
                // lastPlaneVoltage, so the display stays monotone until frame 2016 resets it.
                float planeVoltage = ByteUtil.toTenths(data[0]);
                if (lastPlaneVoltage > planeVoltage) {
                    float percent;
                    // Maps volts to charge piecewise: above 12.0 V gives 80–100%, 11.4–12.0 V
                    // gives 50–80%, 11.1–11.4 V gives 10–50%, 10.6–11.1 V gives 0–10%, and
                    // anything lower gives 1%. For example, 11.7 V gives 0.3/0.6*0.3+0.5 = 0.65,
                    // which is 65% and icon v_2. 11.25 V gives 0.15/0.3*0.4+0.1 = 0.3, which
                    // selects icon v_1.
                    if (planeVoltage > 12.0f) {
                        percent = (planeVoltage - 12.0f) / 0.6000004f * 0.2f + 0.8f;
                    } else if (planeVoltage > 11.4f && planeVoltage <= 12.0f) {
                        percent = (planeVoltage - 11.4f) / 0.6000004f * 0.3f + 0.5f;
                    } else if (planeVoltage > 11.1f && planeVoltage <= 11.4f) {
                        percent = (planeVoltage - 11.1f) / 0.29999924f * 0.4f + 0.1f;
                    } else if (planeVoltage > 10.6f && planeVoltage <= 11.1f) {
                        percent = (planeVoltage - 10.6f) / 0.5f * 0.1f;
                    } else {
                        percent = 0.01f;
                    }
                    if (percent > 1.0f) {
                        percent = 1.0f;
                    }
                    if (percent <= 0.0f) {
                        percent = 0.01f;
                    }
                    // Only levels of 25% or more change the icon and clear lowPower; below that
                    // the current icon and lowPower stay as they are. For example, 10.85 V gives
                    // 0.25/0.5*0.1 = 0.05, so the bar shows 5% with no icon change.
                    if (percent >= 0.75) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_3);
                        lowPower = false;
                    } else if (percent >= 0.5) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_2);
                        lowPower = false;
                    } else if (percent >= 0.25) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_1);
                        lowPower = false;
                    }
                    voltageSeekBar.setLowPower(lowPower);
                    voltageSeekBar.setProgress((int) (percent * 100));
                    planeVoltageTv.setText(String.format("%sV", planeVoltage));
                    lastPlaneVoltage = planeVoltage;
                    LogHelper.logMessage(String.format("飞机电压：%s 遥控器电压：%s", planeVoltage, remoteControlVoltage));
                }
                break;
            }
            case 5045: {// 遥控剩余电量
                float value = ByteUtil.toTenths(data[0]);
                // Readings of 0 are ignored, and like the drone gauge only readings lower than the
                // last one are applied.
                if (value != 0.0f && remoteControlVoltage > value) {
                    float percent = 0.01f;
                    // Charge bands: above 4.0 V gives 90–100%, 3.8–4.0 V gives 60–90%, 3.58–3.8 V
                    // gives 20–60%, 3.35–3.58 V gives 0–20%, and anything at or below 3.35 V keeps
                    // 1%. For example, 3.9 V gives 0.1/0.2*0.3+0.6 = 0.75 and icon 3. 3.465 V
                    // gives 0.115/0.23*0.2 = 0.1, which selects the lowest icon and starts the
                    // blink.
                    if (value > 4.0f) {
                        percent = (value - 4.0f) / 0.2800002f * 0.1f + 0.9f;
                    } else if (value > 3.8f && value <= 4.0f) {
                        percent = (value - 3.8f) / 0.20000005f * 0.3f + 0.6f;
                    } else if (value > 3.58 && value <= 3.8) {
                        percent = (value - 3.58f) / 0.22000003f * 0.4f + 0.2f;
                    } else if (value > 3.35 && value <= 3.58) {
                        percent = (value - 3.35f) / 0.23000002f * 0.2f;
                    }

                    percent = Math.max(Math.min(percent, 1f), 0f);

                    // The extra 0.1 is added after the percentage is computed. It therefore
                    // changes only the displayed text and the stored baseline that the next
                    // reading is compared with.
                    if (MainApplication.isForce()) {
                        value += 0.1;
                    }
                    remoteControlTv.setText(String.format(Locale.getDefault(), "%.1fV", value));
                    if (percent >= 0.8) {
                        remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_4);
                    } else if (percent >= 0.6) {
                        remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_3);
                    } else if (percent >= 0.4) {
                        remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_2);
                    } else if (percent >= 0.2) {
                        remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_1);
                    } else {
                        remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_0);
                        if (remoteControlVIv.getAnimation() == null) {
                            remoteControlVIv.startAnimation(createBlinkAnimation());
                            remoteControlTv.startAnimation(createBlinkAnimation());
                        }
                    }
                    remoteControlVoltage = value;
                }
                break;
            }
            case 5046:// 切换到拍照并拍照
                // Switches to photo mode and presses the shutter only when idle and the shutter is
                // enabled; a request during recording is ignored.
                if (!videoRecording && shutBtn.isEnabled()) {
                    photoMode = true;
                    cameraShut.setBackgroundResource(R.drawable.ic_switch_photo);
                    shutBtn.setBackgroundResource(R.drawable.ic_shut_photo);
                    shutBtn.callOnClick();
                }
                break;
            case 5047: {// 录像
                byte state = data[0];
                Logger.log("录像 " + (int) state);
                // State 32 stops an active recording directly. State 16 while idle switches to
                // video mode and presses the shutter as a tap would. Any other combination of
                // state and recording flag does nothing.
                if (state == 32 && videoRecording) {
                    toggleVideoRecord(false);
                } else if (state == 16 && !videoRecording) {
                    photoMode = false;
                    cameraShut.setBackgroundResource(R.drawable.ic_switch_video);
                    shutBtn.setBackgroundResource(R.drawable.ic_shut_video_off);
                    shutBtn.callOnClick();
                }
                break;
            }
        }
    }


    /**
     * Formats each value to one decimal behind its prefix through UnitAndByteUtils. The unit
     * labels next to them are set separately in refreshSettings.
     */
    @Override
    protected void onDistanceUpdate(float distance, float height, float horizontalSpeed, float verticalSpeed) {
        super.onDistanceUpdate(distance, height, horizontalSpeed, verticalSpeed);
        distanceTv.setText(UnitAndByteUtils.formatOneDecimal("D %s", distance));
        heightTv.setText(UnitAndByteUtils.formatOneDecimal("H %s", height));
        horizontalSpeedTv.setText(UnitAndByteUtils.formatOneDecimal("DS %s", horizontalSpeed));
        verticalSpeedTv.setText(UnitAndByteUtils.formatOneDecimal("VS %s", verticalSpeed));
    }

}
