/*
 * Drives the app's device link against DroneStandIn on the loopback address through two channels:
 * NotifyEvent posts arriving through EventBus, and (type, data) frames handed to the app's device
 * callback. DroneStandIn records what the app sent on each port and injects replies. Each test
 * raises Wi-Fi by calling the callback NetworkBinder registered, and tearDown reports it lost
 * because that singleton outlives the test. The USB test uses a temp file as the accessory stream
 * instead.
 */
package device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valdelix.baselibrary.model.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.device.NetworkBinder;
import app.flight.MainApplication;
import dronestandin.DroneStandIn;

/** The device link against the drone stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {

    private DroneStandIn drone;
    private MainApplication app;
    /**
     * Filled by the app's posts and callbacks, possibly off the test thread, while polling loops
     * iterate it; copy-on-write keeps those iterations consistent.
     */
    private final List<NotifyEvent> events = new CopyOnWriteArrayList<>();
    private final List<Object[]> frames = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(NotifyEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("device.gateway", "127.0.0.1");
        drone = DroneStandIn.start(0);
        // Registered before any link comes up so no event posted during bring-up is missed.
        EventBus.getDefault().register(this);
        app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setDeviceCallback((type, data) -> frames.add(new Object[]{type, data}));
    }

    @After
    public void tearDown() throws Exception {
        // Network 1 is the one linkUp makes available; it is reported lost before the drone stops,
        // even in tests that never raised it.
        wifi().onLost(ShadowNetwork.newInstance(1));
        if (drone != null) drone.stop();
        EventBus.getDefault().unregister(this);
    }

    /** The Wi-Fi callback NetworkBinder registered (its manager may be an earlier test's). */
    private static ConnectivityManager.NetworkCallback wifi() throws Exception {
        // The manager is a private field of the NetworkBinder singleton, so reflection reads it;
        // iterator().next() takes the first registered callback and throws if none is registered.
        Field f = NetworkBinder.class.getDeclaredField("connectivityManager");
        f.setAccessible(true);
        return shadowOf((ConnectivityManager) f.get(NetworkBinder.getInstance())).getNetworkCallbacks().iterator().next();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // An 8-second real-time deadline; each pass idles the main looper so work the app posted
        // there runs, then sleeps 20 ms for background threads before rechecking.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private boolean hasFrame(int type) {
        for (Object[] f : frames) if ((int) f[0] == type) return true;
        return false;
    }

    private static boolean contains(List<byte[]> list, byte[] data) {
        for (byte[] b : list) if (Arrays.equals(b, data)) return true;
        return false;
    }

    /**
     * Append mode adds one more copy per call; any exception becomes false so an await condition
     * can stop on it.
     */
    private static boolean append(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void linkUp() throws Exception {
        wifi().onAvailable(ShadowNetwork.newInstance(1));
        await(() -> events.contains(NotifyEvent.NEW_DEVICE_TYPE_WIFI));
    }

    @Test
    public void wifiLinkIdentifiesDevice() throws Exception {
        linkUp();
        assertTrue(events.contains(NotifyEvent.DEVICE_CONNECTED));
        assertTrue(app.isDeviceConnected());
        // The board-info poll reached the drone's command port.
        assertTrue(contains(drone.received(DroneStandIn.BOARD_PORT), new byte[]{(byte) 0xCC, 0x5A, 0x01}));
    }

    @Test
    public void telemetryReachesDeviceCallback() throws Exception {
        linkUp();
        MainApplication.sendQuality(3); // the app's first frame on the flight-controller link
        // Telemetry is sent only once the flight port has recorded the app's first frame.
        await(() -> !drone.received(DroneStandIn.FLIGHT_PORT).isEmpty());
        // Body bytes 0 to 9 hold the model and bytes 10 to 15 hold six values; the rest stay zero.
        // Each of the six values comes back as two decimal digits in uavVersionDate, so 4 becomes
        // "04".
        byte[] body = new byte[28];
        System.arraycopy("SJ-F11-PRO".getBytes(), 0, body, 0, 10);
        byte[] date = {22, 4, 21, 9, 30, 0};
        System.arraycopy(date, 0, body, 10, 6);
        drone.sendTelemetry(0x09, body);
        await(() -> hasFrame(190429));
        assertEquals("SJ-F11-PRO", MainApplication.uavModel);
        assertEquals("220421093000", MainApplication.uavVersionDate);
        // With a model known, the next frame makes the app send its handshake to the board.
        drone.sendTelemetry(0x09, body);
        await(() -> contains(drone.received(DroneStandIn.BOARD_PORT), new byte[]{0x5A, 0x55, 0x02, 0x04, 0x01, 0x07, 0x00}));
    }

    @Test
    public void lostLinkReportedAndRestored() throws Exception {
        linkUp();
        await(drone::hasHeartbeatClient);
        // Jumps the main looper's clock 11 seconds with no heartbeat sent, which trips the
        // lost-link report (frame 2031) while little real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(hasFrame(2031));
        assertTrue(events.contains(NotifyEvent.COMMUNICATION_LOST));
        drone.sendHeartbeat();
        await(() -> events.contains(NotifyEvent.COMMUNICATION_RESTORE));
        assertTrue(hasFrame(2030));
    }

    @Test
    public void usbFrameDispatchedByHeadCode() throws Exception {
        File file = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file").toFile();
        // Truncated so that file.length() > 0 can only come from the app's own write.
        new FileOutputStream(file).close();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The accessory is attached and granted on the shadow before the USB_STATE broadcast, so
        // the app can open it when handling that broadcast.
        UsbAccessory accessory = new UsbAccessory("vison", "drone", "", "1", "", "1");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        // The app's first USB ping shows the accessory stream is open.
        await(() -> file.length() > 0);
        // FF 'V' 'S', sequence 1, length 3, head code 17, 0, XOR of the payload, 0, payload. The app
        // writes to the same file position it reads from, so the frame is appended until one is read.
        byte[] frame = {(byte) 0xFF, 'V', 'S', 1, 0, 3, 0, 17, 0, 1 ^ 2 ^ 3, 0, 1, 2, 3};
        // The checksum byte is 1 ^ 2 ^ 3 = 0 (1 ^ 2 = 3, 3 ^ 3 = 0). Each poll appends another
        // copy until type 2028 appears; a failed append also ends the wait.
        await(() -> hasFrame(2028) || !append(file, frame));
        // Several copies may be dispatched, so every type-2028 frame must carry the payload, not
        // just the first.
        for (Object[] f : frames) if ((int) f[0] == 2028) assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) f[1]);
        // Detaching and rebroadcasting, then idling, lets the app close the accessory before the
        // next test.
        shadowOf(usb).setAttachedUsbAccessory(null);
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
