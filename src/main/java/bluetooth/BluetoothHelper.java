/*
 * Wraps the platform's BLE scanner. The constructor looks up the adapter once, and startScan and
 * stopScan drive one scan with one shared callback. Each result, whether it arrives alone or in a
 * batch, goes through onResult to DeviceManager.onServiceData with the sender's address, its
 * advertised name, the signal strength and the service data under REMOTE_ID_SERVICE. On a device
 * without Bluetooth both scan calls do nothing.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.List;

/** Scans Bluetooth LE for Remote-ID beacons (service data of service 0xFFFA) and hands them to the DeviceManager. */
public class BluetoothHelper {
    /**
     * The 16-bit service FFFA written in the full Bluetooth base UUID form, which is the form
     * getServiceData looks up.
     */
    public static final ParcelUuid REMOTE_ID_SERVICE = ParcelUuid.fromString("0000fffa-0000-1000-8000-00805f9b34fb");

    private final BluetoothAdapter adapter;
    private final DeviceManager deviceManager;
    /**
     * One callback instance serves both start and stop, because stopScan only ends a scan when it
     * gets the same callback object that startScan was given.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onResult(result);
            }
        }
    };

    public BluetoothHelper(Context context, DeviceManager deviceManager) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // manager is checked for null before getAdapter is called, so construction itself does not
        // fail on a device without the Bluetooth service.
        this.adapter = manager == null ? null : manager.getAdapter();
        this.deviceManager = deviceManager;
    }

    /** Null where the device has no Bluetooth. */
    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    /** Does nothing while Bluetooth is off. */
    public void startScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            // Low-latency mode scans without pause. The null filter list lets every advertisement
            // through, and the filtering happens later in DeviceManager.
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(null, settings, scanCallback);
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    private BluetoothLeScanner getScanner() {
        // getBluetoothLeScanner returns null while Bluetooth is off, so the scanner is fetched
        // again on each call rather than cached.
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    private void onResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record != null) {
            // getServiceData returns null when the advertisement has no FFFA data;
            // DeviceManager.onServiceData drops null or short data.
            deviceManager.onServiceData(result.getDevice().getAddress(), record.getDeviceName(), result.getRssi(),
                    record.getServiceData(REMOTE_ID_SERVICE));
        }
    }
}
