/*
 * Exposes the sections of whichever DetailItem was last passed to setItem as stable LiveData
 * fields, so observers keep one registration across item changes. selectedItem is the single
 * input, and each public field follows the matching LiveData of the current item through a static
 * selector.
 */
package ui.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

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
 * by Transformations.switchMap from selectedItem and a selector that returns a LiveData held on the item.
 */
public class DetailViewModel extends ViewModel {
    /**
     * Declared before the derived fields because field initializers run top to bottom; placed
     * below them, switchMap would receive a null source.
     */
    private final MutableLiveData<DetailItem> selectedItem = new MutableLiveData<>();

    /**
     * A细胞
     */
    public final LiveData<CellInfo> cellInfo = Transformations.switchMap(selectedItem, DetailViewModel::selectCellInfo);

    /**
     * Returns the item's own LiveData rather than a value, so later updates on that item reach
     * observers until another item is selected.
     */
    private static LiveData<CellInfo> selectCellInfo(DetailItem item) {
        return item.cellInfo;
    }

    /**
     * B细胞
     */
    public final LiveData<CellInfo> neighborCellInfo = Transformations.switchMap(selectedItem, DetailViewModel::selectNeighborCellInfo);

    private static LiveData<CellInfo> selectNeighborCellInfo(DetailItem item) {
        return item.neighborCellInfo;
    }

    /**
     * 服务信息
     */
    public final LiveData<ServiceInfo> serviceInfo = Transformations.switchMap(selectedItem, DetailViewModel::selectServiceInfo);

    private static LiveData<ServiceInfo> selectServiceInfo(DetailItem item) {
        return item.serviceInfo;
    }

    /**
     * Each field mirrors the same-named DetailItem field, and the element types differ from the
     * names: wifiInfo carries NeighborCellInfo, bluetoothInfo SimInfo, gpsInfo BluetoothInfo,
     * sensorInfo GpsInfo and locationInfo SensorInfo.
     */
    public final LiveData<NeighborCellInfo> wifiInfo = Transformations.switchMap(selectedItem, DetailViewModel::selectWifiInfo);

    private static LiveData<NeighborCellInfo> selectWifiInfo(DetailItem item) {
        return item.wifiInfo;
    }

    public final LiveData<SimInfo> bluetoothInfo = Transformations.switchMap(selectedItem, DetailViewModel::selectBluetoothInfo);

    private static LiveData<SimInfo> selectBluetoothInfo(DetailItem item) {
        return item.bluetoothInfo;
    }

    public final LiveData<BluetoothInfo> gpsInfo = Transformations.switchMap(selectedItem, DetailViewModel::selectGpsInfo);

    private static LiveData<BluetoothInfo> selectGpsInfo(DetailItem item) {
        return item.gpsInfo;
    }

    public final LiveData<GpsInfo> sensorInfo = Transformations.switchMap(selectedItem, DetailViewModel::selectSensorInfo);

    private static LiveData<GpsInfo> selectSensorInfo(DetailItem item) {
        return item.sensorInfo;
    }

    public final LiveData<SensorInfo> locationInfo = Transformations.switchMap(selectedItem, DetailViewModel::selectLocationInfo);

    private static LiveData<SensorInfo> selectLocationInfo(DetailItem item) {
        return item.locationInfo;
    }

    /**
     * 设置项目
     * @param item 项目
     */
    public void setItem(DetailItem item) {
        // setValue must run on the main thread; a null item would reach every selector and fail on
        // the field access.
        selectedItem.setValue(item);
    }
}
