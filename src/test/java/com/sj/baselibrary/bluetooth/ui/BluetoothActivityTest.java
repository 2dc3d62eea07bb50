/*
 * Starts BluetoothActivity with Bluetooth enabled, takes the scan callback it registered with the
 * shadowed LE scanner and feeds it one hand-built advertisement. The test then checks the drone
 * count and the list row. After a click on the row, it checks the detail fields drawn from the
 * Basic ID and Location messages and from the scan result's RSSI and address.
 */
package com.sj.baselibrary.bluetooth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.bluetooth.BluetoothManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The Remote-ID scanner as the host starts it, fed by the shadowed BLE scanner. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {

    /** An advertisement: the 0xFFFA service data (app code 0x0D, counter) holding a pack of Basic ID and Location. */
    private static ScanResult beacon(BluetoothAdapter adapter) {
        // The pack is a 3-byte header (0xF2, message size 25, message count 2) followed by two
        // 25-byte message slots.
        ByteBuffer pack = ByteBuffer.allocate(3 + 2 * 25).order(ByteOrder.LITTLE_ENDIAN);
        pack.put((byte) 0xF2).put((byte) 25).put((byte) 2);
        // Setting the position to 3 + 25 leaves the rest of the first slot zero and starts the
        // Location message in the second slot.
        pack.put((byte) 0x02).put((byte) 0x12).put("SN-4711".getBytes()).position(3 + 25);
        // The little-endian order writes the ints and shorts low byte first; the assertions read
        // 481234567 and 115678901 back as coordinates starting 48.123456 and 11.56789, that is,
        // degrees times 1e7.
        pack.put((byte) 0x12).put((byte) 0x22).put((byte) 90).put((byte) 40).put((byte) 126)
                .putInt(481234567).putInt(115678901)
                .putShort((short) 2200).putShort((short) 2250).putShort((short) 2100)
                .put((byte) 0x33).put((byte) 0x21).putShort((short) 12345).put((byte) 2);
        byte[] data = pack.array();
        ByteBuffer ad = ByteBuffer.allocate(6 + data.length);
        // An AD structure: the length byte counts the 5 bytes from the 0x16 type through the
        // counter plus the pack, and 0xFA 0xFF is UUID 0xFFFA in little-endian order.
        ad.put((byte) (5 + data.length)).put((byte) 0x16).put((byte) 0xFA).put((byte) 0xFF)
                .put((byte) 0x0D).put((byte) 7).put(data);
        // parseFromBytes is not public API, so it is reached by reflection to turn the raw bytes
        // into a ScanRecord.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, ad.array()));
        return new ScanResult(adapter.getRemoteDevice("AA:BB:CC:00:11:22"), record, -61, 0);
    }

    @Test
    public void listsBeaconFromScanAndShowsItsFields() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        // setup() has already started a scan, so the first registered callback is the one the
        // activity uses.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, beacon(adapter));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Drones 1", ((TextView) activity.findViewById(R.id.drone_count)).getText().toString());
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        // The row text joins the Basic ID with the -61 RSSI passed to ScanResult.
        assertEquals("SN-4711  -61 dBm", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SN-4711", text(activity, R.id.primary_cell_message_text));
        assertEquals("1", text(activity, R.id.primary_cell_detail_one_text));
        assertEquals("Airborne", text(activity, R.id.code_text));
        assertTrue(text(activity, R.id.first_value_text).startsWith("48.123456"));
        assertTrue(text(activity, R.id.second_value_text).startsWith("11.56789"));
        assertEquals("125.0", text(activity, R.id.fourth_value_text));
        assertEquals("10.0", text(activity, R.id.sixth_value_text));
        assertEquals("270", text(activity, R.id.eighth_value_text));
        assertEquals("Unknown", text(activity, R.id.seventh_value_text));
        assertEquals("-61 dBm, Bluetooth", text(activity, R.id.signal_text));
        assertEquals("AA:BB:CC:00:11:22", text(activity, R.id.address_text));
    }

    private static String text(BluetoothActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
