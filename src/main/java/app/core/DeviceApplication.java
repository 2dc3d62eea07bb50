/*
 * Runs the app-wide link to an external device over Wi-Fi or USB. Listeners registered in onCreate
 * report links, and deviceListener.onConnected opens the matching transport, creates the
 * DeviceInfoManager session and polls for device info every 500 ms until the session reports a
 * device. Bytes from every transport arrive in dataListener, which posts them to mainHandler so
 * onTcpData and onUdpData run on the main thread; there UDP data lets the session detect the
 * device type and fire newDeviceListener. Outgoing commands prefer USB when it is connected and
 * otherwise go to the Wi-Fi gateway, and exitApp tears all of this down before posting a process
 * kill.
 */
package app.core;

import android.app.Application;
import android.content.ContentValues;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.sdk.VNDK;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import callbacks.ActivityTracker;
import callbacks.ConnectionListener;
import callbacks.DeviceStateListener;
import callbacks.FrameListener;
import callbacks.LinkStateListener;
import callbacks.MessageListener;
import media.CountrySync;
import app.device.ConnectionManager;
import app.device.DeviceInfoManager;
import app.device.NetworkBinder;
import app.device.UdpMessageDispatcher;
import app.device.UsbAccessoryManager;
import transport.NetworkType;
import transport.TransportType;
import logging.AppLogger;
import log.LogSaveType;
import net.ServerConnection;
import net.TcpConnection;
import net.UdpConnection;
import player.FrameTiming;
import usb.UsbCommands;
import usb.UsbStreamChannel;
import app.log.AppUtils;
import app.log.ByteConverter;
import app.log.CrashHandler;
import app.log.Logger;
import app.stream.VideoStreamManager;

public class DeviceApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static DeviceApplication instance;
    /**
     * Stays empty until createRootDir fills it with the app's DCIM folder path, which then always
     * ends with a slash.
     */
    public static String rootPath = "";
    /**
     * Wi-Fi interface address in WifiInfo's int form; stopWifiConnection resets it to 0.
     */
    public int localIp;

    /**
     * Resolved from deviceIp in startWifiConnection and nulled by stopWifiConnection;
     * sendUdpToGateway passes it on as it is.
     */
    public InetAddress gatewayAddress;

    /**
     * Dotted gateway address of the Wi-Fi device, cleared by stopWifiConnection and used for the
     * UDP client and the video stream.
     */
    public static String deviceIp;
    /**
     * Runs boardInfoTask; null or shut down means polling is off, which startBoardInfoThread
     * checks before creating a new executor.
     */
    private ScheduledExecutorService boardExecutor;
    private final Handler mainHandler;
    private final Runnable boardInfoTask;
    private ActivityTracker activityTracker;
    /**
     * Receives numeric event codes through onFrame; every call site in this class checks it for
     * null first.
     */
    public FrameListener deviceCallback;

    public DeviceApplication() {
        // Handler(Callback) binds to the looper of the constructing thread, the main thread for an
        // Application, so everything posted here runs there.
        mainHandler = new Handler(this::dispatchMessage);
        boardInfoTask = this::requestDeviceInfo;
    }

    /**
     * Codes 101 to 103 carry received bytes (103 also a length in arg1); 110 to 113 drive exit,
     * kill and background or foreground logging. Returning false lets Handler.handleMessage run as
     * well, which does nothing on a plain Handler.
     */
    private boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case 101:
                onTcpData((byte[]) msg.obj);
                break;
            case 102:
                onUdpData((byte[]) msg.obj);
                break;
            case 103:
                onUsbData((byte[]) msg.obj, msg.arg1);
                break;
            case 110:
                exitApp();
                break;
            case 111:
                killApp();
                break;
            case 112:
                onEnterBackground();
                break;
            case 113:
                onEnterForeground();
                break;
        }
        return false;
    }

    /**
     * Polling body run every 500 ms on boardExecutor; once the session reports a device it returns
     * before sending, so the loop idles until stopBoardInfoThread ends it.
     */
    private void requestDeviceInfo() {
        if (isDeviceConnected()) return;
        AppLogger.getInstance().log("发送获取设备信息命令");
        CountrySync.sendDeviceInfoRequest();
    }

    private void killApp() {
        Logger.info("杀死应用进程");
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Creates the USB channel once; a call while usbClient is set does nothing. Errors are only
     * printed.
     */
    private void startUsbConnection() {
        try {
            if (this.usbClient == null) {
                usbClient = new UsbStreamChannel(this.dataListener, this.mainHandler);
                usbClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWifiConnection() {
        // Any exception, for instance from resolving deviceIp, is printed and skips every later
        // step, so the clients after the failing line are not created.
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // The system property "device.gateway" replaces the DHCP gateway; runs and tests set it to 127.0.0.1.
            deviceIp = System.getProperty("device.gateway");
            // Without the property, the DHCP gateway int is turned into dotted text by
            // ByteConverter.
            if (deviceIp == null) deviceIp = ByteConverter.intToIp(dhcpInfo.gateway);
            gatewayAddress = InetAddress.getByName(deviceIp);
            localIp = wifiInfo.getIpAddress();

            // The TCP and server clients are kept if already present, but a new UdpConnection
            // replaces udpClient on each call; it is started later, in onLinkUp for Wi-Fi.
            if (this.wifiClient == null) {
                this.wifiClient = new TcpConnection(this.dataListener);
                wifiClient.setLocalIp(localIp);
                this.wifiClient.start();
            }
            if (this.heartbeatClient == null) {
                this.heartbeatClient = new ServerConnection(this.dataListener);
                this.heartbeatClient.start();
            }
            // Port 8888 is the same port onLinkUp gives the video stream for Wi-Fi.
            this.udpClient = new UdpConnection(this.dataListener, deviceIp, 8888);
            if (deviceCallback != null)
                deviceCallback.onFrame(2015, null);

            Logger.debug("wifi info:", localIp, deviceIp, wifiInfo.toString());
            AppLogger.getInstance().write("wifi info:" + wifiInfo + "\nDhcpInfo:" + dhcpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Link callbacks from NetworkBinder and UsbAccessoryManager, both registered in initManagers.
     */
    private final ConnectionListener deviceListener = new ConnectionListener() {
        @Override
        public void onConnected(NetworkType type) {
            // A second link coming up while a session already has a device is only logged, so the
            // first link keeps the session.
            if (isDeviceConnected()) {
                AppLogger.getInstance().log("device connection 已有设备正通信中：" + type);
                return;
            }
            AppLogger.getInstance().log("device connection：" + type);
            if (type == NetworkType.USB) {
                startUsbConnection();
            } else if (type == NetworkType.WIFI) {
                startWifiConnection();
            }

            // The session survives until a matching disconnect or exitApp nulls it, so a reconnect
            // before then reuses it.
            if (session == null) {
                session = new DeviceInfoManager();
            }
            ConnectionManager.getInstance().start();
            // Polling starts here and stops when onLinkUp identifies the device, on a matching
            // disconnect, or at exit.
            startBoardInfoThread();
            EventBus.getDefault().post(NotifyEvent.DEVICE_CONNECTED);
            if (deviceCallback != null)
                deviceCallback.onFrame(2014, null);
        }

        @Override
        public void onDisconnected(NetworkType type) {
            try {
                AppLogger.getInstance().log("device disconnection：" + type + " " + (session != null ? session.getConnectionType() : null));
                if (type == NetworkType.USB) {
                    stopUsbConnection();
                } else if (type == NetworkType.WIFI) {
                    stopWifiConnection();
                }
                // Only tear down the session when the link that carried it went away
                if (session != null && type == session.getConnectionType()) {
                    // Play configuration and polling are cleared before the disconnect event and
                    // callback go out.
                    PlayInfo.initConfigure();
                    stopBoardInfoThread();
                    if (session != null) {
                        session = null;
                    }
                    EventBus.getDefault().post(NotifyEvent.DEVICE_DISCONNECTED);
                    if (deviceCallback != null)
                        deviceCallback.onFrame(2013, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by every transport client; it only records the link and hands the bytes to
     * mainHandler, so parsing happens on the main thread.
     */
    private final MessageListener dataListener = new MessageListener() {
        @Override
        public void onMessage(TransportType transportType, NetworkType networkType, byte[] data) {
            try {
                // Records the link the latest data came in on; onDisconnected compares against it
                // to decide whether the session is torn down.
                if (session != null)
                    session.setConnectionType(networkType);

                // Any incoming data stops the ConnectionManager that onConnected started.
                ConnectionManager.getInstance().stop();
                // TCP becomes message 101 and UDP 102; other transport types are dropped here.
                if (transportType == TransportType.TCP) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(101, data));
                } else if (transportType == TransportType.UDP) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(102, data));
                }
            } catch (Exception e) {
                Logger.error("onHandleData : " + e.getMessage());
                AppLogger.getInstance().logError(e);
            }
        }
    };

    /**
     * Fired by the session from onUdpData once it recognises the device type.
     */
    private final LinkStateListener newDeviceListener = new LinkStateListener() {
        @Override
        public void onLinkUp(NetworkType type) {
            AppLogger.getInstance().log("有新设备，设备类型= " + type);
            if (type == NetworkType.WIFI) {
                // udpClient exists only after startWifiConnection, so a Wi-Fi link announced
                // without it skips the UDP start.
                if (udpClient != null) {
                    udpClient.start();
                }
                VideoStreamManager.getInstance().initConnection(deviceIp, 8888, 2000);
                EventBus.getDefault().post(NotifyEvent.NEW_DEVICE_TYPE_WIFI);
            } else if (type == NetworkType.USB) {
                // USB takes priority: an open Wi-Fi client is shut down before USB video is wired
                // up.
                if (wifiClient != null && wifiClient.isConnected()) {
                    AppLogger.getInstance().log("关闭Wi-Fi的通信，优先USB");
                    stopWifiConnection();
                }
                VideoStreamManager.getInstance().setRenderer(usbClient);
                EventBus.getDefault().post(NotifyEvent.NEW_DEVICE_TYPE_USB);
            }
            EventBus.getDefault().post(NotifyEvent.HAS_NEW_DEVICE_CONNECT);
            // The device is identified, so the info polling started in onConnected is no longer
            // needed.
            stopBoardInfoThread();
            onNewDeviceFound(type);
        }

        @Override
        public void onLinkDown() {
            // Only the Wi-Fi client is refreshed; with no client this does nothing.
            if (wifiClient != null) {
                wifiClient.refresh();
            }
        }
    };

    /**
     * Link health events from ConnectionManager, set in initManagers; each forwards a code to
     * deviceCallback when one is set.
     */
    private final DeviceStateListener deviceStateListener = new DeviceStateListener() {
        @Override
        public void onConnectionLost() {
            if (deviceCallback != null)
                deviceCallback.onFrame(2031, null);
        }

        @Override
        public void onConnectionRestored() {
            // After recovery the play configuration is reset and polling restarts, so device info
            // is fetched again.
            PlayInfo.initConfigure();
            startBoardInfoThread();
            if (deviceCallback != null)
                deviceCallback.onFrame(2030, null);
        }

        @Override
        public void onConnectionSuccess() {
            if (deviceCallback != null)
                deviceCallback.onFrame(2029, null);
        }
    };

    private void startBoardInfoThread() {
        if (boardExecutor == null || boardExecutor.isShutdown()) {
            AppLogger.getInstance().log("开启获取板信息线程");
            boardExecutor = Executors.newSingleThreadScheduledExecutor();
            // First request after 10 ms, then every 500 ms, about two requests a second until
            // requestDeviceInfo finds a device or the executor is shut down.
            boardExecutor.scheduleAtFixedRate(boardInfoTask, 10, 500, TimeUnit.MILLISECONDS);
        }
    }

    private void stopBoardInfoThread() {
        if (boardExecutor != null) {
            AppLogger.getInstance().log("关闭获取板信息线程");
            // shutdown keeps the periodic task from running again, and nulling the field lets
            // startBoardInfoThread create a fresh executor.
            boardExecutor.shutdown();
            boardExecutor = null;
        }
    }

    /**
     * Sends through wifiClient, so these commands go nowhere while Wi-Fi is down; failures are
     * logged, not thrown.
     */
    private void sendUdp(InetAddress address, int port, byte[] buff) {
        try {
            if (wifiClient != null && wifiClient.isConnected()) {
                wifiClient.sendTo(buff, address, port);
            }
        } catch (Exception e) {
            Logger.error("writeUDPCmd 3 Exception: " + e.getMessage());
            AppLogger.getInstance().logError(e);
        }
    }

    private void stopUsbConnection() {
        try {
            if (usbClient != null) {
                usbClient.disconnect();
                usbClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Addresses are cleared first, then each client is disconnected and nulled so a later
     * startWifiConnection builds new ones.
     */
    private void stopWifiConnection() {
        try {
            deviceIp = "";
            gatewayAddress = null;
            localIp = 0;
            if (wifiClient != null) {
                wifiClient.disconnect();
                wifiClient = null;
            }
            if (heartbeatClient != null) {
                heartbeatClient.disconnect();
                heartbeatClient = null;
            }
            if (udpClient != null) {
                udpClient.disconnect();
                udpClient = null;
            }
            if (deviceCallback != null)
                deviceCallback.onFrame(2016, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DeviceApplication getInstance() {
        return instance;
    }


    /**
     * Transport clients and session, each null while its link is down; the start and stop methods
     * above create and null them.
     */
    private DeviceInfoManager session;
    private UsbStreamChannel usbClient;
    private TcpConnection wifiClient;
    private ServerConnection heartbeatClient;
    private UdpConnection udpClient;
    /**
     * Timestamp text used as the log file name, set once in initLogFile.
     */
    protected String logDate;

    private void initAppSettings() {
        // The crash handler is installed only when ConfigureInfo enables it.
        if (ConfigureInfo.CAUGHT_EXCEPTION) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }

        // ActivityTracker is given mainHandler and is later asked by exitApp to finish all
        // activities.
        activityTracker = new ActivityTracker(mainHandler);
        registerActivityLifecycleCallbacks(activityTracker);
        // An empty builder yields a VM policy with no checks, replacing whatever VM policy was
        // active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    private void initManagers() {
        // Both managers report to the same deviceListener, so either Wi-Fi or USB can open the
        // session.
        NetworkBinder.getInstance().startListening(deviceListener);
        UsbAccessoryManager.getInstance().register(deviceListener);
        ConnectionManager.getInstance().setCallback(deviceStateListener);
    }

    private void initLogFile() {
        SimpleDateFormat simpleDateFormat;
        // SECOND gives a stamp with second resolution, distinct per launch; otherwise the stamp
        // has day resolution, so launches on one day produce the same name.
        if (ConfigureInfo.LOG_SAVE_TYPE == LogSaveType.SECOND) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
        this.logDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        AppLogger.getInstance().setFileName(this.logDate);
        String str =
                "\n\n----------------------open app------"
                        + DateFormat.getDateInstance(DateFormat.FULL).format(new Date())
                        + "-----";
        // The banner marks each app start inside the log, followed by the line from
        // buildDeviceInfo.
        AppLogger.getInstance().start(false, str);
        AppLogger.getInstance().write(buildDeviceInfo());
    }

    protected void onEnterBackground() {
        Logger.info("进入后台");
        AppLogger.getInstance().write("----------------------进入后台----------------------");
    }

    protected void onEnterForeground() {
        Logger.info("进入前台");
        AppLogger.getInstance().write("----------------------进入前台----------------------");
    }

    /**
     * Teardown order: transports, polling and session first, then listeners and activities, then
     * onRelease and the log, and the process kill last.
     */
    protected void exitApp() {
        try {
            stopWifiConnection();
            stopUsbConnection();
            stopBoardInfoThread();
            if (this.session != null) {
                this.session.stop();
                this.session = null;
            }
            NetworkBinder.getInstance().stopListening();
            UsbAccessoryManager.getInstance().unregister();
            if (this.activityTracker != null) {
                this.activityTracker.finishAll();
            }
            onRelease();
            AppLogger.getInstance().write("----------------------exit app----------------------");
            AppLogger.getInstance().close();
            Logger.info("退出APP");
            // The kill runs as message 111 through dispatchMessage after this method returns, once
            // right away and again after 200 ms.
            this.mainHandler.sendEmptyMessage(111);
            this.mainHandler.sendEmptyMessageDelayed(111, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at exit before the log is closed; subclasses release what they opened.
     */
    protected void onRelease() {}

    /**
     * 当未取得appName时使用的默认名称
     * Default name of the folder under DCIM
     */
    protected String getDefaultAppName() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first so code reached from the init calls below can use getInstance.
        instance = this;
        // AppUtils is initialised before initLogFile because buildDeviceInfo reads the app label
        // and version through it; the log is opened before initManagers so link events can be
        // written.
        AppUtils.init(this);
        initLogFile();
        initAppSettings();
        initManagers();
    }

    /**
     * Uses the app label, falling back to getDefaultAppName when the label is null or empty.
     */
    public String getAppDirName() {
        String appName = AppUtils.getAppLabel();
        if (TextUtils.isEmpty(appName)) {
            appName = getDefaultAppName();
        }
        return appName;
    }

    public boolean isLogEnabled() {
        return false;
    }

    /**
     * One line naming the app, versions, device maker in upper case, model and API level;
     * initLogFile writes it at startup.
     */
    protected String buildDeviceInfo() {
        String info = String.format("APP:%s AppVer:%s SdkVer:%s SdkDate:%s NDK:%s deviceInfo:%s %s %s", getAppDirName(), AppUtils.getVersionName(), ConfigureInfo.VERSION_NAME, ConfigureInfo.BUILD_DATE, VNDK.getVersion(), Build.MANUFACTURER.toUpperCase(Locale.ROOT), Build.MODEL, Build.VERSION.SDK_INT);
        Logger.info(info);
        return info;
    }

    /**
     * Hook called at the end of onLinkUp with the link type; empty here.
     */
    protected void onNewDeviceFound(NetworkType type) {}

    /**
     * True only with a session whose hasDevice reports true; before onConnected or after teardown
     * it is false.
     */
    public boolean isDeviceConnected() {
        if (this.session == null) {
            return false;
        }
        return this.session.hasDevice();
    }

    /**
     * Runs on the main thread from message 101; TCP bytes go to the dispatcher's notification
     * handler with deviceCallback.
     */
    public void onTcpData(byte[] data) {
        UdpMessageDispatcher.getInstance().handleUdpNotification(data, deviceCallback);
    }

    /**
     * Runs from message 102. With a session, the bytes are first checked for the device type,
     * which may fire newDeviceListener, then for device info; the SD-card check runs even without
     * a session.
     */
    public void onUdpData(byte[] data) {
        if (this.session != null) {
            this.session.processDeviceType(data, newDeviceListener);
            this.session.processDeviceInfo(data);
        }
        UdpMessageDispatcher.getInstance().handleSdCardNotification(data, deviceCallback);
    }

    /**
     * Runs from message 103 with the valid length; dispatcher errors are logged so the handler
     * keeps running.
     */
    public void onUsbData(byte[] data, int len) {
        try {
            UdpMessageDispatcher.getInstance().dispatchData(data, len, deviceCallback);
        } catch (Exception e) {
            Logger.error("onUsbReceiveData Exception : " + e.getMessage());
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Drops the data without notice unless the USB channel exists and is connected.
     */
    public void sendUsbMessage(byte[] data) {
        try {
            if (usbClient != null && usbClient.isConnected()) {
                usbClient.sendMessage(data);
            }
        } catch (Exception e) {
            Logger.error("sendUsbMessage Exception: " + e.getMessage());
            AppLogger.getInstance().logError(e);
        }
    }

    public void setDeviceCallback(FrameListener deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    public static int streamWidth = -1;
    public static int streamHeight = -1;

    /**
     * Chooses buffering from the detected band and device type; the first matching branch wins, so
     * the band check takes priority over the type checks below it.
     */
    public void applyBufferParams() {
        AppLogger.getInstance().log("设置缓存参数: " + PlayInfo.frameRate);
        // Frame interval in microseconds and buffered frame count per device type; other types are left unchanged
        if (PlayInfo.bandId == PlayInfo.Band._8822CS_58G_202.getId() || PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
            // Example: frameRate 30 gives 1000000 / 30 = 33333 us, the same as the fixed HI2K
            // value. frameRate must be nonzero on this branch and the last one, since 0 throws
            // ArithmeticException.
            FrameTiming.frameIntervalUs = 1000000L / PlayInfo.frameRate;
            FrameTiming.bufferFrames = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K) {
            FrameTiming.frameIntervalUs = 40000L;
            FrameTiming.bufferFrames = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI2K) {
            FrameTiming.frameIntervalUs = 33333L;
            FrameTiming.bufferFrames = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
            FrameTiming.frameIntervalUs = 33333L;
            FrameTiming.bufferFrames = 5;
        } else if (PlayInfo.isHisi() || PlayInfo.isGK()) {
            FrameTiming.frameIntervalUs = 1000000L / PlayInfo.frameRate;
            FrameTiming.bufferFrames = 5;
        }
    }

    /**
     * Routing order: devices for which PlayInfo.isHisi() is true go through sendCommand, otherwise
     * the USB data path, otherwise the UDP client; with none connected nothing is sent.
     */
    public void sendTcpCommand(byte[] cmd) {
        try {
            if (PlayInfo.isHisi()) {
                sendCommand(cmd);
            } else if (this.usbClient != null && this.usbClient.isConnected()) {
                UsbCommands.sendData(cmd);
            } else if (this.udpClient != null && this.udpClient.isConnected()) {
                this.udpClient.sendMessage(cmd);
            }
        } catch (Exception e) {
            Logger.error("writeTCPCmd Exception: " + e.getMessage());
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Uses gatewayAddress as currently set; it is null while Wi-Fi is stopped.
     */
    public void sendUdpToGateway(int port, byte[] cmd) {
        sendUdp(gatewayAddress, port, cmd);
    }

    /**
     * A host that cannot be resolved is logged and nothing is sent; a dotted address resolves
     * without a lookup.
     */
    public void sendUdpTo(String ip, int port, byte[] cmd) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            sendUdp(address, port, cmd);
        } catch (UnknownHostException e) {
            Logger.error("writeUDPCmd hostAddress Exception: " + e.getMessage());
            AppLogger.getInstance().logError(e);
        }
    }


    /**
     * USB is tried first; otherwise the command goes to the gateway on port 8088 when CountrySync
     * marks it secondary, or on port 8080.
     */
    public void sendCommand(byte[] cmd) {
        try {
            if (this.usbClient != null && this.usbClient.isConnected()) {
                UsbCommands.sendPacket(cmd);
            } else if (CountrySync.isSecondaryCommand(cmd)) {
                sendUdpToGateway(8088, cmd);
            } else {
                sendUdpToGateway(8080, cmd);
            }
        } catch (Exception e) {
            Logger.error("writeUDPCmd Exception: " + e.getMessage());
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Sets rootPath to the app's folder under the public DCIM directory; for example a label Cam
     * gives a path ending in DCIM/Cam/.
     */
    public void createRootDir() {
        File rootFile;
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            // On API 30 and later no mkdir is called; a MediaStore image row with this relative
            // path is inserted instead, and rootPath is built the same way.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + getAppDirName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            String sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            rootFile = new File(sdCard, getAppDirName());
            rootPath = rootFile.getAbsolutePath() + "/";
        } else {
            String dirName = getAppDirName();
            String sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            File file = new File(sdCard, dirName);

            // mkdir's result is ignored; rootPath is set whether or not the folder now exists.
            if (!file.exists())
                file.mkdir();
            rootFile = new File(file.getAbsolutePath());
            rootPath = rootFile.getAbsolutePath() + "/";
        }
        AppLogger.getInstance().write("根目录：" + rootPath);
    }

    /**
     * Runs once the user has granted storage and location. Starts the Wi-Fi link when there is a
     * gateway (DHCP, or the "device.gateway" setting) and neither listener has started a link
     * yet, then makes the DCIM folder rootPath names.
     */
    public void connect() {
        DhcpInfo dhcpInfo = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getDhcpInfo();
        boolean hasGateway = System.getProperty("device.gateway") != null || (dhcpInfo != null && dhcpInfo.gateway != 0);
        // onConnected still returns early if a session already has a device.
        if (wifiClient == null && usbClient == null && hasGateway) {
            deviceListener.onConnected(NetworkType.WIFI);
        }
        createRootDir();
    }

    @Deprecated
    public static long legacyCounterA;
    @Deprecated
    public static long legacyCounterB;

    /**
     * False without a session; otherwise mirrors the session's isUsbConnection.
     */
    public boolean isRecording() {
        if (session == null) return false;
        return session.isUsbConnection();
    }
}
