package model;

import android.content.res.Resources;

import androidx.lifecycle.MutableLiveData;

import com.valdelix.macrochip.sj.de.gps.R;

/** A scanned drone as the detail screen shows it: one live value per detail section. */
public class DetailItem {
    public final MutableLiveData<CellInfo> cellInfo = new MutableLiveData<>();
    public final MutableLiveData<CellInfo> neighborCellInfo = new MutableLiveData<>();
    public final MutableLiveData<ServiceInfo> serviceInfo = new MutableLiveData<>();
    public final MutableLiveData<NeighborCellInfo> wifiInfo = new MutableLiveData<>();
    public final MutableLiveData<SimInfo> bluetoothInfo = new MutableLiveData<>();
    public final MutableLiveData<BluetoothInfo> gpsInfo = new MutableLiveData<>();
    public final MutableLiveData<GpsInfo> sensorInfo = new MutableLiveData<>();
    public final MutableLiveData<SensorInfo> locationInfo = new MutableLiveData<>();

    /** A section value as text, or "unknown" where the value is not known. */
    public static String label(Object value, Resources resources) {
        return value == null ? resources.getString(R.string.detail_unknown) : String.valueOf(value);
    }
}
