/*
 * Lists drones seen over Bluetooth. onCreate checks for an adapter: it finishes when there is
 * none, asks the user to turn Bluetooth on when it is off, and otherwise loads the device map into
 * the view model, observes it for the count label and shows the drone fragment. Between onResume
 * and onPause it scans and, every second, refreshes each device and re-posts its LiveData value.
 */
package com.sj.baselibrary.bluetooth.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.Locale;
import java.util.Set;

import app.core.BaseActivity;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import bluetooth.BluetoothHelper;
import bluetooth.DeviceManager;

import device.DeviceState;

import ui.detail.DroneFragment;
import ui.detail.ItemsViewModel;

public class BluetoothActivity extends BaseActivity {
    private TextView countText;
    private ItemsViewModel viewModel;
    private DeviceManager deviceManager;
    private BluetoothHelper bluetoothHelper;
    private Handler handler;
    private Runnable refreshTask;

    /**
     * Reached from onCreate when Bluetooth is already on, or from onActivityResult after the user
     * enables it.
     */
    private void observeDevices() {


        // 将 DeviceManager 的设备状态转换为视图模型的数据
        viewModel.setItemsFromMap(deviceManager.getDevices());

        // 监听数据变化
        viewModel.getItems().observe(this, (Observer<Set>) items -> {
            // 更新 UI
            updateDroneCount(items);
        });
        showDroneFragment();

    }

    private void updateDroneCount(Set items) {
        if (items == null) return;
        // Locale.US keeps the digits ASCII. For example, a set of 3 items shows "Drones 3".
        countText.setText(String.format(Locale.US, "Drones %d", items.size()));
    }


    private void closeActivity(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_bluetooth);
        findViewById(IdRes.bluetooth_back).setOnClickListener(v -> closeActivity(v));

        countText = findViewById(IdRes.drone_count);

        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ItemsViewModel.class);

        deviceManager = new DeviceManager(new DeviceManager.DeviceListener() {
            @Override
            public void onDeviceUpdated(DeviceState device) {
                // Any single device update reloads the whole device map into the view model.
                viewModel.setItemsFromMap(deviceManager.getDevices());
            }
        });

        bluetoothHelper = new BluetoothHelper(this, deviceManager);


        BluetoothAdapter adapter = bluetoothHelper.getAdapter();
        //判断设备是否支持蓝牙
        if (adapter != null) {
            //判断蓝牙是否开启
            if (!adapter.isEnabled()) {
                // 请求开启蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The device list and fragment are set up once Bluetooth is on (onActivityResult).
                startActivityForResult(enableBtIntent, 1);
            } else {
                observeDevices();
            }
        } else {
            showToast(getString(ResourceIds.bluetooth_not_supported));
            finish();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            observeDevices();
        }
    }

    public void showDroneFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(IdRes.fragment_container, new DroneFragment())
                .commit();

    }

    @Override
    protected void onPause() {
        if (bluetoothHelper != null)
            bluetoothHelper.stopScan();
        // handler and refreshTask are first created in onResume, which always runs before onPause.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A new handler and task are made on each resume. The task re-posts itself every 1000 ms
        // until onPause removes it.
        handler = new Handler();
        refreshTask = this::refreshDevices;
        handler.post(refreshTask);

        if (bluetoothHelper != null)
            bluetoothHelper.startScan();
        super.onResume();
    }

    private void refreshDevices() {
        for (DeviceState device : deviceManager.devices.values()) {
            device.refresh();
            // Setting the same object again makes LiveData notify its observers, so changes made
            // in place by refresh() reach the UI.
            device.liveData.setValue(device.liveData.getValue());
        }
        handler.postDelayed(refreshTask, 1000);
    }
}
