package bluetooth;

import java.util.concurrent.ConcurrentHashMap;

import device.DeviceState;
import model.DetailItem;

/** Keeps the Remote-ID beacons heard, by Bluetooth address, and tells its listener of each update. */
public class DeviceManager {
    /** The first byte of every Remote-ID beacon's service data (then a message counter and the message). */
    private static final int APP_CODE = 0x0D;

    public final ConcurrentHashMap<Long, DeviceState> devices = new ConcurrentHashMap<>();
    private final DeviceListener listener;

    public interface DeviceListener {
        void onDeviceUpdated(DeviceState device);
    }

    public DeviceManager(DeviceListener listener) {
        this.listener = listener;
    }

    public ConcurrentHashMap<Long, DetailItem> getDevices() {
        return new ConcurrentHashMap<>(devices);
    }

    /** Service data that is not a Remote-ID beacon's is ignored. */
    public void onServiceData(String address, String name, int rssi, byte[] data) {
        if (data == null || data.length < 2 || (data[0] & 0xFF) != APP_CODE) {
            return;
        }
        long id = Long.parseLong(address.replace(":", ""), 16);
        DeviceState device = devices.get(id);
        if (device == null) {
            device = new DeviceState(address);
            devices.put(id, device);
        }
        device.update(name, rssi, data, 2);
        listener.onDeviceUpdated(device);
    }
}
