package app.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sj.baselibrary.activity.SeekPlaneActivity;
import com.sj.baselibrary.flightRecord.ui.DetailActivity;
import com.sj.baselibrary.flightRecord.ui.MainActivity;
import com.sj.baselibrary.model.FlyDetailInfoBean;
import com.sj.baselibrary.model.FlyInfoBean;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.model.ZoneSetting;
import com.sj.baselibrary.view.BottomTabFragment;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.hsfly.activity.ControlActivity;
import com.valdelix.macrochip.sj.de.gps.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.device.NetworkBinder;
import app.drone.FlightSettingSender;
import app.drone.FrameParser;
import app.drone.SettingsStore;
import app.flight.MainApplication;
import app.log.SharedPrefs;
import app.record.FlightRecordStore;

import dronestandin.DroneStandIn;

/** The settings sheet that the flight screen's more button opens, against the drone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSheetTest {

    DroneStandIn drone;
    ControlActivity screen;
    BottomTabFragment sheet;
    /**
     * EventBus may deliver off the test thread, so a copy-on-write list lets await read it while
     * events are still being added.
     */
    private final List<NotifyEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(NotifyEvent event) {
        events.add(event);
    }

    /**
     * NetworkBinder keeps its ConnectivityManager private. The first callback registered on its
     * shadow is taken as the app's network listener, so onAvailable and onLost act as Wi-Fi coming
     * and going.
     */
    static ConnectivityManager.NetworkCallback wifi() throws Exception {
        Field f = NetworkBinder.class.getDeclaredField("connectivityManager");
        f.setAccessible(true);
        return shadowOf((ConnectivityManager) f.get(NetworkBinder.getInstance())).getNetworkCallbacks().iterator().next();
    }

    /**
     * Polls for up to 8 s and fails instead of hanging. Each round idles the main looper, so work
     * posted there runs while the test waits on replies from other threads.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Idles the main looper after the click, so the handlers, fragment changes and dialogs the
     * click posted have run before the next check.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the most recently shown dialog, then idles through click().
     */
    static void confirm() {
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The sheet's tab with this id, selected; returns the shown tab's view. */
    View tab(int id) {
        // The other tabs' fragments stay added but hidden, so the first fragment that is not
        // hidden belongs to the tab just clicked.
        click(sheet.getView().findViewById(id));
        for (androidx.fragment.app.Fragment f : sheet.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) return f.getView();
        }
        throw new AssertionError();
    }

    /**
     * Scans the flight port's frames from newest to oldest and returns the latest one longer than
     * two bytes whose first two bytes match, or null if there is none. Callers also compare the
     * returned array by identity to tell whether anything new was sent.
     */
    byte[] lastFlight(int first, int second) {
        List<byte[]> all = drone.received(DroneStandIn.FLIGHT_PORT);
        for (int i = all.size() - 1; i >= 0; i--) {
            byte[] b = all.get(i);
            if (b.length > 2 && b[0] == (byte) first && b[1] == (byte) second) return b;
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("device.gateway", "127.0.0.1");
        MainApplication.protocol = ProtocolEnum.SJ;
        MainApplication.cameraMode = 0;
        drone = DroneStandIn.start(0);
        EventBus.getDefault().register(this);
        screen = Robolectric.buildActivity(ControlActivity.class).setup().get();
        wifi().onAvailable(ShadowNetwork.newInstance(1));
        await(() -> events.contains(NotifyEvent.NEW_DEVICE_TYPE_WIFI));
        click(screen.findViewById(R.id.more_btn));
        // The more button adds the sheet under the tag "setting", and tab() finds its views
        // through this reference.
        sheet = (BottomTabFragment) screen.getSupportFragmentManager().findFragmentByTag("setting");
    }

    @After
    public void tearDown() throws Exception {
        wifi().onLost(ShadowNetwork.newInstance(1));
        drone.stop();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void limitsAreSentAndStoredOnTheDronesAck() throws Exception {
        // The flight screen's start-up sends end first, so the apply starts a send thread of its own.
        FlightSettingSender sender = FlightSettingSender.getInstance();
        sender.finishSending();
        // sendThread is private. Joining it means no earlier send is still running when the apply
        // button starts its own.
        Field thread = FlightSettingSender.class.getDeclaredField("sendThread");
        thread.setAccessible(true);
        Thread running = (Thread) thread.get(sender);
        if (running != null) running.join();
        View limits = tab(R.id.tab_one);
        ((CompoundButton) limits.findViewById(R.id.limit_switch)).setChecked(false);
        // Confirms the dialog that turning off the limit switch opens; the checks below only hold
        // after this confirmation.
        confirm();
        // Unlocked, the speed bar stands at the 30 m/s that its label shows (minimum 10).
        assertEquals("30", ((TextView) limits.findViewById(R.id.speed_value)).getText().toString());
        assertEquals(30 - 10, ((SeekBar) limits.findViewById(R.id.speed_seek_bar)).getProgress());
        ((SeekBar) limits.findViewById(R.id.height_seek_bar)).setProgress(100 - 20);
        ((SeekBar) limits.findViewById(R.id.distance_seek_bar)).setProgress(90 - 10);
        ((SeekBar) limits.findViewById(R.id.speed_seek_bar)).setProgress(40 - 10);
        // The three bars above now stand for height 80 + 20 = 100 m, distance 80 + 10 = 90 m and
        // speed 30 + 10 = 40 m/s; apply sends the settings frame.
        click(limits.findViewById(R.id.apply_button));
        // SJ settings frame: height, distance / 2, return height, 0x20 for novice off.
        await(() -> {
            byte[] f = lastFlight(0x5A, 0x55);
            // A 12-byte frame starting 5A 55, with 6 in byte 3 and payload 100, 45, 40, 0x20; 45
            // is the 90 m distance halved.
            return f != null && f.length == 12 && f[3] == 6 && Arrays.equals(Arrays.copyOfRange(f, 4, 8), new byte[]{100, 45, 40, 0x20});
        });
        // The drone's ack may come only after the five sends, once the send thread has ended.
        running = (Thread) thread.get(sender);
        if (running != null) running.join();
        FrameParser.dispatchSettingPacket(screen, DroneStandIn.telemetryFrame(0x0B, new byte[]{0}));
        shadowOf(Looper.getMainLooper()).idle();
        SettingsStore store = SettingsStore.getInstance();
        assertEquals(100, store.getFlyAltitude());
        assertEquals(90, store.getDistance());
        assertEquals(40, store.getReturnAltitude());
        assertFalse(store.isNovice());
        assertEquals(View.GONE, limits.findViewById(R.id.apply_button).getVisibility());
    }

    /**
     * The id is appended to the log date, and that date later names the exported file, so flight
     * 2's file name ends in "02.txt".
     */
    static FlyInfoBean flight(long id, float maxDistance, int seconds, String address) {
        FlyInfoBean info = new FlyInfoBean();
        info.setDetail_id(id);
        info.setMaxDistance(maxDistance);
        info.setFlightDuration(seconds);
        info.setAddress(address);
        info.setLogDate("2026-12-16 10-0" + id);
        return info;
    }

    @Test
    public void statsTotalRecordsAndARecordIsReplayedAndExported() throws Exception {
        SettingsStore.getInstance().setUnit(10);
        FlightRecordStore store = new FlightRecordStore(screen);
        store.save(flight(1, 120, 60, "Spain"));
        store.save(flight(2, 80, 90, "Spain"));
        for (int i = 0; i < 3; i++) {
            // Three samples that all belong to flight 2; the ninth argument, 10 * i, is what
            // sample 1 shows as a height of 10.0 m.
            FlyDetailInfoBean d = new FlyDetailInfoBean(i, 0, 0, 0, 0, 0, 0, 0, 10 * i, 1, 5 * i, 0, 40.1, -3.7, 0);
            d.setDetail_id(2);
            store.save(d);
        }
        View stats = tab(R.id.tab_two);
        assertEquals("2", ((TextView) stats.findViewById(R.id.count_view)).getText().toString());
        // Totals over both flights: 120 + 80 = 200 m, 60 + 90 = 150 s = 2.5 min, and one address
        // shared by both, hence "1 places".
        assertEquals("200.0 m", ((TextView) stats.findViewById(R.id.distance_view)).getText().toString());
        assertEquals("2.5 min", ((TextView) stats.findViewById(R.id.duration_view)).getText().toString());
        assertEquals("1 places", ((TextView) stats.findViewById(R.id.address_view)).getText().toString());

        // The finder opens; the map, and so the drone marker, never gets ready under Robolectric.
        click(stats.findViewById(R.id.seek_plane_button));
        // The finder's started intent is built into a real activity only to check that its setup
        // completes.
        Robolectric.buildActivity(SeekPlaneActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        click(stats.findViewById(R.id.flight_record_button));
        Intent next = shadowOf(screen).getNextStartedActivity();
        MainActivity list = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // RecyclerView creates its rows only on measure and layout; without these steps
        // getChildAt(0) returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 1200);
        click(rows.getChildAt(0)); // newest first: flight 2
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        SeekBar seek = detail.findViewById(R.id.playback_seek_bar);
        // Three samples give a seek bar that runs 0 to 2.
        assertEquals(2, seek.getMax());
        seek.setProgress(1);
        assertEquals("10.0 m", ((TextView) detail.findViewById(R.id.height_text)).getText().toString());
        click(detail.findViewById(R.id.speed_button));
        seek.setProgress(0);
        click(detail.findViewById(R.id.play_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // one sample per 500 ms at 2x
        // Starting at sample 0, one step in 500 ms lands on sample 1.
        assertEquals(1, seek.getProgress());

        click(detail.findViewById(R.id.export_button));
        confirm();
        // The export is written to the detail screen's external cache under flight 2's log date,
        // and it parses back into a FlyInfoBean that holds all three samples.
        File file = new File(detail.getExternalCacheDir(), "2026-12-16 10-02.txt");
        FlyInfoBean exported = new Gson().fromJson(new String(Files.readAllBytes(file.toPath())), FlyInfoBean.class);
        assertEquals(3, exported.getData().size());
        // After the export the detail screen starts a share chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void switchesAreStoredAndReadByTheFlightScreen() {
        // Each click below stores its setting in SettingsStore right away, without any apply step,
        // and the asserts read the values straight back.
        View device = tab(R.id.tab_four);
        click(device.findViewById(R.id.switch_option2));
        click(device.findViewById(R.id.switch_option3));
        click(device.findViewById(R.id.radio_option1));
        click(device.findViewById(R.id.radio_value12));
        click(device.findViewById(R.id.toggle_view_one));
        SettingsStore store = SettingsStore.getInstance();
        assertFalse(store.isShowTextHint());
        assertFalse(store.isAudioOpen());
        assertEquals(5, store.getUnit());
        assertEquals(12, store.getWatermark());
        assertTrue(DeviceSettingsFragment.toggleOneOn);
        // Closing the sheet makes the flight screen read the settings again.
        click(sheet.getView().findViewById(R.id.btn_close));
        // After the close, unit 5 shows as "ft" on the flight screen.
        assertEquals("ft", ((TextView) screen.findViewById(R.id.height_unit_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.plane_alert_tv).getVisibility());
    }

    @Test
    public void noFlyZonesAreStoredAndTheWifiChannelIsSent() throws Exception {
        // A zone switch writes to SettingsStore on the click; turning off the military category
        // leaves the prison category shown.
        View zones = tab(R.id.tab_six);
        click(zones.findViewById(R.id.military_switch));
        ZoneSetting setting = SettingsStore.getInstance().getZoneSetting();
        assertFalse(setting.isShowMilitary());
        assertTrue(setting.isShowPrison());

        View wifi = tab(R.id.tab_seven);
        Spinner channels = wifi.findViewById(R.id.channel_spinner);
        channels.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        // The frame count is taken after the first selection's send, so the await below only
        // passes on a frame sent for the second selection. Index 5 is stored as channel "153".
        int sent = drone.received(DroneStandIn.BOARD_PORT).size();
        channels.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("153", SharedPrefs.getInstance(screen).getString("wifi_channel", ""));
        await(() -> drone.received(DroneStandIn.BOARD_PORT).size() > sent);
    }

    /** The firmware file the upgrade reads from the assets: the test's own, of this size. */
    static void firmwareAsset(String name, int size) throws Exception {
        // Packs one entry under assets/ into a temporary zip whose bytes run 0, 1, 2 and so on,
        // wrapping at 256, so packet contents can be predicted. addAssetPath is not public API and
        // is invoked by reflection, so the app's asset reads find a file of this name.
        File zip = File.createTempFile("firmware", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/" + name));
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) data[i] = (byte) i;
            out.write(data);
        }
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(MainApplication.getInstance2().getAssets(), zip.getPath());
    }

    /** A flight-controller firmware reply (58 FD index / 58 FE status), as FrameParser takes it. */
    void controllerReply(int type, int value) {
        byte[] frame = new byte[29];
        frame[0] = 0x58;
        frame[1] = (byte) type;
        frame[3] = (byte) value;
        frame[27] = (byte) value;
        // The frame goes straight to FrameParser, and idling the looper lets the UI effects of the
        // reply show before the caller checks them.
        FrameParser.dispatchControlPacket(screen, frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void startControllerUpgrade() throws Exception {
        // 130 bytes of firmware. HACK_FLY is set before the click, and the upgrade counts as
        // started once a 68 7E frame appears on the flight port.
        firmwareAsset("HF-SH-F1102R-215.022.1007-0x2ED1.app", 130);
        MainApplication.protocol = ProtocolEnum.HACK_FLY;
        click(tab(R.id.tab_four).findViewById(R.id.install_button));
        confirm();
        await(() -> lastFlight(0x68, 0x7E) != null);
    }

    @Test
    public void flightControllerUpgradeSendsEveryPacket() throws Exception {
        startControllerUpgrade();
        controllerReply(0xFE, 1); // accepted: packet 0 follows
        for (int index = 1; index <= 2; index++) {
            // Index replies 1 and 2 ask for the next packets in turn.
            controllerReply(0xFD, index);
        }
        final int last = 2;
        await(() -> {
            byte[] p = lastFlight(0x68, 0x7D);
            // Packet 2 is the last. Its payload from byte 7 starts 128, 129, then 0, so each
            // packet carries 64 firmware bytes: 0 to 63, 64 to 127, then the last two bytes
            // followed by zero.
            return p != null && p[3] == last && p[7] == (byte) 128 && p[8] == (byte) 129 && p[9] == 0;
        });
        // Status 0 after the last packet ends the upgrade with the success dialog.
        controllerReply(0xFE, 0);
        assertEquals(screen.getString(R.string.upgrade_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void flightControllerUpgradeStopsOnARefusal() throws Exception {
        startControllerUpgrade();
        // Status 6 right after the start shows the checksum-error toast.
        controllerReply(0xFE, 6);
        assertEquals(screen.getString(R.string.upgrade_checksum_error), ShadowToast.getTextOfLatestToast());
        // Other frames share the port; only the upgrade's own packets (68 7D) must stop.
        byte[] sent = lastFlight(0x68, 0x7D);
        Thread.sleep(300);
        // After 300 ms the newest 68 7D frame is still the same array, so no further packet went
        // out.
        assertSame(sent, lastFlight(0x68, 0x7D));
    }

    void startGimbalUpgrade() throws Exception {
        // 450 bytes of gimbal firmware. The label on tab five starts the upgrade, which sends FF
        // 53 frames on the flight port.
        firmwareAsset("YT-F22-11C9-22-12-12.bin", 450);
        click(tab(R.id.tab_five).findViewById(R.id.label_extra));
        await(() -> lastFlight(0xFF, 0x53) != null);
    }

    @Test
    public void gimbalUpgradeRunsToTheEnd() throws Exception {
        startGimbalUpgrade();
        for (int n = 1; n <= 3; n++) {
            final int number = n;
            await(() -> {
                byte[] p = lastFlight(0xFF, 0x53);
                // Packets 1 and 2 are 208 bytes and packet 3 is 58. With 8 bytes of framing each,
                // that is 200 + 200 + 50 = 450 firmware bytes. Byte 3 is 0x43 while packets go
                // out, and byte 6 holds the packet number.
                return p[3] == 0x43 && p[6] == number && p.length == (number == 3 ? 58 : 208);
            });
            // Each packet is acked on the board port with its number in the last byte before the
            // next packet is awaited.
            drone.sendBoard(new byte[]{(byte) 0xFF, 0x53, 0x54, 0x43, 0, 0, (byte) n});
        }
        // After the third ack a frame with 0x44 in byte 3 follows. The ack to that frame, carrying
        // 3, ends in the success toast.
        await(() -> lastFlight(0xFF, 0x53)[3] == 0x44);
        drone.sendBoard(new byte[]{(byte) 0xFF, 0x53, 0x54, 0x44, 3});
        await(() -> screen.getString(R.string.firmware_upgrade_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gimbalUpgradeStopsWhenAPacketIsNotTaken() throws Exception {
        startGimbalUpgrade();
        // No ack is sent, so 5 s of looper time lets the wait for one end in the upload-failed
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(screen.getString(R.string.firmware_upload_failed), ShadowToast.getTextOfLatestToast());
    }
}
