package model;

import androidx.lifecycle.MutableLiveData;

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
}
