package device;

import androidx.lifecycle.MutableLiveData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import model.BluetoothInfo;
import model.CellInfo;
import model.DetailItem;
import model.NeighborCellInfo;
import model.ServiceInfo;

/**
 * One Remote-ID beacon heard over Bluetooth, as the detail screen shows it: its Basic ID and
 * Location messages (ASTM F3411, 25 bytes each, also inside a message pack), its signal and when
 * it was heard.
 */
public class DeviceState extends DetailItem {
    private static final int MESSAGE_SIZE = 25;
    private static final int TYPE_BASIC_ID = 0;
    private static final int TYPE_LOCATION = 1;
    private static final int TYPE_PACK = 0xF;

    /** The connection section: setting it again redraws its status and elapsed times. */
    public final MutableLiveData<ServiceInfo> liveData = serviceInfo;
    private final String address;
    private final long firstSeen = System.currentTimeMillis();
    private long lastSeen;
    private String name;
    private int rssi;
    private int messageCount;

    public DeviceState(String address) {
        this.address = address;
    }

    /** One advertisement: its device name, signal strength and the message at offset in data. */
    public void update(String name, int rssi, byte[] data, int offset) {
        this.name = name == null ? address : name;
        this.rssi = rssi;
        lastSeen = System.currentTimeMillis();
        apply(data, offset);
        gpsInfo.setValue(new BluetoothInfo("Bluetooth", this.name, rssi, address));
        refresh();
    }

    /** Republishes the connection section, whose status follows the time since the beacon was last heard. */
    public void refresh() {
        serviceInfo.setValue(new ServiceInfo(rssi, "Bluetooth", name, firstSeen, lastSeen, messageCount));
    }

    private void apply(byte[] data, int offset) {
        if (offset + MESSAGE_SIZE > data.length) {
            return;
        }
        int type = (data[offset] & 0xFF) >> 4;
        if (type == TYPE_PACK) {
            // A pack: message size, message count, then the messages.
            int size = data[offset + 1] & 0xFF;
            int count = data[offset + 2] & 0xFF;
            for (int i = 0; i < count && size == MESSAGE_SIZE; i++) {
                apply(data, offset + 3 + i * size);
            }
            return;
        }
        messageCount++;
        if (type == TYPE_BASIC_ID) {
            applyBasicId(data, offset);
        } else if (type == TYPE_LOCATION) {
            applyLocation(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), offset);
        }
    }

    /** A second Basic ID of another id type goes to the secondary section. */
    private void applyBasicId(byte[] data, int offset) {
        int idType = (data[offset + 1] & 0xFF) >> 4;
        int uaType = data[offset + 1] & 0x0F;
        String uasId = new String(data, offset + 2, 20, StandardCharsets.US_ASCII).trim();
        CellInfo first = cellInfo.getValue();
        MutableLiveData<CellInfo> target = first == null || first.getDetailOne() == idType ? cellInfo : neighborCellInfo;
        target.setValue(new CellInfo("Basic ID", "UAS ID", idType, uaType, uasId));
    }

    private void applyLocation(ByteBuffer data, int offset) {
        NeighborCellInfo info = new NeighborCellInfo();
        int flags = data.get(offset + 1) & 0xFF;
        info.status = flags >> 4;
        info.heightAboveGround = (flags & 4) != 0;
        info.direction = (data.get(offset + 2) & 0xFF) + ((flags & 2) != 0 ? 180 : 0);
        int speed = data.get(offset + 3) & 0xFF;
        info.speedHorizontal = speed == 255 ? null : (flags & 1) == 0 ? speed * 0.25f : speed * 0.75f + 255 * 0.25f;
        int vertical = data.get(offset + 4);
        info.speedVertical = vertical == 126 ? null : vertical * 0.5f;
        int latitude = data.getInt(offset + 5);
        int longitude = data.getInt(offset + 9);
        info.latitude = latitude == 0 && longitude == 0 ? null : latitude / 1e7;
        info.longitude = latitude == 0 && longitude == 0 ? null : longitude / 1e7;
        info.altitudePressure = altitude(data, offset + 13);
        info.altitudeGeodetic = altitude(data, offset + 15);
        info.height = altitude(data, offset + 17);
        info.verticalAccuracy = (data.get(offset + 19) & 0xFF) >> 4;
        info.horizontalAccuracy = data.get(offset + 19) & 0x0F;
        info.baroAccuracy = (data.get(offset + 20) & 0xFF) >> 4;
        info.speedAccuracy = data.get(offset + 20) & 0x0F;
        int timestamp = data.getShort(offset + 21) & 0xFFFF;
        info.timestamp = timestamp == 0xFFFF ? null : timestamp / 10f;
        info.timestampAccuracy = (data.get(offset + 23) & 0x0F) / 10f;
        wifiInfo.setValue(info);
    }

    /** Half metres above -1000 m; 0 (-1000 m) means unknown. */
    private static Float altitude(ByteBuffer data, int offset) {
        int raw = data.getShort(offset) & 0xFFFF;
        return raw == 0 ? null : raw * 0.5f - 1000;
    }
}
