/*
 * Drives the HACK_FLY control screen under Robolectric against a DroneStandIn. setUp sets the
 * static protocol and flags, reports Wi-Fi, waits for app.isDeviceConnected and then builds the
 * activity through a controller that tearDown destroys. Incoming traffic is built as 58-framed
 * packets, passed to FrameParser.dispatchControlPacket and followed by a looper idle. Outgoing
 * 68-framed packets are found in the drone's received lists, starting from index mark, with their
 * XOR checked. Switch commands are checked as pulses: the control-frame bit is seen set, and then
 * clear after the clock moves 1.1 s.
 */
package com.valdelix.hsfly.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import app.device.NetworkBinder;
import app.drone.FrameParser;
import app.drone.SettingsStore;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import dronestandin.DroneStandIn;

/**
 * The HACK_FLY screen against the drone stand-in: 58 frames in (handed on as the link's 58 branch
 * does), 68 frames out on the board port (commands) and the flight port (settings, routes).
 */
@RunWith(RobolectricTestRunner.class)
public class ControlHyActivityTest {
    private static final int BOARD = DroneStandIn.BOARD_PORT, FLIGHT = DroneStandIn.FLIGHT_PORT;
    private DroneStandIn drone;
    private MainApplication app;
    private ActivityController<ControlHyActivity> controller;
    private ControlHyActivity activity;
    /**
     * Index into the board port's received list; sent ignores frames before it. It is 0 for each
     * new test instance and only pulseEnds moves it.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        System.setProperty("device.gateway", "127.0.0.1");
        drone = DroneStandIn.start(0);
        app = MainApplication.getInstance2();
        MainApplication.protocol = ProtocolEnum.HACK_FLY;
        FlightActivity.flying = false;
        SettingsStore.getInstance().setUnit(10);
        wifi().onAvailable(ShadowNetwork.newInstance(1));
        // The activity is built only once the link is up, so its startup sends reach the drone.
        await(() -> app.isDeviceConnected());
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // The drone is stopped in finally even if tearing down the activity or the Wi-Fi callback
        // throws; the null checks cover a setUp that failed part way.
        try {
            if (controller != null) controller.pause().stop().destroy();
            wifi().onLost(ShadowNetwork.newInstance(1));
        } finally {
            if (drone != null) drone.stop();
        }
    }

    private static ConnectivityManager.NetworkCallback wifi() throws Exception {
        Field f = NetworkBinder.class.getDeclaredField("connectivityManager");
        f.setAccessible(true);
        return shadowOf((ConnectivityManager) f.get(NetworkBinder.getInstance())).getNetworkCallbacks().iterator().next();
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Same polling as the other screen's test: at most 8 s, main looper idled and a 20 ms sleep
     * each round.
     */
    private static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A drone frame 58 T L payload X (XOR of bytes 1..n-2). */
    private void frame(int type, int... payload) {
        // Four framing bytes wrap the payload. Values are cast to bytes, so 250 is sent as FA, and
        // the XOR covers type, length and payload.
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x58;
        f[1] = (byte) type;
        f[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) f[3 + i] = (byte) payload[i];
        for (int i = 1; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        FrameParser.dispatchControlPacket(app.deviceCallback, f);
        // Idled after the dispatch, so assertions right after a frame need no await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 8B status: all sensors fine and calibrated, GPS fixed in GPS mode. */
    private void status(int flyMode, int battery, int satellites, int armed) {
        // 37-byte payload; only the offsets set here are non-zero.
        int[] p = new int[37];
        for (int i : new int[]{6, 7, 8, 9, 11, 12, 13, 29, 31}) p[i] = 1;
        p[15] = battery;
        p[19] = armed;
        p[20] = flyMode;
        p[28] = satellites;
        frame(0x8B, p);
    }

    /** 8C position: lon 113.9, lat 22.5, altitude (tenths, +1000), distance, speed, climb (tenths). */
    private void position(int altitude) {
        // Altitude is little-endian tenths plus 1000: 1250 shows " 25.0" and 1100 means 10.0 m.
        // Distance 120 shows " 120.0", and speed 50 shows " 5.0".
        frame(0x8C, 0xC0, 0xC2, 0xE3, 0x43, 0x40, 0x3A, 0x69, 0x0D, altitude, altitude >> 8, 120, 0, 50, 0, 10, 0);
    }

    /** The next 68 frame of this type on the port that matches, its XOR checked. */
    private byte[] sent(int port, int type, Predicate<byte[]> match) throws InterruptedException {
        // A one-element array lets the lambda hand back the match it finds.
        byte[][] found = new byte[1][];
        await(() -> {
            List<byte[]> all = drone.received(port);
            // Scans from mark and stops at the first match, so older frames of the same type
            // cannot satisfy a later check.
            for (int i = mark; i < all.size() && found[0] == null; i++) {
                byte[] f = all.get(i);
                if (f.length > 3 && f[0] == 0x68 && f[1] == (byte) type && match.test(f)) found[0] = f;
            }
            return found[0] != null;
        });
        byte x = 0;
        // XOR of bytes 1 to n-2 must equal the last byte, or the test fails.
        for (int i = 1; i < found[0].length - 1; i++) x ^= found[0][i];
        assertEquals(x, found[0][found[0].length - 1]);
        return found[0];
    }

    /** The control frame's switch bytes: 9 = go home 0, lock 4, follow 5, circle 6, public 7; 10 = GPS mode 0. */
    private byte[] control(int index, int bit, boolean on) throws InterruptedException {
        // Waits for a board-port type-0x01 frame whose bit at index and bit has the wanted state;
        // for example, lock is byte 9, bit 4.
        return sent(BOARD, 0x01, f -> ((f[index] >> bit & 1) == 1) == on);
    }

    private void pulseEnds(int index, int bit) throws InterruptedException {
        // 1.1 s of looper time lets the pulse expire, and mark then skips every frame that still
        // had the bit set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        mark = drone.received(BOARD).size();
        control(index, bit, false);
    }

    private void slide() {
        SlideUnLockView slider = ShadowDialog.getLatestDialog().findViewById(R.id.slide_unlock_view);
        // A 400-pixel layout gives the slider a width, so releasing at x 399 reaches its end.
        slider.layout(0, 0, 400, 40);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 399, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Goes through the view's own click listener, then runs what it posted.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void function(int id) {
        click(R.id.function_btn);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Returns the resource id the shown drawable was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenShowsStatusAndSendsSettings() throws Exception {
        // The stored limits go out through LGDataUtils: 68 1A 06, height 30, distance 30, return 20.
        byte[] settings = sent(FLIGHT, 0x1A, f -> true);
        // Three little-endian 16-bit values in bytes 3 to 8.
        assertArrayEquals(new byte[]{30, 0, 30, 0, 20, 0}, Arrays.copyOfRange(settings, 3, 9));

        position(1250);
        // Battery 75 shows "75%" with voltage icon 3, and 10 satellites give GPS icon 4.
        status(0, 75, 10, 0);
        assertEquals(" 25.0", text(R.id.height_tv));
        assertEquals(" 120.0", text(R.id.distance_tv));
        assertEquals(" 5.0", text(R.id.horizontal_speed_tv));
        assertEquals("75%", text(R.id.plane_voltage_tv));
        assertEquals(R.drawable.ic_plane_v_3, image(R.id.plane_voltage_iv));
        assertEquals(R.drawable.ic_gps_4, image(R.id.gps_status_iv));
        assertEquals(activity.getString(R.string.可以起飞), text(R.id.plane_alert_tv));

        // Fly mode 1 with armed 2 turns the go-home icon on, and 3 satellites give GPS icon 0.
        status(1, 75, 3, 2);
        assertEquals(R.drawable.ic_go_home_on, image(R.id.go_home_btn));
        assertEquals(R.drawable.ic_gps_0, image(R.id.gps_status_iv));
        assertEquals(activity.getString(R.string.返航), text(R.id.plane_alert_tv));
    }

    @Test
    public void unlockPulsesLockInControlFrame() throws Exception {
        click(R.id.to_fly_btn);
        slide();
        byte[] f = control(9, 4, true);
        // Sticks at neutral 128 and trims at 32.
        assertArrayEquals(new byte[]{(byte) 128, (byte) 128, (byte) 128, (byte) 128, 32, 32}, Arrays.copyOfRange(f, 3, 9));
        // The lock bit must clear after the pulse time.
        pulseEnds(9, 4);
    }

    @Test
    public void goHomeThenGpsModePulses() throws Exception {
        click(R.id.go_home_btn);
        slide();
        control(9, 0, true);
        pulseEnds(9, 0);
        // A second press without a slide sets the GPS-mode bit, byte 10 bit 0, instead.
        click(R.id.go_home_btn);
        control(10, 0, true);
        pulseEnds(10, 0);
    }

    @Test
    public void routePointsThenLastAckStartsPublicFlight() throws Exception {
        position(1250);
        activity.noFlyMapView.getLngLatList().add(new LngLat(113.9, 22.5));
        activity.noFlyMapView.getLngLatList().add(new LngLat(113.8, 22.4));
        // The send button lives inside the map view, so it is found there.
        activity.noFlyMapView.findViewById(R.id.send_point_btn).performClick();
        slide();
        // 68 04 0C: index, lon, lat (x 1e7), altitude in tenths (250).
        byte[] first = sent(FLIGHT, 0x04, f -> f[3] == 0);
        assertEquals(1139000000, le32(first, 4), 128);
        assertEquals(225000000, le32(first, 8));
        assertArrayEquals(new byte[]{(byte) 250, 0}, Arrays.copyOfRange(first, 12, 14));
        sent(FLIGHT, 0x04, f -> f[3] == 1);
        // Acks for index 0 and then 1; only after the last ack does the public-flight bit, byte 9
        // bit 7, pulse.
        frame(0x84, 0);
        frame(0x84, 1);
        control(9, 7, true);
        pulseEnds(9, 7);
    }

    @Test
    public void followNeedsDistanceAndConfirm() throws Exception {
        position(1250);
        Location phone = new Location("gps");
        phone.setLongitude(113.9);
        // 0.00003 degrees of latitude is about 3 m from the drone; the follow is refused with a
        // toast and no slide dialog.
        phone.setLatitude(22.50003);
        phone.setAccuracy(5);
        activity.locationThread.onLocationChanged(phone);
        function(R.id.follow_btn);
        assertEquals(activity.getString(R.string.the_height_must_be_greater_than_10m), ShadowToast.getTextOfLatestToast());

        // 0.0002 degrees is about 22 m, so the slide dialog appears and follow starts sending.
        phone.setLatitude(22.5002);
        activity.locationThread.onLocationChanged(phone);
        function(R.id.follow_btn);
        slide();
        control(9, 5, true);
        assertTrue(activity.locationThread.isSending());
        pulseEnds(9, 5);
    }

    @Test
    public void surroundNeedsHeightThenSendsCircle() throws Exception {
        // At 10.0 m the orbit is refused with a toast; at 25.0 m the confirm dialog appears.
        position(1100);
        function(R.id.surround_btn);
        assertEquals(activity.getString(R.string.attitude_over_20), ShadowToast.getTextOfLatestToast());

        position(1250);
        function(R.id.surround_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 68 03 0C: centre at the drone, lon 113.9, lat 22.5 (x 1e7), radius 5, altitude 10, speed 4.
        byte[] circle = sent(BOARD, 0x03, f -> true);
        // Tolerances of 64 and 16 allow for rounding in the encoded coordinates.
        assertEquals(1139000000, le32(circle, 3), 64);
        assertEquals(225000000, le32(circle, 7), 16);
        assertArrayEquals(new byte[]{5, 10, 4, 0}, Arrays.copyOfRange(circle, 11, 15));
        control(9, 6, true);
    }

    private static int le32(byte[] f, int at) {
        // Little-endian, with the top byte left unmasked so negative values sign-extend.
        return (f[at] & 0xFF) | (f[at + 1] & 0xFF) << 8 | (f[at + 2] & 0xFF) << 16 | f[at + 3] << 24;
    }

    @Test
    public void remoteIdPopupPingsAndShowsQr() throws Exception {
        click(R.id.remote_control_iv);
        // 300 ms of looper time lets the popup's delayed ping go out, seen as a type-0x1E frame
        // with length byte 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        sent(BOARD, 0x1E, f -> f[2] == 8);
        // 40-byte payload: the ID's bytes first, then zeros, which is why the checks use
        // startsWith.
        int[] ids = new int[40];
        byte[] uas = "UAS-0001".getBytes();
        for (int i = 0; i < uas.length; i++) ids[i] = uas[i];
        frame(0xAE, ids);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) popup.findViewById(R.id.tv_uas_id)).getText().toString().startsWith("UAS-0001"));
        assertNotNull(((ImageView) popup.findViewById(R.id.iv_qr_code)).getDrawable());
    }

    @Test
    public void obstacleWarningShowsDistancePopup() {
        // Status is sent first so the screen is in an armed state when the obstacle info arrives.
        status(0, 75, 10, 2);
        int[] info = new int[30];
        info[17] = 1;  // OAWarn
        info[18] = 7;  // OADis
        frame(0x9C, info);
        // The popup shows while OAWarn is 1 and hides when it returns to 0.
        assertTrue(activity.distancePopup.isShowing());
        info[17] = 0;
        frame(0x9C, info);
        assertTrue(!activity.distancePopup.isShowing());
    }

    @Test
    public void shortSettingsReplyRefused() {
        int[] reply = new int[30];
        byte[] name = "HY-X1".getBytes();
        for (int i = 0; i < name.length; i++) reply[i] = name[i];
        frame(0x9A, reply);
        assertTrue(MainApplication.uavName.startsWith("HY-X1"));
        // A 20-byte reply must leave the name taken from the 30-byte reply unchanged.
        frame(0x9A, Arrays.copyOf(reply, 20));
        assertTrue(MainApplication.uavName.startsWith("HY-X1"));
    }
}
