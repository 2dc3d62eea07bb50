/*
 * Runs ControlActivity against DroneStandIn on 127.0.0.1. setUp points the device gateway at
 * loopback, starts DroneStandIn, builds the activity, reports a Wi-Fi network to NetworkBinder's
 * callback and waits for the NEW_DEVICE_TYPE_WIFI event. Tests then inject telemetry through
 * FrameParser or onUdpData and act on views, dialogs and popups. They find the resulting command
 * frames among the datagrams DroneStandIn received on its ports. Static state such as the protocol
 * and the flying flag is set in setUp and reset in tearDown.
 */
package com.valdelix.hsfly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.location.Location;
import android.location.LocationManager;

import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.baselibrary.model.NotifyEvent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import app.core.DeviceApplication;
import app.device.NetworkBinder;
import app.drone.AlertTextFilter;
import app.drone.FrameParser;
import app.drone.PlanePrefs;
import app.drone.SettingsStore;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import app.recorder.BackgroundMusicRecorder;
import app.recorder.EncoderConfig;
import dronestandin.DroneStandIn;

/** The SJ flight screen against the drone stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
    private DroneStandIn drone;
    private ControlActivity activity;

    /**
     * Set by the EventBus subscriber, which may run on the thread that posts the event, and read
     * by the await loop; volatile makes the write visible there.
     */
    private volatile boolean linkUp;
    /**
     * Captured when the test instance is built, before setUp switches to SJ, so tearDown can put
     * the previous protocol back.
     */
    private final ProtocolEnum protocol = MainApplication.protocol;

    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event == NotifyEvent.NEW_DEVICE_TYPE_WIFI) linkUp = true;
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("device.gateway", "127.0.0.1");
        MainApplication.protocol = ProtocolEnum.SJ;
        FlightActivity.flying = false;                            // static: a test may leave it set
        SettingsStore.getInstance().setUnit(10);                 // metres, m/s
        drone = DroneStandIn.start(0);
        // Registering before the activity is built means the link event cannot be posted before
        // this subscriber is listening.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
        // Calls NetworkBinder's registered callback as if Wi-Fi came up; the test then waits for
        // the link event.
        wifi().onAvailable(ShadowNetwork.newInstance(1));
        await(() -> linkUp);
    }

    @After
    public void tearDown() throws Exception {
        try {
            // The matching onLost runs first; the finally block still stops DroneStandIn and
            // restores the static fields if it throws.
            wifi().onLost(ShadowNetwork.newInstance(1));
        } finally {
            drone.stop();
            EventBus.getDefault().unregister(this);
            MainApplication.protocol = protocol;
            FlightActivity.flying = false;
        }
    }

    private static ConnectivityManager.NetworkCallback wifi() throws Exception {
        Field f = NetworkBinder.class.getDeclaredField("connectivityManager");
        f.setAccessible(true);
        // connectivityManager is private to NetworkBinder; its shadow lists the registered
        // callbacks and the first one is taken, which throws NoSuchElementException if none was
        // registered.
        return shadowOf((ConnectivityManager) f.get(NetworkBinder.getInstance())).getNetworkCallbacks().iterator().next();
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 8 s, idling the main looper each round so posted UI work runs and
        // sleeping 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for a datagram on the port, at or after index from, that the predicate accepts; returns its index. */
    private int find(int port, int from, Predicate<byte[]> match) throws InterruptedException {
        // A one-element array is used because the lambda cannot assign a local variable; it holds
        // the index of the first match.
        int[] found = {-1};
        await(() -> {
            List<byte[]> all = drone.received(port);
            // Every poll rescans from index from, so passing an earlier match's index makes the
            // search require that frame or one after it.
            for (int i = from; i < all.size() && found[0] < 0; i++) if (match.test(all.get(i))) found[0] = i;
            return found[0] >= 0;
        });
        return found[0];
    }

    /** The 80 ms SJ control frame 5A 55 08 02 F ...; F bit 0 take off, bit 2 go home. */
    private static boolean control(byte[] d, int bit, boolean set) {
        // Example: d[4] = 0x05 has bit 0 and bit 2 set, so with set true it matches both take off
        // and go home; (0x05 >> 2 & 1) is 1.
        return d.length == 12 && d[0] == 0x5A && d[1] == 0x55 && d[3] == 2 && ((d[4] >> bit & 1) == 1) == set;
    }

    /**
     * An SJ setting frame, handed to FrameParser.dispatchSettingPacket as MainApplication.onTcpData
     * does for a checked frame; that method's frame splitting rests on hidden literals, which let
     * only op 09 through from the link.
     */
    private void telemetry(int op, int... body) {
        // Each int is cast to a byte, keeping its low 8 bits; for the latitude 225431234, which is
        // 0x0D6FCEC2, lat, lat >> 8, lat >> 16 and lat >> 24 give C2, CE, 6F and 0D in
        // little-endian order.
        byte[] b = new byte[body.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) body[i];
        FrameParser.dispatchSettingPacket(MainApplication.getInstance2().deviceCallback, DroneStandIn.telemetryFrame(op, b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the slider of the dialog on screen from its left end to its right end. */
    private static void slide() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View slider = dialog.findViewById(R.id.slide_unlock_view);
        float w = slider.getWidth(), y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, (int) w}, {MotionEvent.ACTION_UP, (int) w}}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlButtonOpensThisScreenForSj() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.control_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the protocol set to SJ in setUp, the control button starts this screen.
        assertEquals(ControlActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void telemetryShowsOnScreen() {
        telemetry(0x0E, 0, 0, 0, 0, 0, 2);                   // in the air
        telemetry(0x02, 0, 125, 1, 44, 0, 50, 0, 10);       // 12.5 m, 30.0 m, 5.0 m/s, 1.0 m/s
        assertEquals("D 12.5", text(R.id.distance_tv));
        // Height bytes 1, 44 read as 1 × 256 + 44 = 300 tenths, giving 30.0; the other values
        // follow the same two-byte tenths form.
        assertEquals("H 30.0", text(R.id.height_tv));
        assertEquals("DS 5.0", text(R.id.horizontal_speed_tv));
        assertEquals("VS 1.0", text(R.id.vertical_speed_tv));

        int lat = 225431234, lng = 1139000000;               // little-endian degrees x 1e7
        telemetry(0x01, lat, lat >> 8, lat >> 16, lat >> 24, lng, lng >> 8, lng >> 16, lng >> 24,
                3, 0x01, 0x2C, 0, 0, 9);
        assertEquals(9, activity.satelliteCount);
        double[] saved = PlanePrefs.getInstance().getPosition();   // {longitude, latitude}
        // 1139000000 / 1e7 = 113.9 and 225431234 / 1e7 = 22.5431234, checked to 1e-4.
        assertEquals(113.9, saved[0], 1e-4);
        assertEquals(22.5431, saved[1], 1e-4);

        telemetry(0x00, 123, 40);
        assertEquals("12.3V", text(R.id.plane_voltage_tv));
    }

    @Test
    public void landingAlertReturnsAfterA27WithVoiceOff() {
        telemetry(0x0E, 0, 0, 0, 0, 0, 2);                   // in the air: a 29 announces landing
        AlertTextFilter alerts = activity.alertTextFilter;
        alerts.setVoiceEnabled(false);
        String landing = alerts.filterMessage("29");
        // The 27 between the two 29s is what lets the second 29 yield the landing text again with
        // voice turned off.
        alerts.filterMessage("27");
        assertEquals(landing, alerts.filterMessage("29"));
    }

    @Test
    public void takeOffSlidePulsesTheTakeOffFlag() throws Exception {
        click(R.id.to_fly_btn);
        slide();
        int on = find(DroneStandIn.BOARD_PORT, 0, d -> control(d, 0, true));
        // Advancing the looper clock by 1 s runs delayed work, after which a later frame must show
        // bit 0 cleared again, so take off is sent as a pulse rather than a held flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        find(DroneStandIn.BOARD_PORT, on, d -> control(d, 0, false));
    }

    @Test
    public void goHomeAndCancel() throws Exception {
        click(R.id.go_home_btn);
        slide();
        int on = find(DroneStandIn.BOARD_PORT, 0, d -> control(d, 2, true));
        click(R.id.go_home_btn);
        // The second press cancels; the search starts at the set frame, so only a cleared frame
        // sent after it passes.
        find(DroneStandIn.BOARD_PORT, on, d -> control(d, 2, false));
    }

    @Test
    public void followRefusedOnDistanceOrLowBattery() {
        int lat = 225431234, lng = 1139000000;
        telemetry(0x01, lat, lat >> 8, lat >> 16, lat >> 24, lng, lng >> 8, lng >> 16, lng >> 24, 3, 0, 0);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.5441234);                      // about 111 m north of the drone
        phone.setLongitude(113.9);
        phone.setAccuracy(5);
        activity.locationThread.onLocationChanged(phone);
        // The phone is too far from the drone, so the follow request is refused with a toast.
        assertEquals(activity.getString(R.string.gps_follow_far_away), clickFollow());
        telemetry(0x0B, 15);                                // drone battery low
        // Once the battery frame arrives, the refusal changes to the low-power hint.
        assertEquals(activity.getString(R.string.low_power_hint), clickFollow());
    }

    private String clickFollow() {
        click(R.id.function_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.follow_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void zoomStepsBetweenOneAndFiveTimes() {
        for (int i = 0; i < 10; i++) click(R.id.zoom_up_btn);
        // Ten presses are more than enough to reach the upper bound, which holds at 5.0; one press
        // down gives 4.5, a step of 0.5.
        assertEquals(5.0f, EncoderConfig.getInstance().getScale(), 1e-6);
        click(R.id.zoom_down_btn);
        assertEquals(4.5f, EncoderConfig.getInstance().getScale(), 1e-6);
    }

    @Test
    public void settingsPopupsSendTheirCommands() throws Exception {
        click(R.id.ptz_btn);
        View angle = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) angle.findViewById(R.id.angle_seek_bar)).setProgress(30);
        // Setting the angle seek bar to 30 sends a 6-byte frame on the flight port with 0x0E in
        // byte 3 and 30 in byte 4.
        find(DroneStandIn.FLIGHT_PORT, 0, d -> d.length == 6 && d[0] == 0x5A && d[3] == 0x0E && d[4] == 30);

        // The current values are read before the presses, so the expected bytes are contrast + 5
        // and exposure - 5.
        int contrast = MainApplication.jpegQuality, exposure = MainApplication.streamQuality;
        angle.findViewById(R.id.btn_action_first).performClick();          // contrast
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_increase).performClick();
        // Bytes are masked with 0xFF so that values above 127, which are negative as Java bytes,
        // compare in the range 0 to 255.
        find(DroneStandIn.BOARD_PORT, 0, d -> d.length == 6 && d[3] == 0x10 && (d[4] & 0xFF) == contrast + 5);

        click(R.id.ptz_btn);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_action_second).performClick();       // exposure
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_decrease).performClick();
        find(DroneStandIn.BOARD_PORT, 0, d -> d.length == 6 && d[3] == 0x10 && (d[5] & 0xFF) == exposure - 5);
    }

    @Test
    public void colourPopupFromTheSettingsSheetSendsItsCommand() throws Exception {
        click(R.id.more_btn);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("setting").getView();
        sheet.findViewById(R.id.tab_five).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.color_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View colour = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) colour.findViewById(R.id.brightness_bar)).setProgress(200);
        // 200 is sent as the byte -56; masking gives 200 back.
        find(DroneStandIn.BOARD_PORT, 0, d -> d.length == 6 && d[3] == 4 && d[4] == 1 && (d[5] & 0xFF) == 200);
    }

    @Test
    public void sdCardFormatDialog() {
        click(R.id.sd_stream_tv);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.format_confirm_message),
                ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_cancel).performClick();             // format
        assertFalse(confirm.isShowing());
        // A UDP status frame whose last byte is 0 moves the label to formatting; the same frame
        // ending in 2 moves it to format success.
        MainApplication.getInstance2().onUdpData(new byte[]{(byte) 0xCC, 0x5A, (byte) 0xF1, 0, 2, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.formatting), text(R.id.sd_stream_tv));
        MainApplication.getInstance2().onUdpData(new byte[]{(byte) 0xCC, 0x5A, (byte) 0xF1, 0, 2, 2});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.format_success), text(R.id.sd_stream_tv));
    }

    @Test
    public void routeSentAsOnePointFrame() throws Exception {
        // The map adds a tapped point to this list; under Robolectric no map is drawn to tap.
        activity.noFlyMapView.getLngLatList().add(new LngLat(113.9, 22.5431234));
        // Sending the route asks for a slide confirmation before the frame goes out.
        activity.noFlyMapView.findViewById(R.id.send_point_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        slide();
        int at = find(DroneStandIn.FLIGHT_PORT, 0, f -> f.length == 133 && f[0] == 0x5A && f[2] == (byte) 0x81 && f[3] == 7);
        byte[] d = drone.received(DroneStandIn.FLIGHT_PORT).get(at);
        ByteBuffer b = ByteBuffer.wrap(d);
        // ByteBuffer reads big-endian by default: longitude 113.9 and latitude 22.5431234 are sent
        // as degrees times 1e7 from byte 4 and byte 8.
        assertEquals(1139000000, b.getInt(4));
        assertEquals(225431234, b.getInt(8));
        byte xor = 0;
        // The last byte is the XOR of bytes 2 through 131, after the two header bytes.
        for (int i = 2; i < 132; i++) xor ^= d[i];
        assertEquals(xor, d[132]);
    }

    @Test
    public void shutterTakesPhotoAndRecordsVideo() throws Exception {
        File root = new File(activity.getCacheDir(), "DCIM");
        root.mkdirs();
        DeviceApplication.rootPath = root.getAbsolutePath() + "/";
        click(R.id.shut_btn);
        // A photo leaves its file, named from IMG_, as the path held by getLutPath.
        assertTrue(new File(EncoderConfig.getInstance().getLutPath()).getName().startsWith("IMG_"));

        click(R.id.camera_shut);                            // video mode
        click(R.id.shut_btn);
        await(() -> BackgroundMusicRecorder.getInstance().isRecording());
        click(R.id.shut_btn);
        await(() -> !BackgroundMusicRecorder.getInstance().isRecording());
        // The last wait covers the album button coming back and the chronometer hiding after the
        // recording ends.
        await(() -> activity.findViewById(R.id.album_btn).isEnabled()
                && activity.findViewById(R.id.video_time_chronometer).getVisibility() == View.INVISIBLE);
    }
}
