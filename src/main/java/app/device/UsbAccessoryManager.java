/*
 * Finds an attached USB accessory whose manufacturer string equals a fixed value, asks the user
 * for access when it lacks permission, and reports connect and disconnect through a
 * ConnectionListener. After register, a USB state broadcast starts a short polling scan. The first
 * poll that sees the accessory stops the scan and either sends a permission request or calls
 * onConnected. The permission reply arrives as a second broadcast, which re-checks the accessory.
 * An atomic 0/1 flag makes the scan report a change only when it flips, and the last matching
 * accessory is cached for openAccessory.
 */
package app.device;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.DeviceApplication;
import app.log.Logger;
import logging.AppLogger;
import callbacks.ConnectionListener;
import transport.NetworkType;

/**
 * USB外设连接的管理者
 */
public class UsbAccessoryManager {

    //自定义的厂商信息
    private final String manufacturer = "vison";

    //使用线程安全的Map存储USB外设
    private final ConcurrentHashMap<String, UsbAccessory> accessories = new ConcurrentHashMap<>();

    //静态对象
    private static volatile UsbAccessoryManager instance;

    //定义一个监听器
    private final UsbAccessoryListener listener;

    //状态标记Atomic 竞争的情况下只会有一个线程操作成功
    private final AtomicInteger scanState = new AtomicInteger(0);

    //系统的 USB 管理类
    private final UsbManager usbManager;

    /**
     * Set by register; unregister only unregisters it when register has run.
     */
    private UsbReceiver receiver;

    //最大扫描次数
    private int maxScanCount = 20;
    /**
     * Counts polls of the current scan and is reset only when startScanning builds a new executor.
     * The scan stops once the count reaches maxScanCount, so one scan runs at most 20 polls: the
     * first after 10 ms, then one every 300 ms, about 5.7 s in total.
     */
    private int scanCount = 0;

    //执行挂载信号的扫描任务
    private ScheduledExecutorService scanner;

    //开始扫描的任务
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the scanner's single thread; findAccessory also refreshes the cached
            // accessory as a side effect.
            UsbAccessory accessory = findAccessory();
            //存在时
            if (accessory != null) {
                Logger.logValue("有USB设备 状态：", scanState.get());
                 // Only the poll that moves the flag from 0 to 1 acts, so an accessory that stays
                 // plugged in is not reported again by later polls or later scans.
                 if (scanState.compareAndSet(0, 1)) {
                    //结束扫描-连接成功了
                    stopScanning();
                    //检测是否有权限
                    if (!hasPermission(accessory)) {
                        //请求权限
                        requestPermission(accessory);
                    } else {
                        //有读取权限，初始化
                         if (callback != null) {
                             // With permission already granted the connection is reported at once;
                             // otherwise onConnected waits for the permission broadcast handled in
                             // onPermissionResult.
                             callback.onConnected(NetworkType.USB);
                         }
                    }
                }
            } else {
                //未找到设备
                Logger.logValue("无USB设备", scanState.get());
                // A disconnect is reported only after a recorded connect, and it moves the flag
                // back to 0 so the next appearance can connect again.
                if (scanState.compareAndSet(1, 0)) {
                    if (callback != null) {
                        callback.onDisconnected(NetworkType.USB);
                    }
                }
            }
            //自增1
            scanCount++;
            //超过最大值 结束
            if (scanCount >= maxScanCount) {
                //结束扫描
                stopScanning();
            }
        }
    };

    /**
     * Set by register and null before it, hence the null check before every call.
     */
    private ConnectionListener callback;

    /**
     * Private so instances come only from getInstance; it takes the USB service from the
     * application context and builds the listener that the broadcast receiver forwards to.
     */
    private UsbAccessoryManager() {
        //appContext
        this.usbManager = (UsbManager) DeviceApplication.getInstance().getSystemService(Context.USB_SERVICE);
        //监听广播
        this.listener = new UsbAccessoryListener() {
            //用户操作后
            @Override
            public void onPermissionResult() {
                //获取连接的设备
                UsbAccessory accessory = findAccessory();
                // Looks the accessory up again instead of reusing the one the request was made
                // for, so the answer is checked against what is attached now.
                Logger.logValue("onUsbAccessoryPermission ", accessory);
                if (accessory != null) {
                    // A denied request only logs and reports nothing to the callback.
                    if (hasPermission(accessory)) {
                        Logger.log("用户授权成功,开始通信");
                        AppLogger.getInstance().write("用户授权USB外设权限成功");
                        //有读取权限，初始化
                         if (callback != null) {
                             callback.onConnected(NetworkType.USB);
                         }
                    } else {
                        Logger.log("用户授权失败！请授权USB外设权限");
                        AppLogger.getInstance().write("用户授权失败！请授权USB外设权限");
                    }
                } else {
                    // The accessory disappeared before the user answered, so the loss is reported
                    // directly without consulting the scan flag.
                    if (callback != null) {
                        callback.onDisconnected(NetworkType.USB);
                    }
                }
            }

            //状态改变时
            @Override
            public void onStateChanged() {
                //开始扫描
                startScanning();
            }
        };
    }

    /**
     * 查找已连接的USB配件
     *
     * @return 匹配厂商的USB配件，没有时返回 null
     */
    private UsbAccessory findAccessory() {
        // getAccessoryList returns null when nothing is attached, so null and empty both mean no
        // accessory, and the cache is cleared.
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories == null || accessories.length == 0) {
            //移除所有元素
            this.accessories.clear();
            return null;
        }
        //筛选USB设备
        this.accessories.remove(manufacturer);
        for (UsbAccessory accessory : accessories) {
            // The first accessory whose manufacturer matches is stored. If the list is non-empty
            // but has no match, null is returned.
            if (manufacturer.equals(accessory.getManufacturer())) {
                this.accessories.put(manufacturer, accessory);
                Logger.logValue("获取到USB设备", accessory.toString());
                break;
            }
        }
        // The map is keyed only by the manufacturer string, so it holds at most one accessory.
        return this.accessories.get(manufacturer);
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built manager, and the lock stops two first callers from each building one.
     */
    public static UsbAccessoryManager getInstance() {
        if (instance == null) {
            synchronized (UsbAccessoryManager.class) {
                if (instance == null) {
                    instance = new UsbAccessoryManager();
                }
            }
        }
        return instance;
    }


    /**
     * 是否有读写的权限
     *
     * @param accessory USB配件
     * @return TRUE 有权限 FALSE 没权限
     */
    private boolean hasPermission(UsbAccessory accessory) {
        return usbManager.hasPermission(accessory);
    }

    /**
     * 请求USB的读取权限
     *
     * @param accessory {@link UsbAccessory}
     */
    private void requestPermission(UsbAccessory accessory) {
        Logger.log("请求USB配件的权限");
        // This action must match the one register adds to the filter, or the user's answer never
        // reaches onPermissionResult.
        Intent intent = new Intent("com.valdelix.usb.permission");
        // The reply is handled without reading any extras from it, because onPermissionResult
        // calls hasPermission again instead.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(DeviceApplication.getInstance(), 200, intent, PendingIntent.FLAG_IMMUTABLE);
        usbManager.requestPermission(accessory, pendingIntent);
    }

    /**
     * 开始扫描设备
     */
    private synchronized void startScanning() {
        // A running scan is left alone, so repeated state broadcasts neither reset the count nor
        // start a second executor. The method is synchronized with stopScanning because scans
        // start on the broadcast thread and stop on the scanner thread.
        if (scanner == null || scanner.isShutdown()) {
            Logger.log("开始扫描USB设备");
            scanCount = 0;
            scanner = Executors.newSingleThreadScheduledExecutor();
            scanner.scheduleAtFixedRate(scanTask, 10, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 在使用后停止扫描
     */
    private synchronized void stopScanning() {
        if (scanner != null && !scanner.isShutdown()) {
            Logger.log("停止扫描USB设备");
            // shutdown lets the poll in progress finish, including the one calling this method,
            // and cancels later periodic runs. Clearing the field lets startScanning build a fresh
            // executor.
            scanner.shutdown();
            scanner = null;
        }
    }

    /**
     * 打开 USB Accessory 设备并返回对应的 ParcelFileDescriptor
     *
     * @return ParcelFileDescriptor, 若失败则返回 null
     */
    public ParcelFileDescriptor openAccessory() {
        // Uses the accessory cached by the last findAccessory call rather than asking the system
        // again, so it returns null until a match has been found.
        UsbAccessory accessory = getAccessory();
        if (accessory != null && hasPermission(accessory)) {
            try {
                // Any exception from opening is logged and becomes a null result.
                return usbManager.openAccessory(accessory);
            } catch (Exception e) {
                Logger.logError("Failed to open USB accessory", e.getMessage());
            }
        }
        return null;
    }

    /**
     * 返回当前已连接的USB设备
     *
     * @return USB配件
     */
    public UsbAccessory getAccessory() {
        return accessories.get(manufacturer);
    }

    /**
     * Stores the callback and registers a new receiver for the USB state action and the permission
     * action; no scan starts until a state broadcast arrives.
     */
    public void register(ConnectionListener callback) {
        this.callback = callback;
        receiver = new UsbReceiver(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_STATE");
        filter.addAction("com.valdelix.usb.permission");
        // From API 26 the overload with flags marks the receiver exported, so broadcasts sent from
        // outside the app, such as the system's USB state change, are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DeviceApplication.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            DeviceApplication.getInstance().registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns the manager to its starting state: receiver removed, scan stopped, cache emptied and
     * the flag at 0, so the next accessory plugged in is reported as a new connection.
     */
    public void unregister() {
        //注销消息
        if (receiver != null) {
            DeviceApplication.getInstance().unregisterReceiver(receiver);
        }
        //停止扫描
        stopScanning();
        //清除所有设备
        accessories.clear();
        scanState.set(0);
    }

    /**
     * USB 对象监听器
     */
    public interface UsbAccessoryListener {
        /**
         * 用户权限返回后
         */
        void onPermissionResult();

        /**
         * 外设状态发生改变
         */
        void onStateChanged();
    }

    /**
     * USB广播事件
     */
    private static class UsbReceiver extends BroadcastReceiver {
        private final UsbAccessoryListener listener;

        public UsbReceiver(UsbAccessoryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Catching every exception keeps a failure in the listener, for example while starting
            // a scan, inside onReceive, where it is only logged.
            try {
                String action = intent.getAction();
                Logger.logValue("onReceive ", action);
                // Only the two actions added in register are handled; any other action is logged
                // and ignored.
                if ("android.hardware.usb.action.USB_STATE".equals(action)) {
                    listener.onStateChanged();
                } else if ("com.valdelix.usb.permission".equals(action)) {
                    //用户授权
                    Logger.log("ACTION_USB_PERMISSION ");
                    listener.onPermissionResult();
                }
            } catch (Exception e) {
                Logger.logError("UsbReceiver", "Error receiving USB broadcast", e);
            }
        }
    }
}
