/*
 * Runs the live flight screen for a camera drone. It turns device reports into on-screen
 * telemetry, dialogs and flight-state changes, and it turns slide-to-confirm gestures, target
 * selection and route planning into commands for a command thread chosen by protocol. Device
 * reports arrive through onFrame and decoded preview frames through onPreviewFrame. Both hand
 * delayed or UI work to messageHandler, whose integer codes chain steps such as one-second command
 * pulses, a 3-2-1 countdown and a 15-second watchdog. The protocol decides which command, location
 * and capture variants are built. Subclasses fill in views such as topLayout and react through
 * empty hooks such as onHandleMessage, onFlyInfoUpdate and onDistanceUpdate.
 */
package app.flight;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.music.MusicPlayerView;
import com.sj.baselibrary.view.AnglePopup;
import com.sj.baselibrary.view.ColorPopup;
import com.sj.baselibrary.view.ContrastPopup;
import com.sj.baselibrary.view.CountdownDialog;
import com.sj.baselibrary.view.DroneAngleView;
import com.sj.baselibrary.view.ExposurePopup;
import com.sj.baselibrary.view.FilterPopup;
import com.sj.baselibrary.view.FlightInfoPopup;
import com.sj.baselibrary.view.LoadingDialog;
import com.sj.baselibrary.view.LoadingDialog2;
import com.sj.baselibrary.view.NoFlyMapView;
import com.sj.baselibrary.view.PhotoAnimView;
import com.sj.baselibrary.view.SelectionView;
import com.sj.baselibrary.view.SharpnessPopup;
import com.sj.baselibrary.view.SlideUnlockDialog;
import com.sj.baselibrary.view.SlideUnlockDialog2;
import com.sj.baselibrary.view.StatusDialog;
import com.sj.baselibrary.view.TipPopup;
import com.sj.baselibrary.view.ToastPopup;
import com.sj.baselibrary.view.ZoomPopup;
import com.sj.convert.DataUtils;
import com.sj.convert.model.FlyInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;

import app.core.DeviceApplication;
import app.core.PreviewActivity;

import app.drone.AlertTextFilter;
import app.drone.BuildVariant;
import app.drone.FlightRecorder;
import app.drone.FlightSettingSender;
import app.drone.HeadingSensor;
import app.drone.PanoramaCapture;
import app.drone.PlanePrefs;
import app.drone.PollScheduler;
import app.drone.SettingsStore;
import app.drone.SoundPlayer;
import app.drone.StickControl;
import app.drone.UnitAndByteUtils;

import app.recorder.EncoderConfig;

import app.log.ByteConverter;
import app.log.LocationHelper;
import app.log.LogHelper;
import app.log.Logger;
import app.log.ScreenUtils;
import app.log.ViewUtils;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.MessageCode;
import app.resources.ResourceIds;

import app.photo.ImageSource;

import app.live.KuaishouLogin;

import callbacks.EglContextListener;
import callbacks.FrameListener;
import callbacks.ImageCallback;
import callbacks.SuccessCallback;
import callbacks.TaskCallback;

import model.DetailItem;

import drone.control.BluetoothSendThread;
import drone.control.CommandThread;
import drone.control.ControlDataThread;
import drone.control.FollowThread;
import drone.control.FrameThread;
import drone.control.GpsDataThread;
import drone.control.GpsPositionThread;
import drone.control.HyControlThread;
import drone.control.LocationThread;
import drone.control.PanoramicRotateThread;
import drone.control.YuvFrameThread;

import filter.ArtStyle;

import media.RecordController;

import render.FrameRenderer;

import scale.ScaleType;

import stream.StreamTask;

import ui.detail.DetailViewModel;
import ui.detail.ItemsViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onCreate registers the activity as the device callback, so device reports reach onFrame. As the
 * LocationThread callback, it receives the phone's own fix in onLocation.
 */
public class FlightActivity extends PreviewActivity implements FrameListener, LocationThread.LocationCallback {

    /**
     * Both static flags are set to placSt > 1 on each 4037 report. Because they are static, other
     * classes can read them without a reference to this activity, and they keep their last value
     * after the activity is gone.
     */
    public static boolean flyingSync = false;
    public static boolean flying = false;
    /**
     * Static, so the value onCreate picks applies to every instance: 10000 ms when
     * PlayInfo.deviceId is 37 or PlayInfo.isHisi() holds, otherwise 7000 ms. It sets the delay
     * from 5012 to 5013, and one hundredth of it is the step time of the 5035 progress bar.
     */
    private static float timeoutMs = 7000f;
    protected String infoText;
    protected String unitText;
    /**
     * The 4033 branch reads this mode. With 10 the values stay metric. With 15 only horizontal
     * speed goes through scaleToPerHour. With 5 all four values go through metersToFeet. Any other
     * value is left unconverted but is logged under the km/h label.
     */
    protected int unitType = 10;
    public AlertTextFilter alertTextFilter;
    protected View overlayView;
    protected TextView statusText;
    protected CustomButton actionButton;
    protected PhotoAnimView progressView;
    protected TextView progressLabel;
    protected TextView batteryText;
    protected TextView messageText;
    protected DroneAngleView angleView;
    protected LocationHelper locationHelper;
    protected FlightInfoPopup flightInfoPopup;
    public PlanePrefs planePrefs;
    public CommandThread commandThread;
    public FrameThread frameThread;
    public YuvFrameThread yuvFrameThread;
    public BluetoothSendThread bluetoothSendThread;
    public FlightRecorder flightRecorder;
    public LocationThread locationThread;
    /**
     * The eight stick flags are rebuilt on every 4037 report. All are zeroed first, then at most
     * one flag of each pair is set to 1 from the matching FlyInfo axis value of 1 or 2.
     */
    public int upFlag;
    public int downFlag;
    public int rightFlag;
    public int leftFlag;
    public int forwardFlag;
    public int backFlag;
    public int rightMoveFlag;
    public int leftMoveFlag;
    /**
     * satelliteCount comes from buffer[0] of a 4041 report and gpsCount from a 4032 report. Both
     * take the signed byte, so 0x80 and above read as negative numbers.
     */
    public int satelliteCount;
    public int gpsCount;
    /**
     * Used by takePhoto to debounce captures. It starts at 0, so the first capture is always
     * accepted.
     */
    public long lastCaptureTime;
    public NoFlyMapView noFlyMapView;
    /** The subclass layout's top bar, set by its view binding; popups anchor to it. */
    public View topLayout;
    /**
     * These hold the last 4033 values in the metric units the unit conversion starts from:
     * distance, height, horizontal speed and vertical speed. They are forced to 0 while not flying
     * and are stored before any unit conversion.
     */
    public float distanceX;
    public float distanceY;
    public float distanceZ;
    public float distanceW;
    public SelectionView followView;
    public View previewView2;
    /**
     * True only while placSt equals 4. It is pushed to noFlyMapView on every 4037 report.
     */
    public boolean pointFlying = false;
    public float zoomFactor = 0;
    public boolean flagged = false;
    public TipPopup tipPopup;
    public boolean blinkEnabled = true;
    public boolean resetPending = false;
    /**
     * Set from every 4034 report, including zeros. Other code therefore checks that both lat and
     * lng are non-zero before using them as a position.
     */
    public double lat = 0.0;
    public double lng = 0.0;
    /**
     * Written by the 4035 branch and passed along with each map position update in 4034.
     */
    public float droneHeadingF = 0.0f;
    public int frontBackTilt = 0;
    public int leftRightTilt = 0;
    /**
     * onGround becomes true only when placSt is exactly 1. That same state also clears
     * slideUnlocked and unlockConfirmed, so a new flight starts from locked flags.
     */
    protected boolean onGround = false;
    protected boolean slideUnlocked = false;
    protected boolean unlockConfirmed = false;
    protected boolean resumed = false;
    public LoadingDialog2 loadingDialog2;
    /**
     * Counts the 5035 progress steps from 0. It passes 100 after 101 steps, which ends the bar.
     */
    private int progressCount;
    public MusicPlayerView musicPlayerView;
    private ArtStyle artStyle = ArtStyle.SOURCE;
    /**
     * Both stay 0 until the first target selection. They are then set once to 1280 divided by the
     * screen width and 720 divided by the screen height. Multiplying by them maps screen
     * coordinates to the 1280x720 tracker frame, and dividing maps back.
     */
    private double scaleX = 0;
    private double scaleY = 0;
    private FlyInfo flyInfo;
    /**
     * placSt from the previous 4037 report. It is compared before being overwritten, so leaving
     * state 4 can be detected.
     */
    private int lastPlacSt;
    private StatusDialog statusDialog;
    protected LoadingDialog loadingDialog;
    private CountdownDialog countdownDialog;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * activity. All its UI work therefore runs there. Codes without a case here, such as 5011,
     * 3035, 5034, 5038 and 5039, fall to default and reach onHandleMessage.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The 15-second watchdog armed in onFrame has fired, meaning no device report
                // other than 2025 arrived in that time. settingsPending makes the next preview
                // frame post 5037, which resends the initial settings. Calling onFrame with 2016
                // itself does not re-arm the watchdog.
                case 2016:
                    pendingBytes.clear();
                    settingsPending = true;
                    onFrame(2016, null);
                    break;
                case 3004:
                    // Fade out the preview background once the first frame arrives
                    Drawable background = previewView2.getBackground();
                    // The alpha runs from 255 down to 0 over 1500 ms on the background of the
                    // first root child. It is posted once, from the first preview frame.
                    ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                    animator.setDuration(1500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer alpha = (Integer) animation.getAnimatedValue();
                            background.setAlpha(alpha);
                        }
                    });
                    animator.start();
                    break;
                // This ends the one-second takeoff pulse started by a slide dialog: the flag
                // returns to 0 and the action button is enabled again. Removing any pending 5011
                // before re-sending it leaves exactly one 5011 due 500 ms later. Case 5009 does
                // the same for landing.
                case 5008:
                    if (commandThread != null)
                        commandThread.setAutoTakeoff(0);
                    ViewUtils.setViewEnabled(actionButton, true);
                    messageHandler.removeMessages(5011);
                    messageHandler.sendEmptyMessageDelayed(5011, 500);
                    break;
                case 5009:
                    if (commandThread != null)
                        commandThread.setAutoLand(0);
                    ViewUtils.setViewEnabled(actionButton, true);
                    messageHandler.removeMessages(5011);
                    messageHandler.sendEmptyMessageDelayed(5011, 500);
                    break;
                case 5013:
                    Logger.info("---clean---");
                    if (frameThread != null)
                        frameThread.setCleaning(true);
                    break;
                // Runs after the countdown reaches "1". The subclass handles 5012 first, then 5013
                // is armed timeoutMs later, for example 7000 ms, to switch the frame thread into
                // cleaning mode.
                case 5012:
                    onHandleMessage(msg);
                    messageHandler.sendEmptyMessageDelayed(5013, (long) timeoutMs);
                    break;
                // Clears the follow rectangle. It is posted 200 ms after a follow loss or a flight
                // reset.
                case 5014:
                    followView.clearSelection();
                    break;
                // msg.obj must be a String here. The text is applied only when the subclass has
                // set messageText.
                case 5018:
                    if (null != messageText) {
                        messageText.setText((String) msg.obj);
                    }
                    break;
                // Posted 3000 ms after a format success or failure. It sends the close request and
                // dismisses the format dialog.
                case 5030:
                    PollScheduler.sendClose();
                    if (loadingDialog2 != null) {
                        loadingDialog2.hideDialog();
                        loadingDialog2 = null;
                    }
                    break;
                // Each step advances the bar by one and re-posts itself after timeoutMs / 100 ms,
                // so 7000 ms gives 70 ms per step and roughly 7 seconds overall. On the step where
                // the count reaches 101, the bar and label are hidden and onRecordingStart and
                // onStatusUpdate are called.
                case 5035:
                    progressCount++;
                    if (progressCount > 100) {
                        onRecordingStart();
                        progressView.setVisibility(View.GONE);
                        progressLabel.setVisibility(View.GONE);
                        onStatusUpdate();
                    } else {
                        progressView.setProgress(progressCount);
                        progressLabel.setText(getString(ResourceIds.progressPercent, progressCount, "%"));
                        messageHandler.sendEmptyMessageDelayed(5035, (long) (timeoutMs / 100));
                    }
                    break;
                case 180501:
                    // Countdown 3, 2, 1 before the action starts
                    SoundPlayer.play(getContext(), MessageCode.countdown);
                    // Each digit scales from 18x down to its normal size while fading from opaque
                    // to clear over 900 ms. setFillAfter keeps the text hidden until the next
                    // digit restarts the animation.
                    AnimationSet animationSet = new AnimationSet(true);
                    Animation scaleAnimation = new ScaleAnimation(18f, 1f, 18f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    // A null obj starts the count at "3". "3" vibrates and schedules "2" one
                    // second later, and "2" schedules "1". Any other text, in practice "1", posts
                    // 5012 after a further second, so the whole countdown takes about three
                    // seconds.
                    String rrs = msg.obj == null ? "3" : (String) msg.obj;
                    statusText.setText(rrs);
                    statusText.startAnimation(animationSet);
                    Message msg2 = new Message();
                    msg2.what = 180501;
                    switch (rrs) {
                        case "3":
                            vibrate();
                            msg2.obj = "2";
                            messageHandler.sendMessageDelayed(msg2, 1000);
                            break;
                        case "2":
                            msg2.obj = "1";
                            messageHandler.sendMessageDelayed(msg2, 1000);
                            break;
                        default:
                            messageHandler.sendEmptyMessageDelayed(5012, 1000);
                            break;
                    }
                    break;
                // Like 5012, but with a vibration and a fixed 4000 ms before 5013 instead of
                // timeoutMs.
                case 180502:
                    onHandleMessage(msg);
                    vibrate();
                    messageHandler.sendEmptyMessageDelayed(5013, 4000L);
                    break;
                // Posted by onPreviewFrame after the watchdog has set settingsPending. The flag is
                // cleared again here so the settings are sent once per watchdog expiry.
                case 5037:
                    settingsPending = false;
                    FlightSettingSender.getInstance().sendInitSettings();
                    break;
                // The tracker lost its target. Following stops, the shared frameReady flag is
                // cleared, and the rocker returns to 0 under FEI_SHA or 64 otherwise, the same
                // values resetFlightState uses.
                case 180600:
                    followingActive = false;
                    YuvFrameThread.frameReady = false;
                    Logger.warn("跟丢了！！！！");
                    StickControl.resetState();

                    if (commandThread != null) {
                        if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
                            commandThread.setRocker(0);
                        } else {
                            commandThread.setRocker(64);
                        }
                    }
                    messageHandler.sendEmptyMessageDelayed(5014, 200);
                    showToastResId(ResourceIds.followLost);
                    break;
                // Tracker output arrives in 1280x720 frame coordinates. A zero in any field
                // returns from handleMessage without drawing or steering. Dividing by scaleX and
                // scaleY maps back to the screen: with a 2560-pixel-wide screen, scaleX is 0.5, so
                // frame x 100 is drawn at screen x 200.
                case 180601:
                    final int[] xyWH = (int[]) msg.obj;
                    if (xyWH[0] == 0 || xyWH[1] == 0 || xyWH[2] == 0 || xyWH[3] == 0)
                        return;
                    Rect rectSend = new Rect();
                    rectSend.left = (int) (xyWH[0] / scaleX);
                    rectSend.top = (int) (xyWH[1] / scaleY);
                    rectSend.right = rectSend.left + (int) (xyWH[2] / scaleX);
                    rectSend.bottom = rectSend.top + (int) (xyWH[3] / scaleY);
                    followView.setFollowRect(rectSend);

                    // The centre is taken in tracker frame coordinates, not screen coordinates.
                    // The steering value is sent only while following is still active and a
                    // command thread exists.
                    int centerX = xyWH[0] + xyWH[2] / 2;
                    int roc = 0;
                    if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
                        roc = StickControl.computeSteer(centerX);
                    } else {
                        roc = StickControl.computeThrottle(centerX);
                    }

                    if (followingActive && null != commandThread) {
                        commandThread.setRocker(roc);
                    }
                    break;
                case 180602:
                    Logger.info("跟随耗时：" + msg.obj);
                    break;
                default:
                    onHandleMessage(msg);
                    break;
            }
        }
    };
    private ToastPopup toastPopup;
    private AnglePopup anglePopup;
    /**
     * Set by a new selection in setupListeners and cleared on follow loss. While false, tracker
     * results still move the rectangle but do not steer.
     */
    private boolean followingActive = false;
    /**
     * Makes onPreviewFrame post the 3004 fade once, on the first decoded frame.
     */
    private boolean awaitingFirstFrame = true;
    /**
     * Forwards the selected item from ItemsViewModel into detailViewModel. onCreate binds it to
     * the activity lifecycle.
     */
    final Observer<DetailItem> itemObserver = new Observer<DetailItem>() {
        @Override
        public void onChanged(DetailItem drone) {
            detailViewModel.setItem(drone);
        }
    };
    final Observer<Set<DetailItem>> setObserver = drones -> logDrones(drones);
    private DetailViewModel detailViewModel;
    private StreamTask pauseTask;
    private boolean settingsPending = false;
    private final List<Byte> pendingBytes = new ArrayList<>();
    private Runnable pendingRunnable;
    /**
     * The previous FlyInfo text, so the 4037 log line is written only when the text changes.
     */
    private String lastFlyInfoText;
    KuaishouLogin.Callback loginCallback = new KuaishouLogin.Callback() {
    };
    /**
     * Forwards the phone's own GPS fix to the Bluetooth sender thread. It is registered through
     * locationHelper in onCreate and removed in onDestroy.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(android.location.Location android_location) {
            // 直接使用Android的Location对象
            if (null != bluetoothSendThread && android_location != null) {
                // 转换为整型
                int lat2 = (int) (android_location.getLatitude() * 1e7);
                // Degrees are scaled by 1e7 and altitude by 10, truncating toward zero. For
                // example, latitude 22.5 becomes 225000000 and altitude 12.34 m becomes 123. Even
                // ±180 degrees (1.8e9) fits in an int.
                int lng2 = (int) (android_location.getLongitude() * 1e7);
                int alm2 = (int) (android_location.getAltitude() * 10);

                bluetoothSendThread.setLatitude(lat2);
                bluetoothSendThread.setLongitude(lng2);
                bluetoothSendThread.setAltitude(alm2);
                bluetoothSendThread.setSourceType(1);
            }
        }


        // When the provider turns off, all three values and the source type go to 0. This is the
        // counterpart of the 1 set on each fix.
        @Override
        public void onProviderDisabled(String provider) {
            LocationListener.super.onProviderDisabled(provider);
            Logger.logWithTag("定位 Disabled ", provider);
            if (null != bluetoothSendThread) {
                bluetoothSendThread.setLatitude(0);
                bluetoothSendThread.setLongitude(0);
                bluetoothSendThread.setAltitude(0);
                bluetoothSendThread.setSourceType(0);

            }

        }

        // Only logs. The values return with the next onLocationChanged call.
        @Override
        public void onProviderEnabled(String provider) {
            LocationListener.super.onProviderEnabled(provider);
            Logger.logWithTag("定位 Enabled ", provider);
        }
    };

    /**
     * Posts 5038 for the subclass, then rescales the video around its centre using the chosen zoom
     * factor.
     */
    private void applyZoom(float scale) {
        this.messageHandler.sendEmptyMessage(5038);
        RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, scale);
    }

    /**
     * Re-applies whatever scale the shared ZoomPopup currently holds.
     */
    private static void applyDefaultZoom() {
        RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, ZoomPopup.getInstance().getScale());
    }

    /**
     * Stores the style so getVideoSource reports it, and posts 5039 for the subclass. The zoom is
     * re-applied 10 ms after the frame callback changes, so the current ZoomPopup scale is
     * restored on the new style.
     */
    private void setVideoSource(final ArtStyle style) {
        artStyle = style;
        this.messageHandler.sendEmptyMessage(5039);
        RecordController.setFrameCallback(style);
        this.messageHandler.postDelayed(() -> {
            FlightActivity.applyDefaultZoom();
        }, 10);
    }

    /**
     * Logs only the number of drones. A null set is ignored.
     */
    private static void logDrones(Set<DetailItem> drones) {
        if (drones == null) {
            return;
        }
        Logger.debug(String.format(Locale.US, "Drones %d", drones.size()));
    }

    /**
     * Called when a landing is detected in the 4037 branch. It stops location sending and drops
     * the go-home flag, then posts 5011 a second later. If target following is running, it also
     * shuts the tracker thread down and nulls it, turns off selection touch, re-centres the
     * rocker, and clears the rectangle after 200 ms. Any target line on an initialised map is
     * removed.
     */
    protected void resetFlightState() {
        locationThread.setSending(false);
        resetPending = false;
        if (commandThread != null) {
            commandThread.setGoHome(0);
            messageHandler.sendEmptyMessageDelayed(5011, 1000);
        }
        if (yuvFrameThread != null) {
            yuvFrameThread.shutdown();
            yuvFrameThread = null;
            followView.setTouch(false);
            StickControl.resetState();
            if (commandThread != null) {
                if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
                    commandThread.setRocker(0);
                } else {
                    commandThread.setRocker(64);
                }
            }
            messageHandler.sendEmptyMessageDelayed(5014, 200);
        }
        if (null != noFlyMapView) {
            if (noFlyMapView.isInitialized()) {
                if (noFlyMapView.hasTargetLine()) {
                    noFlyMapView.clearTargetLines();
                }
            }
        }

    }

    /**
     * Hook for subclasses. It runs when the 5035 progress bar passes 100.
     */
    protected void onRecordingStart() {

    }


    /**
     * Hook for subclasses. It runs from the image callback under FEI_SHA, right after the progress
     * bar starts.
     */
    protected void onFlyStart() {
    }

    /**
     * Opens the shared filter popup under topLayout. If no device is connected, it only shows a
     * toast.
     */
    protected void showSettingsDialog() {
        if (MainApplication.getInstance2().isDeviceConnected()) {
            FilterPopup filterPopup = FilterPopup.getInstance();
            filterPopup.show(topLayout);
        } else {
            showToastResId(ResourceIds.deviceNotConnected); // 提示用户连接摄像头设备
        }
    }

    /**
     * Builds a landing dialog while flying, otherwise a takeoff dialog. The choice is made when
     * the dialog is built, not when the slide completes.
     */
    public void showUnlockSlider() {
        if (MainApplication.getInstance2().isDeviceConnected()) {
            SlideUnlockDialog slideUnlockDialog = new SlideUnlockDialog(getContext());
            if (flying) {
                slideUnlockDialog.setIconResource(DrawableRes.iconLanding);
                slideUnlockDialog.setTitleRes(ResourceIds.landingTitle);
                slideUnlockDialog.setMessageResId(ResourceIds.landingMessage);
                slideUnlockDialog.setSlideTextRes(ResourceIds.landingSlideText);
            } else {
                slideUnlockDialog.setIconResource(DrawableRes.iconTakeoff);
                slideUnlockDialog.setTitleRes(ResourceIds.takeoffTitle);
                slideUnlockDialog.setMessageResId(ResourceIds.takeoffMessage);
                slideUnlockDialog.setSlideTextRes(ResourceIds.takeoffSlideText);
            }
            slideUnlockDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    slideUnlockDialog.dismiss();
                    FlightActivity.this.initMediaPlayer();
                    ViewUtils.setViewEnabled(actionButton, false);
                    slideUnlocked = true;

                    // The action flag is held at 1 for one second. 5009 or 5008 then resets it to
                    // 0. initMediaPlayer has just ensured commandThread exists.
                    if (flying) {
                        commandThread.setAutoLand(1);
                        commandThread.setAutoTakeoff(0);
                        messageHandler.sendEmptyMessageDelayed(5009, 1000);
                    } else {
                        commandThread.setAutoLand(0);
                        commandThread.setAutoTakeoff(1);
                        messageHandler.sendEmptyMessageDelayed(5008, 1000);
                    }
                }
            });
            slideUnlockDialog.show();
        } else {
            showToastResId(ResourceIds.deviceNotConnected); // 提示用户连接摄像头设备
        }
    }

    /**
     * Opens the angle popup, whose three buttons lead to the exposure, contrast and sharpness
     * popups. Each button first hides the angle popup. The buttons are disabled while flying, and
     * 4039 reports also close this popup.
     */
    protected void showSettingsMenu() {
        if (MainApplication.getInstance2().isDeviceConnected()) {
            anglePopup = new AnglePopup(getContext());
            anglePopup.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    anglePopup.hidePopup();
                    ContrastPopup popup = new ContrastPopup(FlightActivity.this.getContext());
                    popup.show(topLayout);
                }
            });
            anglePopup.setPrimaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    anglePopup.hidePopup();
                    ExposurePopup popup = new ExposurePopup(FlightActivity.this.getContext());
                    popup.show(topLayout);
                }
            });
            anglePopup.setThirdClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    anglePopup.hidePopup();
                    SharpnessPopup popup = new SharpnessPopup(FlightActivity.this.getContext());
                    popup.show(topLayout);
                }
            });
            anglePopup.setButtonsDisabled(flying);
            anglePopup.show(topLayout);
        } else {
            showToastResId(ResourceIds.deviceNotConnected); // 提示用户连接摄像头设备
        }
    }

    /**
     * While flying, this shows the same landing slide as showUnlockSlider. Otherwise it shows a
     * second dialog style, where the slide unlocks the motors and a separate cancel button
     * requests an automatic takeoff.
     */
    public void showRecordUnlock() {
        if (MainApplication.getInstance2().isDeviceConnected()) {
            if (flying) {
                SlideUnlockDialog slideUnlockDialog = new SlideUnlockDialog(getContext());
                slideUnlockDialog.setIconResource(DrawableRes.iconUnlock);
                slideUnlockDialog.setTitleRes(ResourceIds.landingTitle);
                slideUnlockDialog.setMessageResId(ResourceIds.landingMessage);
                slideUnlockDialog.setSlideTextRes(ResourceIds.landingSlideText);
                slideUnlockDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                    @Override
                    public void onSuccess() {
                        slideUnlockDialog.dismiss();
                        FlightActivity.this.initMediaPlayer();
                        ViewUtils.setViewEnabled(actionButton, false);
                        commandThread.setAutoLand(1);
                        commandThread.setAutoTakeoff(0);
                        messageHandler.sendEmptyMessageDelayed(5009, 1000);
                    }
                });
                slideUnlockDialog.show();
            } else {
                SlideUnlockDialog2 dialog = new SlideUnlockDialog2(getContext());
                dialog.setIcon(DrawableRes.iconUnlock);
                dialog.setTitle(ResourceIds.takeoffTitle);
                dialog.setSubtitle(ResourceIds.takeoffMessage);
                dialog.setSlideText(getString(ResourceIds.unlockSlideText));
                dialog.setUnlockListener(new SlideUnLockView.OnUnLockListener() {
                    private void resetLockUnlock() {
                        if (null != commandThread) {
                            commandThread.setLockUnlock(0);
                            messageHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    }

                    private void resetAltHold() {
                        if (null != commandThread) {
                            commandThread.setAltHold(0);
                            messageHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        FlightActivity.this.initMediaPlayer();
                        // HACK_FLY uses the lock/unlock flag, and the other protocols use altitude
                        // hold. Either flag is held at 1 for one second, then reset to 0 with a
                        // 5011 a further second later, and 3035 reaches the subclass at the
                        // one-second mark.
                        if (MainApplication.protocol == ProtocolEnum.HACK_FLY) {
                            commandThread.setLockUnlock(1);
                            messageHandler.sendEmptyMessageDelayed(3035, 1000);
                            messageHandler.postDelayed(() -> {
                                resetLockUnlock();
                            }, 1000);

                        } else {
                            commandThread.setAltHold(1);
                            messageHandler.sendEmptyMessageDelayed(3035, 1000);
                            messageHandler.postDelayed(() -> {
                                resetAltHold();
                            }, 1000);

                        }
                        // The dialog stays open after unlocking. Turning the slide off keeps a
                        // second slide from starting another pulse.
                        dialog.setSlideEnabled(false);

                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    private void resetAutoTakeoff() {
                        if (null != commandThread) {
                            commandThread.setAutoTakeoff(0);
                            messageHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    }

                    // Starts a one-second auto-takeoff pulse. Two resets land at the one-second
                    // mark: 5008, which also re-enables the button, and resetAutoTakeoff, which
                    // posts its own 5011 one second later.
                    @Override
                    public void onClick(View view) {
                        dialog.hideDialog();
                        FlightActivity.this.initMediaPlayer();
                        ViewUtils.setViewEnabled(actionButton, false);
                        commandThread.setAutoLand(0);
                        commandThread.setAutoTakeoff(1);
                        messageHandler.sendEmptyMessageDelayed(5008, 1000);
                        messageHandler.postDelayed(() -> {
                            resetAutoTakeoff();
                        }, 1000);
                    }
                });
                dialog.showDialog();
            }
        } else {
            showToastResId(ResourceIds.deviceNotConnected); // 提示用户连接摄像头设备
        }
    }

    /**
     * Shows the format confirmation. Its cancel button sends the open request before closing, and
     * its confirm button only closes. Progress is reported later through onFrame codes 2020 to
     * 2022, which reuse loadingDialog2.
     */
    protected void showFormatDialog() {
        if (MainApplication.getInstance2().isDeviceConnected()) {
            loadingDialog2 = new LoadingDialog2(this);
            loadingDialog2.setMessage(getString(ResourceIds.formatConfirmMessage));
            loadingDialog2.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PollScheduler.sendOpen();
                    if (loadingDialog2 != null) {
                        loadingDialog2.hideDialog();
                        loadingDialog2 = null;
                    }
                }
            });
            loadingDialog2.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loadingDialog2 != null) {
                        loadingDialog2.hideDialog();
                        loadingDialog2 = null;
                    }
                }
            });
            loadingDialog2.showDialog();
        } else {
            showToastResId(ResourceIds.deviceNotConnected); // 提示用户连接摄像头设备
        }
    }

    /**
     * Needs at least one point drawn on the map, otherwise it shows a toast. After the slide,
     * HACK_FLY passes the points to the onRouteChanged hook, and other protocols send them as one
     * fixed-size TCP packet.
     */
    protected void showRouteDialog() {
        if (!noFlyMapView.getLngLatList().isEmpty()) {
            SlideUnlockDialog slideUnlockDialog = new SlideUnlockDialog(getContext());
            slideUnlockDialog.setIconResource(DrawableRes.iconRoute);
            slideUnlockDialog.setTitleRes(ResourceIds.routeTitle);
            slideUnlockDialog.setMessageResId(ResourceIds.routeMessage);
            slideUnlockDialog.setSlideTextRes(ResourceIds.routeSlideText);
            slideUnlockDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    slideUnlockDialog.dismiss();
                    if (MainApplication.protocol == ProtocolEnum.HACK_FLY) {
                        onRouteChanged(noFlyMapView.getLngLatList());
                    } else {
                        // The packet is 133 bytes: a 4-byte header, 8 bytes per point starting at
                        // index 4, and a checksum in the last byte. That leaves room for at most
                        // 16 points, and unused point slots stay zero.
                        byte[] data = new byte[133];
                        data[0] = (byte) 0x5A;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x81;
                        data[3] = 0x07;
                        int index = 4;
                        for (LngLat point : noFlyMapView.getLngLatList()) {
                            // 转换整型: 乘以1e7
                            int lng = (int) (point.getLongitude() * 1e7);
                            // Each coordinate is scaled by 1e7 and written big-endian, longitude
                            // first. For example, latitude 1.0 becomes 10000000, that is
                            // 0x00989680, written as 00 98 96 80. Negative values go out in two's
                            // complement.
                            int lat = (int) (point.getLatitude() * 1e7);

                            // 经度4字节(大端序)
                            data[index++] = (byte) ((lng & 0xFF000000) >> 24);
                            data[index++] = (byte) ((lng & 0x00FF0000) >> 16);
                            data[index++] = (byte) ((lng & 0x0000FF00) >> 8);
                            data[index++] = (byte) (lng & 0x000000FF);

                            // 纬度4字节(大端序)
                            data[index++] = (byte) ((lat & 0xFF000000) >> 24);
                            data[index++] = (byte) ((lat & 0x00FF0000) >> 16);
                            data[index++] = (byte) ((lat & 0x0000FF00) >> 8);
                            data[index++] = (byte) (lat & 0x000000FF);

                        }
                        // XOR of every byte from index 2 onward, skipping the first two header
                        // bytes. The last byte is still 0 when the loop runs, so the checksum
                        // covers indices 2 to 131.
                        byte checkSum = 0x00;
                        for (int i = 2; i < data.length; i++) {
                            checkSum ^= data[i];
                        }
                        data[data.length - 1] = checkSum; // 设置校验和

                        Logger.info("发送指点数据");
                        MainApplication.getInstance2().sendTcpCommand(data);
                    }

                }
            });
            slideUnlockDialog.show();
        } else {
            showToastResId(ResourceIds.routeEmpty);
        }
    }

    /**
     * Lazily creates and starts one command thread for the current protocol: HyControlThread for
     * HACK_FLY, ControlDataThread for FEI_SHA, PanoramicRotateThread otherwise. Later calls do
     * nothing until onDestroy shuts the thread down and nulls it. Every slide handler calls this
     * before using commandThread.
     */
    public void initMediaPlayer() {
        if (commandThread == null) {
            if (MainApplication.protocol == ProtocolEnum.HACK_FLY) {
                commandThread = new HyControlThread();
            } else if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
                commandThread = new ControlDataThread();
            } else {
                commandThread = new PanoramicRotateThread();
            }
            commandThread.start();
        }
    }

    /**
     * Starts a 1080p recording capture. cacheCount and the callback are passed straight through.
     */
    protected void startCapture(boolean record, int cacheCount, TaskCallback taskCallback) {
        RecordController.startRecordCapture(record, MediaPixel.P_1080, cacheCount, taskCallback);
    }

    /**
     * A 200 ms buzz, used by the first countdown step and by 180502. Devices without a vibrator
     * skip it.
     */
    public void vibrate() {
        // 获取 Vibrator 服务
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // 确保设备有振动功能
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Dispatches on the clicked view's id. Most buttons open a popup under topLayout. The confirm
     * button asks for a slide before sending the unmute and flip requests, and the bitrate button
     * resets the bitrate at once.
     */
    public void callBackClick(View view) {
        if (view.getId() == IdRes.colorButton) {
            ColorPopup colorPopup = new ColorPopup(FlightActivity.this.getContext());
            colorPopup.show(topLayout);
        } else if (view.getId() == IdRes.confirmButton) {
            SlideUnlockDialog dialog = new SlideUnlockDialog(getContext());
            dialog.setTitleRes(ResourceIds.confirmTitle);
            dialog.setMessageResId(ResourceIds.confirmMessage);
            dialog.setSlideTextRes(ResourceIds.confirmSlideText);
            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    dialog.dismiss();
                    MainApplication.sendMute(false);
                    MainApplication.sendFlip();
                }
            });
            dialog.show();
        } else if (view.getId() == IdRes.contrastButton) {
            ContrastPopup contrastPopup = new ContrastPopup(FlightActivity.this.getContext());
            contrastPopup.show(topLayout);
        } else if (view.getId() == IdRes.exposureButton) {
            ExposurePopup exposurePopup = new ExposurePopup(FlightActivity.this.getContext());
            exposurePopup.show(topLayout);
        } else if (view.getId() == IdRes.sharpnessButton) {
            SharpnessPopup sharpnessPopup = new SharpnessPopup(FlightActivity.this.getContext());
            sharpnessPopup.show(topLayout);
        } else if (view.getId() == IdRes.bitrateButton) {
            MainApplication.resetBitrate();
        }
    }

    /**
     * Entry point for device reports, where what selects the report type and buffer holds its
     * payload. Most branches update views directly, which assumes the caller runs on the UI
     * thread.
     */
    @Override
    public void onFrame(int what, byte[] buffer) {
        if (null != messageHandler) {
            // Every report except 2025 and 2016 re-arms the 2016 watchdog for 15 seconds. A steady
            // stream of reports therefore keeps it from firing.
            if (what != 2025 && what != 2016) {
                messageHandler.removeMessages(2016);
                messageHandler.sendEmptyMessageDelayed(2016, 15000);
            }
        }
        // Handled before the switch. It returns early, so nothing else runs for this code.
        if (what == 4041) {
            this.satelliteCount = buffer[0];
            return;
        } else {
            switch (what) {
                case 2016:
                    break;
                // Shows two storage figures divided by 1024 with two decimals. For example,
                // counters of 2048 and 30720 give "2.00G/30.00G". The text is left unchanged when
                // both counters are 0, and a zero second counter also sends the close request.
                case 2018:
                    batteryText.setTextColor(Color.WHITE);
                    if (0 != DeviceApplication.legacyCounterB || 0 != DeviceApplication.legacyCounterA) {
                        double left = DeviceApplication.legacyCounterB / 1024.0;
                        double right = DeviceApplication.legacyCounterA / 1024.0;
                        String storageInfo = String.format(Locale.getDefault(), "%.2fG/%.2fG", left, right);
                        batteryText.setText(storageInfo);
                    }
                    if (0 == DeviceApplication.legacyCounterB) {
                        PollScheduler.sendClose();
                    }
                    return;
                case 2019:
                    batteryText.setText(ResourceIds.storageUnavailable);
                    batteryText.setTextColor(Color.RED);
                    break;

                // Reuses an open format dialog or creates one without buttons, then shows the
                // formatting state in the storage text.
                case 2020:
                    if (null != loadingDialog2) {
                        loadingDialog2.setMessage("正在格式化，请稍等");
                    } else {
                        loadingDialog2 = new LoadingDialog2(this);
                        loadingDialog2.hideButtons();
                        loadingDialog2.setMessage("正在格式化，请稍等");
                        loadingDialog2.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadingDialog2.hideDialog();
                            }
                        });
                        loadingDialog2.showDialog();
                    }
                    batteryText.setText(ResourceIds.formatting);
                    batteryText.setTextColor(Color.WHITE);
                    break;
                // The 2021 and 2022 outcomes close the format dialog 3 seconds later through 5030,
                // but only if one is open. The storage text is updated either way.
                case 2021:
                    if (null != loadingDialog2) {
                        loadingDialog2.setMessage("格式化成功");
                        messageHandler.sendEmptyMessageDelayed(5030, 3000);
                    }

                    batteryText.setText(ResourceIds.formatSuccess);
                    batteryText.setTextColor(Color.WHITE);
                    break;
                case 2022:
                    if (null != loadingDialog2) {
                        loadingDialog2.setMessage("格式化失败");
                        messageHandler.sendEmptyMessageDelayed(5030, 3000);
                    }

                    batteryText.setText(ResourceIds.formatFailed);
                    batteryText.setTextColor(Color.WHITE);
                    break;
                case 2023:
                    batteryText.setText(ResourceIds.storageFull);
                    batteryText.setTextColor(Color.RED);
                    break;
                case 2024:
                    batteryText.setText(ResourceIds.storageError);
                    batteryText.setTextColor(Color.RED);
                    break;
                // Ignored while flying. Status 0 shows the status dialog, 3 or 4 shows the loading
                // dialog in that state, and 5 shows a toast and dismisses the loading dialog. -1
                // (byte 0xFF) dismisses both dialogs, and any other value dismisses only the
                // status dialog.
                case 4031:
                    if (flying) return;
                    byte status = buffer[0];
                    if (status == 0) {
                        if (null == statusDialog) {
                            statusDialog = new StatusDialog(this);
                        }
                        if (!statusDialog.isShowing()) {
                            statusDialog.show();
                        }
                    } else if (status == 3 || status == 4) {
                        if (null == loadingDialog) {
                            loadingDialog = new LoadingDialog(this);
                        }
                        loadingDialog.setState(status);
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    } else if (status == 5) {
                        showToastResId(ResourceIds.confirmMessage);
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } else {
                        // A dialog is nulled only when it was showing. A hidden one is kept and
                        // reused by the next 0, 3 or 4 status.
                        if (status == -1) {
                            if (null != statusDialog) {
                                if (statusDialog.isShowing()) {
                                    statusDialog.dismiss();
                                    statusDialog = null;
                                }
                            }
                            if (null != loadingDialog) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                            }
                        } else {
                            if (null != statusDialog) {
                                if (statusDialog.isShowing()) {
                                    statusDialog.dismiss();
                                    statusDialog = null;
                                }
                            }
                        }
                    }
                    break;
                case 4032:
                    this.gpsCount = buffer[0];
                    break;
                // onFlyInfoUpdate first receives the FlyInfo from the previous 4037 report. It is
                // called again when the next 4037 report arrives.
                case 4033:
                    if (flyInfo != null) {
                        onFlyInfoUpdate(flyInfo);
                    }
                    // Four 2-byte values in tenths: distance, height, horizontal speed and
                    // vertical speed. A raw 125 becomes 12.5.
                    float finalDistance = ByteConverter.bytesToInt(new byte[]{buffer[0], buffer[1]}) / 10f;
                    float finalHeight = ByteConverter.bytesToInt(new byte[]{buffer[2], buffer[3]}) / 10f;
                    float finalHSpeed = ByteConverter.bytesToInt(new byte[]{buffer[4], buffer[5]}) / 10f;
                    float finalVSpeed = ByteConverter.bytesToInt(new byte[]{buffer[6], buffer[7]}) / 10f;

                    if (!flying) {
                        finalDistance = 0;
                        finalHeight = 0;
                        finalHSpeed = 0;
                        finalVSpeed = 0;
                    }

                    this.distanceX = finalDistance;
                    this.distanceY = finalHeight;
                    this.distanceZ = finalHSpeed;
                    this.distanceW = finalVSpeed;

                    angleView.setDistance(finalDistance);

                    // The range tip is checked against the metric distance, before unit
                    // conversion. In the force mode a distance over 2000 shows it, and anything
                    // else dismisses and drops it.
                    if (MainApplication.isForce() && finalDistance > 2000) {
                        if (null == tipPopup) {
                            tipPopup = new TipPopup(this);
                        }
                        if (!tipPopup.isShowing()) {
                            tipPopup.show(topLayout);
                        }
                    } else {
                        if (null != tipPopup) {
                            if (tipPopup.isShowing()) {
                                tipPopup.dismissIfShowing();
                                tipPopup = null;
                            }
                        }
                    }


                    // The converted values go only to onDistanceUpdate and the log. distanceX to
                    // distanceW keep the unconverted numbers.
                    switch (unitType) {
                        case 10:
                            break;
                        case 15:
                            finalHSpeed = UnitAndByteUtils.scaleToPerHour(finalHSpeed);
                            break;
                        case 5:
                            finalHeight = UnitAndByteUtils.metersToFeet(finalHeight);
                            finalDistance = UnitAndByteUtils.metersToFeet(finalDistance);
                            finalHSpeed = UnitAndByteUtils.metersToFeet(finalHSpeed);
                            finalVSpeed = UnitAndByteUtils.metersToFeet(finalVSpeed);
                            break;
                    }
                    onDistanceUpdate(finalDistance, finalHeight, finalHSpeed, finalVSpeed);

                    String unitInfo;
                    if (unitType == 5) {
                        unitInfo = String.format("单位类型：%s   D:%s H:%s DS:%s VS:%s", "英制 ", UnitAndByteUtils.roundToOneDecimal(finalDistance), UnitAndByteUtils.roundToOneDecimal(finalHeight), UnitAndByteUtils.roundToOneDecimal(finalHSpeed), UnitAndByteUtils.roundToOneDecimal(finalVSpeed));
                    } else if (unitType == 10) {
                        unitInfo = String.format("单位类型：%s   D:%s H:%s DS:%s VS:%s", "公制（m/s）", UnitAndByteUtils.roundToOneDecimal(finalDistance), UnitAndByteUtils.roundToOneDecimal(finalHeight), UnitAndByteUtils.roundToOneDecimal(finalHSpeed), UnitAndByteUtils.roundToOneDecimal(finalVSpeed));
                    } else {
                        unitInfo = String.format("单位类型：%s   D:%s H:%s DS:%s VS:%s", "公制（km/h）", UnitAndByteUtils.roundToOneDecimal(finalDistance), UnitAndByteUtils.roundToOneDecimal(finalHeight), UnitAndByteUtils.roundToOneDecimal(finalHSpeed), UnitAndByteUtils.roundToOneDecimal(finalVSpeed));
                    }
                    LogHelper.logMessage(unitInfo);
                    this.unitText = unitInfo;

                    // Builds a debug line from the phone fix, when locationThread has one, plus
                    // the drone position, GPS data, heading and tilt. The line is logged and kept
                    // in infoText.
                    String devLatALng;
                    if (locationThread.getLocation() != null) {
                        devLatALng = String.format("坐标:[%s , %s] 精度:%s", locationThread.getLocation().getLongitude(), locationThread.getLocation().getLatitude(), locationThread.getAccuracy());
                    } else {
                        devLatALng = "";
                    }

                    String infos = String.format("飞机坐标[%s , %s]  gps信号:%s  gps星数:%s 角度:%s  前后倾斜角度:%s  左右倾斜角度:%s  手机gps信息:%s", this.lat, this.lng, gpsCount, satelliteCount, droneHeadingF, frontBackTilt, leftRightTilt, devLatALng);
                    LogHelper.logMessage(infos);
                    this.infoText = infos;
                    break;
                // Each coordinate is four little-endian bytes divided by 1e7. For example, bytes
                // 80 96 98 00 give 10000000, which is 1.0 degree. The first value is stored as
                // latitude and the second as longitude.
                case 4034:
                    double firstCoordinate = ((buffer[0] & 0xff) | 0 | (buffer[1] & 0xff) << 8 | (buffer[2] & 0xff) << 16 | (buffer[3] & 0xff) << 24) / 1e7;
                    this.lat = firstCoordinate;

                    double secondCoordinate = ((buffer[4] & 0xff) | 0 | (buffer[5] & 0xff) << 8 | (buffer[6] & 0xff) << 16 | (buffer[7] & 0xff) << 24) / 1e7;
                    this.lng = secondCoordinate;
                    // The map, bearing and saved position are updated only when both values are
                    // non-zero. A report of zeros is kept in the fields but not drawn.
                    if (0 != secondCoordinate && 0 != firstCoordinate) {
                        // 更新飞行位置
                        noFlyMapView.updateFlightPosition(secondCoordinate, firstCoordinate, this.droneHeadingF);

                        if (angleView != null) {
                            angleView.updateBearing(this.lng, this.lat);
                        }
                        PlanePrefs.getInstance().savePosition(this.lng, this.lat, (int) droneHeadingF);
                    }
                    break;
                // Two big-endian bytes in whole degrees. For example, 0x01 0x2C gives 300.
                case 4035:
                    int heading = (buffer[1] & 0xff) | 0 | (buffer[0] & 0xff) << 8;
                    this.droneHeadingF = heading;
                    if (angleView != null) {
                        angleView.setDroneAngle(droneHeadingF);
                    }
                    break;
                // Tilt angles are taken as signed bytes, so they can be negative.
                case 4036:
                    frontBackTilt = buffer[0];
                    leftRightTilt = buffer[1];
                    break;
                // The main state report. It rebuilds the stick flags, applies stick zoom, and
                // tracks takeoff and landing transitions from placSt, then passes the parsed
                // FlyInfo to onFlyInfoUpdate.
                case 4037:
                    this.flyInfo = DataUtils.convertGetFlyInfo(buffer);
                    this.upFlag = 0;
                    this.downFlag = 0;
                    this.rightFlag = 0;
                    this.leftFlag = 0;
                    this.forwardFlag = 0;
                    this.backFlag = 0;
                    this.leftMoveFlag = 0;
                    this.rightMoveFlag = 0;

                    if (this.flyInfo.getUD() == 1) {
                        upFlag = 1;
                    } else if (this.flyInfo.getUD() == 2) {
                        downFlag = 1;
                    }

                    if (this.flyInfo.getLRS() == 1) {
                        rightFlag = 1;
                    } else if (this.flyInfo.getLRS() == 2) {
                        leftFlag = 1;
                    }

                    if (this.flyInfo.getFB() == 1) {
                        forwardFlag = 1;
                    } else if (this.flyInfo.getFB() == 2) {
                        backFlag = 1;
                    }

                    // On this axis a value of 1 sets leftMoveFlag, which is the reverse of the LRS
                    // mapping above.
                    if (this.flyInfo.getLR() == 1) {
                        leftMoveFlag = 1;
                    } else if (this.flyInfo.getLR() == 2) {
                        rightMoveFlag = 1;
                    }
                    // Zooms in 0.5 steps while below 5 and out while above 1. From 4.5 one zoom-in
                    // reaches 5.0 and further requests are ignored. The new scale is applied to
                    // the video at once.
                    if (!BuildVariant.isStickZoomDisabled()) {
                        if (this.flyInfo.getZoomInOut() == 1) {
                            if (ZoomPopup.getInstance().getScale() < 5) {
                                ZoomPopup.getInstance().setScale(ZoomPopup.getInstance().getScale() + 0.5f);
                                RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, ZoomPopup.getInstance().getScale());
                            }
                        } else if (this.flyInfo.getZoomInOut() == 2) {
                            if (ZoomPopup.getInstance().getScale() > 1) {
                                ZoomPopup.getInstance().setScale(ZoomPopup.getInstance().getScale() - 0.5f);
                                RecordController.setVideoSource(ScaleType.CENTER_INVARIANT, ZoomPopup.getInstance().getScale());
                            }
                        }
                    }
                    // Once the drone position is known, it becomes the map's target point, but
                    // only while no target line has been drawn.
                    if (0 != lat && 0 != lng) {
                        if (noFlyMapView != null && noFlyMapView.isInitialized() && !noFlyMapView.hasTargetLine()) {
                            noFlyMapView.setTargetPoint(new LngLat(lng, lat));
                        }
                    }
                    // flying still holds the previous state here, so this compares old and new.
                    // Going above placSt 1 starts the flight recorder. Dropping to 1 or below
                    // finishes it and runs resetFlightState.
                    if (!flying && flyInfo.getPlacSt() > 1) {
                        Logger.info("----起飞------");
                        flightRecorder.start();
                    } else if (flying && flyInfo.getPlacSt() <= 1) {
                        Logger.info("----降落------");
                        flightRecorder.finish();
                        resetFlightState();
                    }

                    // flying is updated only after the transition check above, which needs its old
                    // value.
                    flying = flyInfo.getPlacSt() > 1;
                    flyingSync = flyInfo.getPlacSt() > 1;
                    alertTextFilter.setLandingMode(flying);
                    pointFlying = flyInfo.getPlacSt() == 4;
                    if (flyInfo.getPlacSt() == 1) {
                        onGround = true;
                        unlockConfirmed = false;
                        slideUnlocked = false;
                    } else {
                        onGround = false;
                    }
                    if (lastPlacSt > 0) {
                        flyInfo.getPlacSt();
                    }
                    if (null != noFlyMapView) {
                        noFlyMapView.setPointFlying(pointFlying);
                    }
                    // Leaving point flight (placSt 4 in the last report, any other value now)
                    // clears the points on the map.
                    if (lastPlacSt == 4) {
                        if (!pointFlying) {
                            if (null != noFlyMapView) {
                                noFlyMapView.resetPoints();
                            }
                        }
                    }
                    onFlyInfoUpdate(flyInfo);
                    if (!flyInfo.toString().equals(lastFlyInfoText)) {
                        LogHelper.logMessage("摇杆等信息=" + flyInfo.toString());
                    }
                    lastFlyInfoText = flyInfo.toString();
                    lastPlacSt = flyInfo.getPlacSt();
                    break;
                // A 1 shows the toast and sends a reboot request one second later. The reboot runs
                // on a Timer thread, not on the UI thread.
                case 4038:
                    if (buffer[0] == 1) {
                        if (null == toastPopup) {
                            toastPopup = new ToastPopup(getContext());
                        }
                        if (!toastPopup.isShowing()) {
                            toastPopup.show(topLayout);
                        }
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                MainApplication.sendReboot();
                            }
                        }, 1000);


                    } else {
                        // A failure message appears only if a toast popup was created earlier.
                        // 5034 then reaches the subclass one second later.
                        if (null != toastPopup) {
                            toastPopup.setMessage(ResourceIds.uploadFailed);
                            if (!toastPopup.isShowing()) {
                                toastPopup.show(topLayout);
                            }

                            messageHandler.sendEmptyMessageDelayed(5034, 1000);
                        }
                    }
                    break;
                // Any 4039 report closes the angle popup. A 0 starts the countdown dialog. Then,
                // whenever that dialog is showing, the byte is passed to showError, including the
                // 0 that just started it.
                case 4039:
                    if (anglePopup != null) {
                        anglePopup.hidePopup();
                        anglePopup = null;
                    }
                    if (buffer[0] == 0) {

                        if (countdownDialog == null) {
                            countdownDialog = new CountdownDialog(this);
                        }
                        if (!countdownDialog.isShowing()) {
                            countdownDialog.start();
                        }
                    }
                    if (null != countdownDialog) {
                        if (countdownDialog.isShowing())
                            countdownDialog.showError(buffer[0]);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the "[BITMAP0]" and "[BITMAP1]" placeholders with the two icons. Each span covers
     * the nine placeholder characters. The string resource must contain both placeholders, because
     * indexOf returns -1 otherwise and setSpan rejects that range.
     */
    public CharSequence buildTipText() {
        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), DrawableRes.spanIcon0);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), DrawableRes.spanIcon1);
        ImageSpan imageSpan0 = new ImageSpan(getContext(), bitmap0);
        ImageSpan imageSpan1 = new ImageSpan(getContext(), bitmap1);
        String text = getString(ResourceIds.tipText);
        int start0 = text.indexOf("[BITMAP0]");
        int start1 = text.indexOf("[BITMAP1]");
        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(imageSpan0, start0, start0 + "[BITMAP0]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(imageSpan1, start1, start1 + "[BITMAP1]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Called for every decoded preview frame. The frame goes to the recording frame thread, to the
     * tracker when following, and to the panorama capture. It also fires the one-time settings and
     * fade messages.
     */
    @Override
    public void onPreviewFrame(int width, int height, byte[] bytes) {

        super.onPreviewFrame(width, height, bytes);


        if (frameThread != null) {
            frameThread.pushYuvData(bytes, width, height);
            frameThread.setFlagged(flagged);
        }

        if (yuvFrameThread != null) {
            yuvFrameThread.setYuvData(bytes, width, height);
        }
        PanoramaCapture.getInstance().onFrame(bytes, width, height);

        // Set by the 2016 watchdog. The first frame afterwards clears it and posts 5037 once;
        // removing any pending 5037 first avoids duplicates.
        if (this.settingsPending) {
            this.settingsPending = false;
            this.messageHandler.removeMessages(5037);
            this.messageHandler.sendEmptyMessage(5037);
        }
        // Only the first frame of this activity instance posts 3004, the background fade.
        if (this.awaitingFirstFrame) {
            this.awaitingFirstFrame = false;
            this.messageHandler.sendEmptyMessage(3004);
        }
    }

    /**
     * Same approach as buildTipText, with only the "[BITMAP1]" placeholder in the hint text.
     */
    public CharSequence buildHintText() {
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), DrawableRes.spanIcon1);
        ImageSpan imageSpan1 = new ImageSpan(getContext(), bitmap1);
        String text = getString(ResourceIds.hintText);
        int start0 = text.indexOf("[BITMAP1]");
        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(imageSpan1, start0, start0 + "[BITMAP1]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Same approach with only the "[BITMAP0]" placeholder in the warning text.
     */
    public CharSequence buildWarningText() {
        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), DrawableRes.spanIcon0);
        ImageSpan imageSpan0 = new ImageSpan(getContext(), bitmap0);
        String text = getString(ResourceIds.warningText);
        int start0 = text.indexOf("[BITMAP0]");
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imageSpan0, start0, start0 + "[BITMAP0]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    // 创建闪烁动画
    public Animation createBlinkAnimation() {
        // 创建透明度动画，从 0.0 (完全透明) 到 1.0
        Animation blinkAnim = new AlphaAnimation(0.0f, 1.0f);
        // Fades from invisible to visible over 1.5 s, then jumps back to invisible and repeats
        // until cleared.
        blinkAnim.setDuration(1500); // 1.5秒周期
        blinkAnim.setRepeatCount(Animation.INFINITE); // 无限循环
        blinkAnim.setRepeatMode(Animation.RESTART); // 重新开始播放
        return blinkAnim;
    }

    /**
     * The last art style chosen through the filter popup. It is SOURCE until then.
     */
    public ArtStyle getVideoSource() {
        return this.artStyle;
    }

    /**
     * Wires follow selection, touch, the music player close button, the heading sensor, the image
     * callback, the zoom and filter popups, the login client and the encoder's EGL context.
     * onCreate calls it after followView and musicPlayerView exist.
     */
    public void setupListeners() {
        this.followView.setOnFollowListener(new SelectionView.OnSelectionListener() {
            @Override
            public void onSelected(int x, int y, int width, int height) {
                // The scale is computed once. For example, a 2400x1080 screen gives 0.533 and
                // 0.667, so a touch at x 600 becomes frame x 320.
                if (scaleX == 0 || scaleY == 0) {
                    scaleX = 1280f / ScreenUtils.getScreenWidth(FlightActivity.this.getContext());
                    scaleY = 720f / ScreenUtils.getScreenHeight(FlightActivity.this.getContext());
                }

                LogHelper.logMessage("图像跟随========" + followView.getWidth() + "  " + followView.getHeight() + "   " + ScreenUtils.getScreenWidth(FlightActivity.this.getContext()) + "   " + ScreenUtils.getScreenHeight(FlightActivity.this.getContext()));
                int sendX = (int) (x * scaleX);
                int sendY = (int) (y * scaleY);
                int sendW = (int) (width * scaleX);
                int sendh = (int) (height * scaleY);
                Logger.logRect("开始跟随", sendX, sendY, sendW, sendh);
                final int[] xyWH = {sendX, sendY, sendW, sendh};

                // Following starts at once. The tracker receives the rectangle only if its thread
                // already exists.
                followingActive = true;
                YuvFrameThread.frameReady = true;
                if (null != yuvFrameThread) {
                    yuvFrameThread.setParam(xyWH);
                }


            }

            @Override
            public void onCancel() {
                messageHandler.sendEmptyMessage(180600);
            }
        });

        // Any touch-down clears the tracker's flag. Returning false lets the selection view still
        // handle the gesture.
        this.followView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (null != yuvFrameThread) {
                        yuvFrameThread.setFlagged(false);
                    }
                }
                return false;
            }
        });

        // Closing the player restores the top bar and removes the player from the root layout. The
        // mini map is shown again only if the angle view is not visible, and it is resumed either
        // way.
        this.musicPlayerView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlayerView.setVisibility(View.GONE);
                FlightActivity.this.topLayout.setVisibility(View.VISIBLE);
                FlightActivity.this.rootLayout.removeView(musicPlayerView);

                if (!ViewUtils.isViewVisible(FlightActivity.this.angleView)) {
                    FlightActivity.this.noFlyMapView.setVisibility(View.VISIBLE);
                }
                FlightActivity.this.noFlyMapView.onMapResume();
            }
        });
        HeadingSensor.getInstance().addListener(new HeadingSensor.HeadingListener() {
            @Override
            public void onHeadingChanged(float heading) {
                WindowManager windowManager = (WindowManager) FlightActivity.this.getSystemService(WINDOW_SERVICE);
                int rotation = windowManager.getDefaultDisplay().getRotation();
                // The heading is turned a quarter, and 180 more is subtracted for ROTATION_270.
                // For example, 300 gives 390 % 360 = 30, and then -150 in that rotation. Negative
                // values are passed on as they are.
                float orientation = (heading + 90.0f) % 360;
                if (rotation == Surface.ROTATION_270) {
                    orientation -= 180;
                }
                if (null != angleView) {
                    angleView.setOrientation((int) orientation);
                }
                if (null != noFlyMapView) {
                    noFlyMapView.setOrientation((int) orientation);
                }

            }
        });
        // When a picture arrives under FEI_SHA, the progress bar is reset to 0, shows the picture,
        // and starts stepping through 5035. Every protocol then reaches onStreamStart.
        ImageSource.getInstance().setImageCallback(new ImageCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onImage(Bitmap path) {
                Logger.info("---onStartAnim--");
                if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
                    progressCount = 0;
                    progressView.setVisibility(View.VISIBLE);
                    progressLabel.setVisibility(View.VISIBLE);
                    progressView.setProgress(0);
                    progressView.setImageBitmap(path);
                    progressLabel.setText(ResourceIds.progressStart);
                    messageHandler.sendEmptyMessage(5035);
                    onFlyStart();
                }
                onStreamStart();
            }

            @Override
            public void onComplete() {

            }
        });
        // Both popups are shared singletons. The activity's listeners stay attached until
        // onDestroy releases the popups.
        ZoomPopup.getInstance().setOnZoomChangeListener(scale -> this.applyZoom(scale));
        FilterPopup.getInstance().setOnFilterSelectListener(style -> this.setVideoSource(style));
        KuaishouLogin.getInstance().initClient(this);
        // Each new EGL context hands its texture and size to the shared frame renderer. onDestroy
        // releases the renderer.
        EncoderConfig.getInstance().setFilterParam(new EglContextListener() {
            @Override
            public void onEglContextCreated(EGLContext eglContext, int width, int height, int textureId) {
                FrameRenderer.getInstance().onContextCreated(textureId, width, height);
            }
        });
    }

    /**
     * Builds the overlay views and the protocol-specific location thread, starts the Bluetooth
     * sender and the heading sensor, and registers for device reports. It then sends the startup
     * settings and requests. Fields that onFrame reads are all set before setDeviceCallback
     * registers this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which reads this setting.
        setIntroEnabled(false);
        super.onCreate(savedInstanceState);
        // The drone selected in the activity's ItemsViewModel is shown through detailViewModel.
        ViewModelProvider viewModels = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        detailViewModel = viewModels.get(DetailViewModel.class);
        viewModels.get(ItemsViewModel.class).getSelectedItem().observe(this, itemObserver);
        viewModels.get(ItemsViewModel.class).getItems().observe(this, setObserver);
        // The first root child is the preview view, whose background the 3004 message fades once
        // frames arrive.
        previewView2 = rootLayout.getChildAt(0);
        noFlyMapView = new NoFlyMapView(this);
        // 将地图视图添加到根布局

        FrameLayout.LayoutParams mapParams = new FrameLayout.LayoutParams(
                ViewUtils.dpToPx(this, 142),
                ViewUtils.dpToPx(this, 80)

        );
        // A 142 by 80 dp mini map at the bottom, 13 dp in from the left and bottom. It stays
        // invisible until other code reveals it.
        mapParams.gravity = Gravity.BOTTOM;
        mapParams.leftMargin = ViewUtils.dpToPx(this, 13);
        mapParams.bottomMargin = ViewUtils.dpToPx(this, 13);
        rootLayout.addView(noFlyMapView, mapParams);
        // 初始化地图
        noFlyMapView.init(getContext());
        noFlyMapView.setVisibility(View.INVISIBLE);


        followView = new SelectionView(getContext());
        // Index 1 puts the selection overlay directly above the preview and below later children.
        rootLayout.addView(followView, 1, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));


        this.musicPlayerView = new MusicPlayerView(this);
        flightRecorder = new FlightRecorder(this);
        alertTextFilter = new AlertTextFilter();
        // HACK_FLY uses GpsPositionThread, FEI_SHA uses FollowThread, and other protocols use
        // GpsDataThread. The callback is set after updates start, so an early fix may arrive
        // before onLocation is registered.
        locationThread = MainApplication.protocol == ProtocolEnum.HACK_FLY ? new GpsPositionThread(getContext()) :
                MainApplication.protocol == ProtocolEnum.FEI_SHA ? new FollowThread(getContext()) : new GpsDataThread(getContext());
        locationThread.startLocationUpdates();
        locationThread.setLocationCallback(this);

        // 初始化位置助手
        locationHelper = new LocationHelper(this);
        // This listener feeds the Bluetooth sender. bluetoothSendThread is created a few lines
        // later, and until then fixes are skipped by the null check.
        locationHelper.requestGpsUpdates(locationListener);

        this.flightInfoPopup = new FlightInfoPopup(this);
        bluetoothSendThread = new BluetoothSendThread();
        bluetoothSendThread.start();
        // The static timeoutMs is chosen per device here, before any 5012 or 5035 can run.
        if (PlayInfo.deviceId == 37 || PlayInfo.isHisi()) {
            timeoutMs = 10000f;
        } else {
            timeoutMs = 7000f;
        }

        // setupListeners needs followView and musicPlayerView, which are created above.
        setupListeners();
        MainApplication.getInstance2().setDeviceCallback(this);
        // Sends the stored novice mode, distance, flight altitude and return altitude, then a
        // close request and a reboot request. The color settings follow only in the build variant
        // that asks for them.
        FlightSettingSender.getInstance().startSending(SettingsStore.getInstance().isNovice(), SettingsStore.getInstance().getDistance(), SettingsStore.getInstance().getFlyAltitude(), SettingsStore.getInstance().getReturnAltitude());
        PollScheduler.sendClose();
        MainApplication.sendReboot();
        if (BuildVariant.shouldSendColorSettings()) {
            ColorPopup.sendAll();
        }
        HeadingSensor.getInstance().start();

        // HiSilicon-type devices other than the HI25K and HI2K types get a stop-stream request at
        // startup.
        if (PlayInfo.deviceType != PlayInfo.DeviceType.HI25K &&
            PlayInfo.deviceType != PlayInfo.DeviceType.HI2K &&
            PlayInfo.isHisi()) {
            MainApplication.sendStopStream();
        }

        LogHelper.logMessage("解码方式 = " + PlayInfo.decodeType);

        planePrefs = PlanePrefs.getInstance();
    }

    /**
     * Each worker thread is shut down and nulled, so a recreated activity builds fresh ones. The
     * device callback is cleared so no further reports reach this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        noFlyMapView.onMapDestroy();
        MainApplication.getInstance2().setDeviceCallback(null);
        HeadingSensor.getInstance().stop();
        ZoomPopup.release();
        FilterPopup.release();
        if (flightRecorder != null) {
            flightRecorder.reset();
            flightRecorder = null;
        }
        if (commandThread != null) {
            commandThread.shutdown();
            commandThread = null;
        }
        if (frameThread != null) {
            frameThread.shutdown();
            frameThread = null;
        }
        if (locationThread != null) {
            locationThread.shutdown();
            locationThread = null;
        }
        FrameRenderer.getInstance().release();
        if (bluetoothSendThread != null) {
            bluetoothSendThread.shutdown();
            bluetoothSendThread = null;
        }
        if (null != locationHelper)
            locationHelper.removeListener(locationListener);
    }

    /**
     * Stops the pause task when one exists and removes the pending runnable before the base class
     * pauses. The map is paused and resumed is cleared.
     */
    @Override
    protected void onPause() {

        if (pauseTask != null) {
            pauseTask.stop();
        }
        messageHandler.removeCallbacks(pendingRunnable);
        super.onPause();
        noFlyMapView.onMapPause();
        resumed = false;
    }

    /**
     * The map resumes after the base class, and resumed marks the activity as in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        noFlyMapView.onMapResume();
        Logger.info("---onResume--");
        resumed = true;
    }

    /**
     * The phone's own fix from locationThread. It only updates the angle view.
     */
    @Override
    public void onLocation(android.location.Location location) {
        if (null != angleView) {
            angleView.setLocation(location);
        }
    }

    /**
     * Hook for subclasses. It receives every messageHandler code without a case above, plus 5012
     * and 180502 before their own follow-up steps.
     */
    public void onHandleMessage(Message message) {
    }

    /**
     * Hook for subclasses. It runs after the progress bar finishes.
     */
    protected void onStatusUpdate() {

    }

    /**
     * Hook for subclasses. It runs for every picture delivered to the image callback, under any
     * protocol.
     */
    protected void onStreamStart() {


    }

    /**
     * Hook for subclasses. It receives the 4033 values after unit conversion and after zeroing
     * while on the ground.
     */
    protected void onDistanceUpdate(float distance, float height, float hSpeed, float vSpeed) {

    }

    /**
     * Hook for subclasses. It runs twice per cycle: with the previous FlyInfo at each 4033 report
     * and with the fresh one at each 4037 report.
     */
    protected void onFlyInfoUpdate(FlyInfo flyInfo) {


    }


    /**
     * Accepts a capture only when more than 800 ms have passed since the last accepted one. For
     * taps at 0, 500 and 900 ms, the second is ignored. HACK_FLY captures at 2K and other
     * protocols at 4K, and the shutter sound plays when the capture reports success.
     */
    protected void takePhoto() {
        long current = System.currentTimeMillis();
        if ((current - lastCaptureTime) > 800) {
            lastCaptureTime = current;
            SuccessCallback startCallback = new SuccessCallback() {
                @Override
                public void onSuccess() {
                    SoundPlayer.play(getContext(), MessageCode.shutter);
                }
            };

            MediaPixel pixel;
            if (MainApplication.protocol == ProtocolEnum.HACK_FLY) {
                pixel = MediaPixel.P_2K_2048;
            } else {
                pixel = MediaPixel.P_4K;
            }

            RecordController.startRecordDefault(pixel, startCallback);
        }
    }

    /**
     * Hook for subclasses. Under HACK_FLY it receives the map's route points after the slide
     * confirms.
     */
    protected void onRouteChanged(List<LngLat> points) {

    }


    /**
     * HACK_FLY always starts playback at 1080 with 30. For other protocols, devices 52 and 64 pass
     * 30 when the TF resolution setting is 1 and 20 when it is 3. Every other case uses the
     * default playback start.
     */
    protected void startCaptureByDevice(boolean isRestart, boolean value, TaskCallback taskCallback) {
        if (MainApplication.protocol != ProtocolEnum.HACK_FLY) {
            if (PlayInfo.deviceId == 52 || PlayInfo.deviceId == 64) {
                if (SettingsStore.getInstance().getTfResolution() == 1) {
                    RecordController.startPlayback(isRestart, value, null, 30, true, taskCallback);
                } else if (SettingsStore.getInstance().getTfResolution() == 3) {
                    RecordController.startPlayback(isRestart, value, null, 20, true, taskCallback);
                } else {
                    RecordController.startPlaybackDefault(isRestart, value, taskCallback);
                }
            } else {
                RecordController.startPlaybackDefault(isRestart, value, taskCallback);
            }
        } else {
            RecordController.startPlayback(isRestart, value, MediaPixel.P_1080, 30, true, taskCallback);
        }
    }


}
