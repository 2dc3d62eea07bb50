package ui.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q_2;
import androidx.lifecycle.y_2;

import model.BluetoothInfo;
import model.CellInfo;
import model.DetailItem;
import model.GpsInfo;
import model.NeighborCellInfo;
import model.SensorInfo;
import model.ServiceInfo;
import model.SimInfo;

/**
 * Turns one selected DetailItem into separate LiveData fields, one per detail section, each built
 * by y_2.a from selectedItem and a selector that returns a LiveData held on the item.
 */
public class DetailViewModel extends ViewModel {
    private final q_2<DetailItem> selectedItem = new q_2<>();

    /**
     * A细胞
     */
    public final LiveData<CellInfo> cellInfo = y_2.a(selectedItem, DetailViewModel::selectCellInfo);

    /**
     * Selectors are static and read the item without a null check, so selectedItem should only
     * receive non-null items.
     */
    private static LiveData<CellInfo> selectCellInfo(DetailItem item) {
        return item.cellInfo;
    }

    /**
     * B细胞
     */
    public final LiveData<CellInfo> neighborCellInfo = y_2.a(selectedItem, DetailViewModel::selectNeighborCellInfo);

    private static LiveData<CellInfo> selectNeighborCellInfo(DetailItem item) {
        return item.neighborCellInfo;
    }

    /**
     * 服务信息
     */
    public final LiveData<ServiceInfo> serviceInfo = y_2.a(selectedItem, DetailViewModel::selectServiceInfo);

    private static LiveData<ServiceInfo> selectServiceInfo(DetailItem item) {
        return item.serviceInfo;
    }

    public final LiveData<NeighborCellInfo> wifiInfo = y_2.a(selectedItem, DetailViewModel::selectWifiInfo);

    private static LiveData<NeighborCellInfo> selectWifiInfo(DetailItem item) {
        return item.wifiInfo;
    }

    public final LiveData<SimInfo> bluetoothInfo = y_2.a(selectedItem, DetailViewModel::selectBluetoothInfo);

    private static LiveData<SimInfo> selectBluetoothInfo(DetailItem item) {
        return item.bluetoothInfo;
    }

    public final LiveData<BluetoothInfo> gpsInfo = y_2.a(selectedItem, DetailViewModel::selectGpsInfo);

    private static LiveData<BluetoothInfo> selectGpsInfo(DetailItem item) {
        return item.gpsInfo;
    }

    public final LiveData<GpsInfo> sensorInfo = y_2.a(selectedItem, DetailViewModel::selectSensorInfo);

    private static LiveData<GpsInfo> selectSensorInfo(DetailItem item) {
        return item.sensorInfo;
    }

    public final LiveData<SensorInfo> locationInfo = y_2.a(selectedItem, DetailViewModel::selectLocationInfo);

    private static LiveData<SensorInfo> selectLocationInfo(DetailItem item) {
        return item.locationInfo;
    }

    /**
     * 设置项目
     * @param item 项目
     */
    public void setItem(DetailItem item) {
        // This is the only place selectedItem changes, and every public field follows from it.
        selectedItem.m(item);
    }
}
