/*
 * Feeds DeviceManager raw 27-byte service-data payloads for two addresses. It checks that only
 * payloads starting with 0x0D create a device, that one address yields one DeviceState, and where
 * Basic ID types and later messages land in its fields. basicId builds a payload with 0x0D first,
 * the ID type in the high nibble of byte 3 and the ASCII ID from byte 4.
 */
package bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.DeviceState;

/** Which service data makes a drone, and where its messages go. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    private static byte[] basicId(int idType, String id) {
        byte[] data = new byte[27];
        data[0] = 0x0D;
        data[3] = (byte) (idType << 4);
        System.arraycopy(id.getBytes(), 0, data, 4, id.length());
        return data;
    }

    @Test
    public void keepsOneDronePerAddressAndSplitsBasicIdsByType() {
        List<DeviceState> updates = new ArrayList<>();
        DeviceManager manager = new DeviceManager(updates::add);
        byte[] other = basicId(1, "X");
        other[0] = 0x0C;
        // A first byte of 0x0C instead of 0x0D is dropped without any update reaching the
        // listener.
        manager.onServiceData("00:00:00:00:00:01", null, -50, other);
        assertTrue(updates.isEmpty());

        manager.onServiceData("00:00:00:00:00:02", "drone", -50, basicId(1, "SERIAL"));
        manager.onServiceData("00:00:00:00:00:02", "drone", -40, basicId(2, "CAA-REG"));
        manager.onServiceData("00:00:00:00:00:02", "drone", -45, basicId(1, "SERIAL2"));
        byte[] location = new byte[27];
        location[0] = 0x0D;
        location[2] = 0x10;
        manager.onServiceData("00:00:00:00:00:02", "drone", -45, location);

        assertEquals(1, manager.getDevices().size());
        // The address ending in 02 is keyed as 2L; the later type 1 ID replaced SERIAL, while the
        // type 2 ID went to a separate field.
        DeviceState drone = manager.devices.get(2L);
        assertEquals("SERIAL2", drone.cellInfo.getValue().getMessage());
        assertEquals("CAA-REG", drone.neighborCellInfo.getValue().getMessage());
        assertNull(drone.wifiInfo.getValue().latitude);
        assertNull(drone.wifiInfo.getValue().altitudeGeodetic);
        assertEquals(-45, drone.serviceInfo.getValue().rssi);
        assertEquals("4 messages", drone.serviceInfo.getValue().getExtra());
    }
}
