/*
 * Drives the FEI_SHA control screen under Robolectric against a local DroneStandIn. Each test
 * starts the drone, reports Wi-Fi so the app connects, resets static settings, and then builds the
 * activity. Drone-to-app traffic is built as A5…5A frames and handed straight to
 * FrameParser.dispatchStatusPacket. App-to-drone traffic is read back from the lists of frames the
 * drone received on its ports. await polls a condition while idling the main looper, because both
 * socket threads and posted UI work must run before a result shows.
 */
package com.valdelix.hsfly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.view.CameraButton;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.de.gps.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.device.NetworkBinder;
import app.drone.FrameParser;
import app.drone.SettingsStore;
import app.drone.SoundPlayer;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import dronestandin.DroneStandIn;

/** The FEI_SHA control screen against the drone stand-in speaking FEI_SHA (A5 LEN T S payload X 5A). */
@RunWith(RobolectricTestRunner.class)
public class ControlFSHyActivityTest {

    private DroneStandIn drone;
    private ControlFSHyActivity screen;
    /**
     * Filled from whatever thread the bus posts on while await iterates it, so a copy-on-write
     * list keeps that iteration from failing on a concurrent add.
     */
    private final List<NotifyEvent> events = new CopyOnWriteArrayList<>();

    /**
     * Registered on the default bus in setUp and read only to wait for NEW_DEVICE_TYPE_WIFI.
     */
    @Subscribe
    public void onEvent(NotifyEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Set before the Wi-Fi callback below, because that callback starts the connection whose
        // event setUp waits for.
        System.setProperty("device.gateway", "127.0.0.1");
        drone = DroneStandIn.start(0);
        // Registered before Wi-Fi is reported, so the device event cannot fire before anyone
        // listens.
        EventBus.getDefault().register(this);
        // Network 1 here matches the network passed to onLost in tearDown.
        wifi().onAvailable(ShadowNetwork.newInstance(1));
        // Fails the test after 8 s if the app never reports the Wi-Fi device.
        await(() -> events.contains(NotifyEvent.NEW_DEVICE_TYPE_WIFI));
        SettingsStore.getInstance().setUnit(10); // metres, m/s
        MainApplication.protocol = ProtocolEnum.FEI_SHA; // the starting value, which SJ frames of other tests change
        FlightActivity.flying = false; // static: a test may leave it set
        // Built last, so the activity's creation sees FEI_SHA, metres and not-flying.
        screen = Robolectric.buildActivity(ControlFSHyActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        drone.stop();
        EventBus.getDefault().unregister(this);
        wifi().onLost(ShadowNetwork.newInstance(1));
        screen.finish();
    }

    /**
     * Reads NetworkBinder's private ConnectivityManager by reflection and returns the first
     * callback registered on its shadow; iterator().next() throws if none is registered.
     */
    private static ConnectivityManager.NetworkCallback wifi() throws Exception {
        Field f = NetworkBinder.class.getDeclaredField("connectivityManager");
        f.setAccessible(true);
        return shadowOf((ConnectivityManager) f.get(NetworkBinder.getInstance())).getNetworkCallbacks().iterator().next();
    }

    /**
     * Checks the condition before idling, so a condition that is already true returns at once.
     * Otherwise it retries every 20 ms for at most 8 s, and each round runs queued main-looper
     * work and gives background threads time to progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A FEI_SHA frame: A5, total length, type, sequence, payload, XOR of bytes 2 to n-3, 5A. */
    static byte[] frame(int type, byte[] payload) {
        // Six framing bytes wrap the payload, so a 69-byte state payload gives a 75-byte frame
        // with f[1] = 75; the length byte is truncated to 8 bits.
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xA5;
        f[1] = (byte) f.length;
        f[2] = (byte) type;
        f[3] = 1;
        System.arraycopy(payload, 0, f, 4, payload.length);
        // The checksum slot starts at zero, so XOR-ing into it covers type, sequence and payload
        // but not the header, length or checksum itself.
        for (int i = 2; i < f.length - 2; i++) f[f.length - 2] ^= f[i];
        f[f.length - 1] = 0x5A;
        return f;
    }

    /** A 5000 payload: height in tenths, FlyMode, satellites, motors unlocked or not. */
    static byte[] state(int altitude, int flyMode, int gpsNum, boolean unlocked) {
        // Only the offsets set below are non-zero; every other field of the 69-byte payload reads
        // as zero.
        byte[] p = new byte[69];
        // Little-endian tenths: 253 gives bytes FD 00 and shows as " 25.3".
        p[8] = (byte) altitude;
        p[9] = (byte) (altitude >> 8);
        p[22] = 35; // HomeDestance
        p[14] = 80; // Volatge, 8.0 V
        p[55] = (byte) (unlocked ? 1 : 0);
        p[56] = 2; // navState: none
        p[63] = (byte) flyMode;
        p[64] = (byte) gpsNum;
        return p;
    }

    /**
     * Hands a drone frame to the status parser as MainApplication.onTcpData's A5 branch does (its
     * protocol test is a hidden literal, so frames on the link never reach that branch here).
     */
    private void send(int type, byte[] payload) {
        // The parse runs synchronously, but callers still await because the screen's updates may
        // be posted to the main looper.
        FrameParser.dispatchStatusPacket(MainApplication.getInstance2().deviceCallback, frame(type, payload));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<byte[]> sent() {
        // Holds every frame the board port got during this test, so checks look for the latest
        // match or count matches.
        return drone.received(DroneStandIn.BOARD_PORT);
    }

    private static byte[] lastNav(List<byte[]> frames) {
        byte[] last = null;
        // The last 30-byte type-34 frame wins; byte 8 holds the action the tests compare. Returns
        // null when there is none yet, so callers test for null before indexing.
        for (byte[] f : frames) if (f.length == 30 && f[2] == 34) last = f;
        return last;
    }

    private void click(int id) {
        // Calls the activity's onClick directly and then idles, so handlers it posts have run
        // before the next step.
        screen.onClick(screen.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Slides the latest dialog's unlock bar to the end. */
    private static void slide() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        SlideUnLockView bar = dialog.findViewById(R.id.slide_unlock_view);
        long t = SystemClock.uptimeMillis();
        // A press at x 0 and a release at x 100000 put the release past the end of any bar width.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100000, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromWelcomesControlButton() {
        // Granted up front so that no permission request stands between the click and the started
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.control_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started intent instead of launching it, and the test checks its
        // target class.
        assertEquals(ControlFSHyActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flightStateShowsAndSpeaksItsAlert() throws Exception {
        // 25.3 m, fly mode 3, 10 satellites, motors locked; this state is expected to give the
        // gps_mode_can_fly alert.
        send(0x1D, state(253, 3, 10, false));
        await(() -> text(R.id.plane_alert_tv).equals(screen.getString(R.string.gps_mode_can_fly)));
        assertEquals(" 25.3", text(R.id.height_tv));
        assertEquals(" 35.0", text(R.id.distance_tv));
        assertEquals("10", text(R.id.gps_value));
        // Reports the sound as loaded, so play work tied to load completion runs before the played
        // check.
        shadowOf(SoundPlayer.getSoundPool()).notifyResourceLoaded(R.raw.raw_gps_can_fly, true);
        assertTrue(shadowOf(SoundPlayer.getSoundPool()).wasResourcePlayed(R.raw.raw_gps_can_fly));
    }

    @Test
    public void settingsPollStopsAt5003AndIsEchoedOnce() throws Exception {
        // A 7-byte type-0xBB frame is the settings poll (one payload byte); two of them show the
        // poll repeats while unanswered.
        await(() -> count(sent(), 0xBB, 7) >= 2);
        byte[] settings = new byte[61];
        settings[48] = (byte) 0xB8; // height 3000 (30 m), little-endian
        settings[49] = 0x0B;
        settings[50] = 20;
        settings[52] = (byte) 0x88; // distance 5000 (50 m)
        settings[53] = 0x13;
        send(0xBB, settings);
        // 67 = 6 + 61: the screen echoes the 61-byte settings payload back exactly once.
        await(() -> count(sent(), 0xBB, 67) == 1);
        assertEquals(50, SettingsStore.getInstance().getDistance());
        assertEquals(30, SettingsStore.getInstance().getFlyAltitude());
        // Poll count taken after the reply; it must not grow, which shows the poll timer stopped.
        int polls = count(sent(), 0xBB, 7);
        send(0xBB, settings);
        // 700 ms gives a still-running poll timer time to send again.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(polls, count(sent(), 0xBB, 7));
        assertEquals(1, count(sent(), 0xBB, 67));
    }

    private static int count(List<byte[]> frames, int type, int length) {
        int n = 0;
        // The type is compared as a signed byte, so 0xBB (-69) matches.
        for (byte[] f : frames) if (f.length == length && f[0] == (byte) 0xA5 && f[2] == (byte) type) n++;
        return n;
    }

    @Test
    public void takeOffOnTheGroundWaitsForGpsAndLandsInTheAir() throws Exception {
        // With 5 satellites the slide opens the weak-GPS dialog and no navigation frame goes out.
        send(0x1D, state(0, 3, 5, false));
        await(() -> text(R.id.gps_value).equals("5"));
        click(R.id.to_fly_btn);
        slide();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the weak-GPS dialog, nothing sent
        assertEquals(null, lastNav(sent()));
        // With 9 satellites the same press and slide sends action 2.
        send(0x1D, state(0, 3, 9, false));
        await(() -> text(R.id.gps_value).equals("9"));
        click(R.id.to_fly_btn);
        slide();
        await(() -> lastNav(sent()) != null && lastNav(sent())[8] == 2); // climb to take-off height
        // 12.0 m with motors unlocked sets FlightActivity.flying, so the next press sends land
        // instead of take-off.
        send(0x1D, state(120, 3, 9, true));
        await(() -> FlightActivity.flying);
        click(R.id.to_fly_btn);
        slide();
        await(() -> lastNav(sent())[8] == 4); // land
    }

    @Test
    public void goHomeAndCancel() throws Exception {
        // The first press needs the slide confirmation and sends action 3; the second press
        // cancels without a slide.
        click(R.id.go_home_btn);
        slide();
        await(() -> lastNav(sent()) != null && lastNav(sent())[8] == 3);
        click(R.id.go_home_btn);
        await(() -> lastNav(sent())[8] == 9); // hover: the return is cancelled
    }

    @Test
    public void waypointsAreSentFrom15Metres() throws Exception {
        // Points are put straight into the map's list, so no map interaction is needed.
        screen.noFlyMapView.getLngLatList().add(new LngLat(113.5, 22.5));
        screen.noFlyMapView.getLngLatList().add(new LngLat(113.6, 22.6));
        // At 14.0 m the send button opens no dialog; at 20.0 m it opens the slide dialog.
        send(0x1D, state(140, 3, 10, true));
        await(() -> text(R.id.height_tv).equals(" 14.0"));
        click(R.id.send_point_btn);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        send(0x1D, state(200, 3, 10, true));
        await(() -> text(R.id.height_tv).equals(" 20.0"));
        click(R.id.send_point_btn);
        slide();
        // One 30-byte type-34 frame per point, so two points give two frames on the flight port.
        await(() -> count(drone.received(DroneStandIn.FLIGHT_PORT), 34, 30) == 2);
        byte[] second = null;
        // Byte 4 is the point index; index 1 selects the second point.
        for (byte[] f : drone.received(DroneStandIn.FLIGHT_PORT)) if (f.length == 30 && f[2] == 34 && f[4] == 1) second = f;
        assertEquals(2, second[6]); // point 1 of 2, a waypoint, at 20.0 m
        assertEquals(1, second[8]);
        // Altitude in little-endian tenths: 200 is 20.0 m, the height at the time of sending.
        assertEquals(200, (second[14] & 0xFF) | (second[15] & 0xFF) << 8);
        // Latitude x 1e7 little-endian, with the top byte left unmasked so its sign extends; 22.6
        // gives 226000000, within 100.
        int lat = (second[20] & 0xFF) | (second[21] & 0xFF) << 8 | (second[22] & 0xFF) << 16 | second[23] << 24;
        assertEquals(226000000, lat, 100);
    }

    /**
     * Looks only at the newest 11-byte 0x2F frame and compares its byte 8; returns false when no
     * such frame has been sent.
     */
    private boolean controlFrameCarries(int angle) {
        List<byte[]> frames = sent();
        for (int i = frames.size() - 1; i >= 0; i--) {
            byte[] f = frames.get(i);
            if (f.length == 11 && f[2] == 0x2F) return f[8] == angle;
        }
        return false;
    }

    @Test
    public void gimbalAngleGoesOutInTheControlFrameWithin0To90() throws Exception {
        // Called directly so the periodic control frame starts without a video stream.
        screen.initMediaPlayer(); // the FEI_SHA stick frame, every 100 ms
        // Two down presses give 10, so each press moves 5 degrees.
        click(R.id.steering_down_btn);
        click(R.id.steering_down_btn);
        await(() -> controlFrameCarries(10));
        // 20 more presses would reach 110, but the frame carries 90; 30 up presses then stop at 0.
        for (int i = 0; i < 20; i++) click(R.id.steering_down_btn);
        await(() -> controlFrameCarries(90));
        for (int i = 0; i < 30; i++) click(R.id.steering_up_btn);
        await(() -> controlFrameCarries(0));
    }

    private View popupItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void cameraModesPhotoVideoTimeLapseAndPanorama() throws Exception {
        CameraButton shutter = screen.findViewById(R.id.shut_btn);
        // Pairs each popup item with the expected CameraButton mode ordinal.
        int[][] modes = {{R.id.btn_camera_mode_video, 1}, {R.id.btn_camera_mode_time_lapse_photography, 2},
                {R.id.btn_camera_mode_panoramic, 4}, {R.id.btn_camera_mode_photo, 0}};
        for (int[] mode : modes) {
            click(R.id.btn_camera_mode);
            // The popup item goes through the activity's onClick, like the button clicks.
            screen.onClick(popupItem(mode[0]));
            assertEquals(mode[1], shutter.getMode().ordinal());
            click(R.id.btn_camera_mode); // the second press closes the popup
        }
    }

    /**
     * Opens the function popup, then clicks the item in the latest popup window, so the popup must
     * be the one just shown.
     */
    private void function(int id) {
        click(R.id.function_btn);
        popupItem(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void functionSwitchesStartAndStopTheirThreads() throws Exception {
        // 20.0 m with motors unlocked is the flying state the functions are started from.
        send(0x1D, state(200, 3, 10, true));
        await(() -> text(R.id.height_tv).equals(" 20.0"));
        function(R.id.track_btn);
        slide();
        assertTrue(screen.yuvFrameThread.isAlive());
        Thread track = screen.yuvFrameThread;
        // A second function_btn press stops the running function: the field is cleared and the
        // thread exits within 1 s.
        click(R.id.function_btn);
        assertEquals(null, screen.yuvFrameThread);
        track.join(1000);
        assertFalse(track.isAlive());

        function(R.id.gesture_photo_btn);
        slide();
        Thread gesture = screen.frameThread;
        assertTrue(gesture.isAlive());
        click(R.id.function_btn);
        assertEquals(null, screen.frameThread);

        Location phone = new Location("gps"); // 15 m from the drone, 5 m accurate
        phone.setLatitude(0.0001);
        phone.setLongitude(0.0001);
        phone.setAccuracy(5);
        // Fed directly into the location listener, so follow has a phone position to send.
        screen.locationThread.onLocationChanged(phone);
        function(R.id.follow_btn);
        slide();
        // 26-byte type-37 frames carry the phone's position.
        await(() -> count(sent(), 37, 26) > 0); // the phone's position, every 500 ms
        click(R.id.function_btn);
        assertFalse(screen.locationThread.isSending());

        function(R.id.surround_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> lastNav(sent()) != null && lastNav(sent())[8] == 6); // orbit around the drone
        // Advances the looper clock by 1 s so the delayed stop of the orbit point runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the orbit point stops after 1 s
        Thread.sleep(200);
        // An unchanged count 300 ms later shows the orbit point frames have stopped.
        int orbit = count(sent(), 34, 30);
        Thread.sleep(300);
        assertEquals(orbit, count(sent(), 34, 30));
    }
}
