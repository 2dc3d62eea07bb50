/*
 * Parses reply packets from a connected camera device and stores the detected model, transport,
 * stream format, frame size and settings in PlayInfo's static fields. processDeviceType identifies
 * the device from a structured packet that starts with 0xAA 0xFF or by matching the packet's hex
 * string against known codes. When a device is recognized, it notifies the listener and starts two
 * scheduled executors that repeatedly send info and time requests. Replies to those requests come
 * back through processDeviceInfo, which routes each packet by its leading bytes and can end the
 * time task early. The executors and their run counters are shared between the scheduler threads
 * and callers, and stop shuts both down.
 */
package app.device;

import android.text.TextUtils;

import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.PlayInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import media.CountrySync;
import app.log.ByteConverter;
import app.log.Logger;
import app.protocol.DeviceCommands;
import app.protocol.PacketScheduler;
import app.protocol.ResolutionManager;
import logging.AppLogger;
import callbacks.LinkStateListener;
import transport.NetworkType;

public class DeviceInfoManager {
    /**
     * Each executor is created in processDeviceType and set back to null by its stop method, so
     * null means no task of that kind is scheduled.
     */
    private ScheduledExecutorService infoExecutor, timeExecutor;
    /**
     * Counts the runs of each task since its executor was started; both start and stop reset it to
     * 0.
     */
    private int infoCount = 0, timeCount = 0;
    /**
     * Stays WIFI until setConnectionType changes it; processDeviceType passes it to
     * listener.onLinkUp.
     */
    private NetworkType connectionType = NetworkType.WIFI;

    /**
     * Runs on infoExecutor, first after 10 ms and then every 300 ms, and sends the version,
     * follow-code, country-code and mirror requests, plus a ping and a status query for Hisi
     * devices; the replies are handled by processDeviceInfo. The catch matters because with
     * scheduleAtFixedRate an exception escaping run would cancel all later runs.
     */
    private final Runnable deviceInfoTask = new Runnable() {
        @Override
        public void run() {
            try {

                CountrySync.requestVersion();
                CountrySync.requestFollowCode();

                CountrySync.requestCountryCode();
                CountrySync.requestMirror();

                if (PlayInfo.isHisi()) {
                    DeviceCommands.sendPing();
                    DeviceCommands.sendStatusQuery();
                }

                Logger.info("请求设备信息 : " + infoCount);
                infoCount++;
                // infoCount is logged before it is incremented, so runs log 0 to 4; the fifth run
                // raises it to 5 and shuts the executor down, so each request goes out five times.
                if (infoCount >= 5) {
                    stopDeviceInfoTask();
                }
            } catch (Exception e) {
                Logger.error("deviceInfoTask : " + e.getMessage());
            }
        }
    };

    /**
     * Runs on timeExecutor at the same 300 ms period; Hisi devices get
     * DeviceCommands.sendDateTime, while GK and all other chips call CountrySync.syncTime.
     */
    private final Runnable deviceTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (PlayInfo.isHisi()) {
                    DeviceCommands.sendDateTime();
                } else if (PlayInfo.isGK()) {
                    CountrySync.syncTime();
                } else {
                    CountrySync.syncTime();
                }

                Logger.info("设置系统时间 : " + timeCount);
                timeCount++;
                // Stops after 20 runs, about 6 seconds, unless processDeviceInfo sees a time-set
                // confirmation first and stops the task sooner.
                if (timeCount >= 20) {
                    stopDeviceTimeTask();
                }
            } catch (Exception e) {
                Logger.error("deviceTimeTask : " + e.getMessage());
            }
        }
    };

    /**
     * Compares the whole hex string, not a prefix. processDeviceType calls setDeviceTypeByCode
     * only when this returns true, and each code here has a matching case there, so a code added
     * to one method needs adding to the other.
     */
    private boolean isKnownDeviceCode(String deviceData) {
        return deviceData.equals("55445037323050") ||
                deviceData.equals("373230502d3567") ||
                deviceData.equals("373230502d3547") ||
                deviceData.equals("3130383050") ||
                deviceData.equals("31303830502d3567") ||
                deviceData.equals("554450324b") ||
                deviceData.equals("554450344b") ||
                deviceData.equals("31303830502d49") ||
                deviceData.equals("554450324b2d3330") ||
                deviceData.equals("55445032374b") ||
                deviceData.equals("4849344b") ||
                deviceData.equals("4849324b") ||
                deviceData.equals("484932354b") ||
                deviceData.equals("4648383632365f737376367835785f3234675f313932305f31323830") ||
                deviceData.equals("4648383632365f737376367835785f35675f313932305f31323830") ||
                deviceData.equals("383835365f3838313263755f343030305f31323830") ||
                deviceData.equals("4d723130305f737376367835785f313932305f31393230") ||
                deviceData.equals("4d723130305f737376367835785f313932305f31323830") ||
                deviceData.equals("4d723130305f737376367835785f343030305f31393230") ||
                deviceData.equals("4d723130305f737376367835785f343030305f31323830") ||
                deviceData.equals("4d723130305f737376367835785f323034385f32303438") ||
                deviceData.equals("4d723130305f737376367835785f343030305f32303438") ||
                deviceData.equals("4d723130305f383830315f323034385f32303438") ||
                deviceData.equals("4d723130305f383830315f343030305f32303438") ||
                deviceData.equals("4d723130305f383830315f313932305f31393230") ||
                deviceData.equals("4d723130305f383830315f313932305f31323830") ||
                deviceData.equals("4d723130305f383830315f343030305f31393230") ||
                deviceData.equals("4d723130305f383830315f343030305f31323830") ||
                deviceData.equals("31303830502d3547");
    }

    /**
     * Synchronized because the info task calls this from its own scheduler thread while stop can
     * call it from another. shutdown ends further periodic runs, and clearing the field lets
     * processDeviceType start a fresh executor later; the null check makes repeated calls
     * harmless.
     */
    private synchronized void stopDeviceInfoTask() {
        if (infoExecutor != null) {
            infoCount = 0;
            infoExecutor.shutdown();
            infoExecutor = null;
            Logger.debug("closeDevInfoTask");
        }
    }

    /**
     * Called from the time task itself, from processDeviceInfo when a confirmation arrives, and
     * from stop, hence the synchronization and the null check.
     */
    private synchronized void stopDeviceTimeTask() {
        if (timeExecutor != null) {
            timeCount = 0;
            timeExecutor.shutdown();
            timeExecutor = null;
            Logger.debug("closeDeviceTimeTask");
        }
    }

    /**
     * 初始化新Wi-Fi设备类型
     *
     * @param v 数据包
     */
    private void initNewDeviceType(byte[] v) {
        // setPlayInfo parses the packet first, and every later step here overrides or derives
        // fields from its result. processDeviceType only calls this for packets of at least 11
        // bytes, so indexes up to 10 exist.
        try {
            PlayInfo.setPlayInfo(v);

            // Only chipMaker 3 with chipType 1, or chipMaker 4 with chipType 1 or 2, switch to
            // JPEG. For example, chipMaker 4 with chipType 3 keeps the stream type from
            // setPlayInfo, and the deviceId checks below may still override it.
            switch (PlayInfo.chipMaker) {
                case 3:
                    if (PlayInfo.chipType == 1) {
                        PlayInfo.streamType = PlayInfo.StreamType.JPEG;
                    }
                    break;
                case 4:
                    if (PlayInfo.chipType == 1 || PlayInfo.chipType == 2) {
                        PlayInfo.streamType = PlayInfo.StreamType.JPEG;
                    }
                    break;
                default:
                    break;
            }

            // bandId 200 or more marks wifiRate 1 and asks for the country code; bandId 150, for
            // example, leaves wifiRate 0 and sends no request.
            if (PlayInfo.bandId >= 200) {
                PlayInfo.wifiRate = 1;
                CountrySync.requestCountryCode();
            } else {
                PlayInfo.wifiRate = 0;
            }

            // Byte 7 selects the transport: 1 gives UDP, 2 gives TCP, 3 gives RTSP; any other
            // value keeps the transportMode PlayInfo already held.
            if (v[7] == 1) {
                PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            } else if (v[7] == 2) {
                PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            } else if (v[7] == 3) {
                PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
            }

            // A packet shorter than 13 bytes carries the device id in bytes 9-10. Packets of 13
            // bytes or more put subCameraType in byte 9 and the id in bytes 11-12.
            if (v.length < 13) {
                PlayInfo.deviceId = ByteConverter.bytesToShort(new byte[]{v[9], v[10]});
            } else {
                PlayInfo.subCameraType = PlayInfo.SubCameraType.valueOf(v[9]);
                PlayInfo.deviceId = ByteConverter.bytesToShort(new byte[]{v[11], v[12]});
            }

            // For packets shorter than 13 bytes this tests the subCameraType that was set before,
            // since none is parsed from the packet.
            if (PlayInfo.subCameraType == PlayInfo.SubCameraType.UDP_SINGLE ||
                    PlayInfo.subCameraType == PlayInfo.SubCameraType.TCP_MULTIPLE) {
                CountrySync.requestSubCamera();
            }

            // The order of these two checks matters: a Hisi or GK device with deviceId 59 first
            // gets H265 and then H264, so it ends as H264.
            if (PlayInfo.deviceId == 58 || PlayInfo.isHisi() || PlayInfo.isGK()) {
                PlayInfo.streamType = PlayInfo.StreamType.H265;
            }

            if (PlayInfo.deviceId == 59 || PlayInfo.deviceId == 61) {
                PlayInfo.streamType = PlayInfo.StreamType.H264;
            }

            // Read as unsigned, 0 to 255, and turned into a frame size by applyResolution, which
            // processDeviceType calls right after this method.
            PlayInfo.resolutionId = ByteConverter.toUnsignedInt(v[5]);

        } catch (Exception e) {
            // Fields assigned before the failure keep their new values, and processDeviceType
            // continues with applyResolution.
            Logger.error("initNewDeviceType Exception : " + e.getMessage());
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Sets deviceType and frameRate for each known code; the Mr100 codes also set subCameraType to
     * TCP_MULTIPLE. Any other code falls to the default case and changes nothing.
     */
    private void setDeviceTypeByCode(String deviceData) {
        switch (deviceData) {
            case "31303830502d49":
                PlayInfo.deviceType = PlayInfo.DeviceType.I_1080;
                PlayInfo.frameRate = 25;
                break;

            case "31303830502d3547":
                PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_1080_2;
                PlayInfo.frameRate = 25;
                break;

            case "31303830502d3567":
                PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_1080_1;
                PlayInfo.frameRate = 25;
                break;

            case "373230502d3547":
                PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_720_2;
                PlayInfo.frameRate = 25;
                break;

            case "373230502d3567":
                PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_720_1;
                PlayInfo.frameRate = 25;
                break;

            case "55445037323050":
                PlayInfo.deviceType = PlayInfo.DeviceType.UDP_720;
                PlayInfo.frameRate = 25;
                break;
            // This case sets no frameRate, so the device keeps whatever frame rate PlayInfo held
            // after initConfigure.
            case "55445032374b":
                PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2_7K;
                break;

            case "554450324b2d3330":
                PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2K_30;
                PlayInfo.frameRate = 30;
                break;

            case "554450324b":
                PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2K;
                PlayInfo.frameRate = 25;
                break;

            case "554450344b":
                PlayInfo.deviceType = PlayInfo.DeviceType.UDP_4K;
                PlayInfo.frameRate = 25;
                break;
            case "4849324b":
                PlayInfo.deviceType = PlayInfo.DeviceType.HI2K;
                PlayInfo.frameRate = 30;
                break;
            case "484932354b":
                PlayInfo.deviceType = PlayInfo.DeviceType.HI25K;
                PlayInfo.frameRate = 30;
                break;
            case "4849344b":
                PlayInfo.deviceType = PlayInfo.DeviceType.HI4K;
                PlayInfo.frameRate = 30;
                break;
            case "3130383050":
                PlayInfo.frameRate = 25;
                PlayInfo.deviceType = PlayInfo.DeviceType.UDP_1080;
                break;

            case "4648383632365f737376367835785f3234675f313932305f31323830":
                PlayInfo.deviceType = PlayInfo.DeviceType.FH8626_ssv6x5x_24g_1920_1280;
                PlayInfo.frameRate = 25;
                break;
            case "4648383632365f737376367835785f35675f313932305f31323830":
                PlayInfo.deviceType = PlayInfo.DeviceType.FH8626_ssv6x5x_5g_1920_1280;
                    PlayInfo.frameRate = 25;
                break;
            case "383835365f3838313263755f343030305f31323830":
                PlayInfo.deviceType = PlayInfo.DeviceType.FH8856_8812cu_4000_1280;
                    PlayInfo.frameRate = 25;
                break;
            case "4d723130305f737376367835785f313932305f31393230":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_1920_1920;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f737376367835785f313932305f31323830":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_1920_1280;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f737376367835785f343030305f31393230":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1920;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f737376367835785f343030305f31323830":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1280;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f737376367835785f323034385f32303438":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f737376367835785f343030305f32303438":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_2048;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f383830315f323034385f32303438":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_2048_2048;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f383830315f343030305f32303438":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_2048;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f383830315f313932305f31393230":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_1920_1920;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f383830315f313932305f31323830":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_1920_1280;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f383830315f343030305f31393230":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_1920;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            case "4d723130305f383830315f343030305f31323830":
                PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_1280;
                PlayInfo.frameRate = 25;
                PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                break;
            default:
                break;
        }
    }

    /**
     * Maps resolutionId to frame width and height; for example, 30 gives 1920 by 1080 and 60 gives
     * 4000 by 3000. An id with no case, including 0, leaves frameWidth and frameHeight unchanged.
     */
    private void applyResolution() {
        switch (PlayInfo.resolutionId) {
            case 1:
                PlayInfo.frameWidth = 320;
                PlayInfo.frameHeight = 240;
                break;
            case 11:
                PlayInfo.frameWidth = 640;
                PlayInfo.frameHeight = 480;
                break;
            case 10:
                PlayInfo.frameWidth = 640;
                PlayInfo.frameHeight = 360;
                break;
            case 20:
                PlayInfo.frameWidth = 1280;
                PlayInfo.frameHeight = 720;
                break;
            case 21:
                PlayInfo.frameWidth = 1024;
                PlayInfo.frameHeight = 576;
                break;
            case 30:
                PlayInfo.frameWidth = 1920;
                PlayInfo.frameHeight = 1080;
                break;
            case 31:
                PlayInfo.frameWidth = 1632;
                PlayInfo.frameHeight = 928;
                break;
            case 40:
                PlayInfo.frameWidth = 2048;
                PlayInfo.frameHeight = 1152;
                break;
            case 41:
                PlayInfo.frameWidth = 2592;
                PlayInfo.frameHeight = 1520;
                break;
            case 42:
                PlayInfo.frameWidth = 2560;
                PlayInfo.frameHeight = 1440;
                break;
            case 43:
                PlayInfo.frameWidth = 2592;
                PlayInfo.frameHeight = 1952;
                break;
            case 44:
                PlayInfo.frameWidth = 2976;
                PlayInfo.frameHeight = 1680;
                break;
            case 50:
                PlayInfo.frameWidth = 3840;
                PlayInfo.frameHeight = 2160;
                break;
            case 60:
                PlayInfo.frameWidth = 4000;
                PlayInfo.frameHeight = 3000;
                break;
        }
    }

    /**
     * Each stop method does nothing when its executor is already null, so calling this twice or
     * before any detection is harmless.
     */
    public void stop() {
        stopDeviceTimeTask();
        stopDeviceInfoTask();
    }

    public NetworkType getConnectionType() {
        return connectionType;
    }

    /**
     * Uses the same test that processDeviceType uses to skip detection once a device is known.
     */
    public boolean hasDevice() {
        return PlayInfo.deviceType != PlayInfo.DeviceType.NONE || PlayInfo.deviceId != 0;
    }

    public boolean isUsbConnection() {
        return getConnectionType() == NetworkType.USB;
    }

    /**
     * Tests the packet against each reply form in turn, and the first form that matches wins. Each
     * test checks the length before reading the bytes it needs.
     */
    public void processDeviceInfo(byte[] v) {

        try {
            // A version reply needs more than 3 bytes with these two marker bytes, and the whole
            // packet is stored as the firmware version string.
            if (v.length > 3 && v[0] == 0x56 && v[2] == 0x2e) {
                PlayInfo.firVersion = ByteConverter.bytesToString(v);
                Logger.logValues("版本号", PlayInfo.firVersion);

                PlayInfo.setFirmwareVer();

                Logger.info(PlayInfo.string());

                AppLogger.getInstance().logInfo(PlayInfo.string());
                // An empty version string returns here, before the version checks below that can
                // change the transport.
                if (TextUtils.isEmpty(PlayInfo.firVersion)) return;

                if (PlayInfo.DeviceType.UDP_720 == PlayInfo.deviceType) {
                    // compareTo compares the strings character by character, so a UDP_720 device
                    // reporting "V2.1.8" sorts below "V2.1.9" and is forced to UDP. A VGA device
                    // reporting "V3.0.0" or anything that sorts after it is forced to TCP.
                    if ("V2.1.9".compareTo(PlayInfo.firVersion) > 0) {
                        PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
                    }
                }
                if (PlayInfo.DeviceType.VGA == PlayInfo.deviceType) {
                    if ("V3.0.0".compareTo(PlayInfo.firVersion) <= 0) {
                        PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
                    }
                }
            } else if (v.length >= 4 && v[0] == 0x63 && v[1] == 0x75 && v[2] == 0x72 && v[3] == 0x20) {

                // Removes the fixed prefix and newlines so only the code value remains in
                // countryCode.
                PlayInfo.countryCode = ByteConverter.bytesToString(v).replace("cur dist_code=", "").replace("\n", "");
                Logger.logValues("国家码", PlayInfo.countryCode);
            } else if (v.length >= 3 && v[0] == 0x64 && v[1] == 0x72 && v[2] == 0x6f) {

                // The newline is removed so the text can be matched by DroneEnum.valueByString.
                String strValue = ByteConverter.bytesToString(v).replace("\n", "");
                PlayInfo.droneEnum = DroneEnum.valueByString(strValue);
                Logger.logValues("跟随码", PlayInfo.droneEnum);
            } else if (v.length >= 8 && v[0] == 0x6d && v[1] == 0x69 && v[2] == 0x72) {
                // Only byte 7 equal to 0x31 means mirrored; any other value sets mirror to false.
                PlayInfo.mirror = v[7] == 0x31;
                Logger.logValues("翻转 1", PlayInfo.mirror);
            } else if (v.length >= 3 && v[0] == 0x6f && v[1] == 0x6b) {
                // In this reply form, byte 2 equal to 0x01 or 0x31, or 0x1E followed by 0x0A,
                // clears mirror. Byte 2 equal to 0x02 or 0x32, or 0x1F followed by 0x0A, sets it.
                // Any other value leaves mirror unchanged but is still logged.
                if (v[2] == 0x01 || v[2] == 0x31 || (v[2] == 0x1E && v.length >= 4 && v[3] == 0xA)) {
                    PlayInfo.mirror = false;
                } else if (v[2] == 0x02 || v[2] == 0x32 || v[2] == 0x1F && v.length >= 4 && v[3] == 0xA) {
                    PlayInfo.mirror = true;
                }
                Logger.logValues("翻转 2", PlayInfo.mirror);
            } else if (v.length >= 2 && v[0] == 0x0B) {
                // For devices where isSubYuv holds, index 0 selects H264 and index 1 selects YUV.
                // Other indexes and other devices keep the current stream type.
                PlayInfo.cameraIndex = ByteConverter.toUnsignedInt(v[1]);
                Logger.logValues("udp切换到镜头 主=0 副=1", PlayInfo.cameraIndex);
                if (PlayInfo.cameraIndex == 0 && PlayInfo.isSubYuv()) {
                    PlayInfo.streamType = PlayInfo.StreamType.H264;
                } else if (PlayInfo.cameraIndex == 1 && PlayInfo.isSubYuv()) {
                    PlayInfo.streamType = PlayInfo.StreamType.YUV;
                }
            } else if (v.length >= 3 && v[0] == 0x74 && v[1] == 0x69 && v[2] == 0x6D) {
                Logger.debug("设置时间成功");
                // A time-set confirmation ends the time task early, before its 20 runs are used
                // up.
                stopDeviceTimeTask();
            } else if (CountrySync.isCameraReply(v)) {
                String msg = "";
                // Bytes 3 to 5 identify which camera is active. Any camera reply that matches none
                // of these forms returns without logging.
                if (v[3] == 0x33 && v[4] == 0x16 && v[5] == 0x00) {
                    PlayInfo.cameraIndex = 0;
                    msg = "当前主镜头";
                } else if (v[3] == 0x33 && v[4] == 0x16 && v[5] == 0x01) {
                    PlayInfo.cameraIndex = 1;
                    msg = "当前副镜头";
                } else if (v[3] == 0x57) {
                    // Byte 4 holds the name length plus one, so a value of 9 copies the 8 bytes
                    // from index 5 to index 12 into wifiName.
                    int strLen = ((v[4] & 0xff)) - 1;
                    byte[] strValue = new byte[strLen];
                    System.arraycopy(v, 5, strValue, 0, strLen);
                    PlayInfo.wifiName = ByteConverter.bytesToString(strValue);
                    msg = "Wi-Fi名称 = " + PlayInfo.wifiName;
                } else {
                    return;
                }
                Logger.debug(msg);
            } else if (CountrySync.isHisiReply(v)) {
                // A reply with 0xFF in byte 5 is only logged and returns before PacketScheduler or
                // the time task are touched.
                if (v.length >= 6 && v[5] == (byte) 0xFF) {
                    AppLogger.getInstance().logEvent("FF3519 执行指令异常 = " + ByteConverter.bytesToHex(v));
                    return;
                }
                PacketScheduler.getInstance().removePacketsOfType(v);

                // msgId 2 stores the bytes from index 5 to the end as the sensor string, decoded
                // with the platform default charset. msgId 31 passes byte 5, as a signed byte, to
                // ResolutionManager. msgId 3 is the time confirmation and is the only case that
                // reaches stopDeviceTimeTask; every other id returns.
                int msgId = ByteConverter.toUnsignedInt(v[4]);
                if (msgId == 2) {
                    PlayInfo.Sensor = new String(v, 5, v.length - 5);
                    AppLogger.getInstance().logEvent("hisi sensor = " + PlayInfo.Sensor);
                    return;
                } else if (msgId == 31) {
                    byte resolutionId = v[5];
                    AppLogger.getInstance().logEvent("hisi resolutionId = " + resolutionId);
                    ResolutionManager.getInstance().setResolutionByIndex(resolutionId);
                    return;
                } else if (msgId == 3) {
                    Logger.debug("设置时间成功");
                } else {
                    return;
                }

                stopDeviceTimeTask();
            }

        } catch (Exception e) {
            // Any parsing exception, such as an index past the end of a short packet, is logged
            // and swallowed, so the caller never sees it.
            Logger.error("processDeviceInfo Exception : " + e.getMessage());
            AppLogger.getInstance().logException(e);
        }

    }

    /**
     * Returns at once when a device is already known, so only the first recognized packet
     * configures PlayInfo and starts the tasks. initConfigure runs before matching, so an
     * unrecognized packet still resets PlayInfo and leaves it unset, which lets a later packet try
     * again.
     */
    public void processDeviceType(byte[] v, LinkStateListener listener) {
        try {
            if (PlayInfo.deviceType != PlayInfo.DeviceType.NONE || PlayInfo.deviceId != 0)
                return;

            // device codes are matched on the hex form of the packet
            String deviceData = ByteConverter.bytesToHex(v);
            if (TextUtils.isEmpty(deviceData)) return;

            PlayInfo.initConfigure();

            // Structured packets are tested first on the raw bytes, and then the hex prefixes are
            // tested in order. VGA2's prefix "56474132" is tested before "564741" because any
            // string starting with the first also starts with the second.
            if (v.length >= 11 && v[0] == (byte) 0xAA && v[1] == (byte) 0xff) {

                initNewDeviceType(v);
                applyResolution();
                AppLogger.getInstance().logInfo("新的WiFi版型解析:" + deviceData);

                Logger.info("新的WiFi版型解析:" + deviceData);
            } else if (deviceData.startsWith("797576")) {
                PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
                PlayInfo.streamType = PlayInfo.StreamType.YUV;
                PlayInfo.deviceType = PlayInfo.DeviceType.YUV;
                PlayInfo.frameRate = 25;
            } else if (deviceData.startsWith("4d4a564741") || deviceData.startsWith("5653564741")) {
                // Both VGA variants share RTSP with JPEG, and firmwareVer is set to a fixed text
                // for them.
                PlayInfo.deviceType = deviceData.startsWith("4d4a564741") ? PlayInfo.DeviceType.MJ_VGA : PlayInfo.DeviceType.VS_VGA;
                PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
                PlayInfo.streamType = PlayInfo.StreamType.JPEG;
                PlayInfo.firmwareVer = "not support";
            } else if (deviceData.startsWith("56474132")) {
                PlayInfo.deviceType = PlayInfo.DeviceType.VGA2;
                PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
                PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            } else if (deviceData.startsWith("38373245545f3332305f333230")) {
                PlayInfo.deviceType = PlayInfo.DeviceType.VGA2_872ET_320_320;
                PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
                PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            } else if (deviceData.startsWith("38373241545f3634305f363430")) {
                PlayInfo.deviceType = PlayInfo.DeviceType.VGA2_872AT_640_640;
                PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
                PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            } else if (deviceData.startsWith("564741")) {
                PlayInfo.deviceType = PlayInfo.DeviceType.VGA;
                PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
                PlayInfo.streamType = PlayInfo.StreamType.H264_VGA;
            } else if (isKnownDeviceCode(deviceData)) {
                setDeviceTypeByCode(deviceData);
                PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
                PlayInfo.streamType = PlayInfo.StreamType.H264;
            } else if (deviceData.startsWith("5254535037323050") || deviceData.equals("3732305000")) {
                PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
                PlayInfo.streamType = PlayInfo.StreamType.H264;
                PlayInfo.frameRate = 25;
                PlayInfo.deviceType = deviceData.equals("3732305000") ? PlayInfo.DeviceType._720P : PlayInfo.DeviceType.RTSP_720;
            } else if (deviceData.startsWith("525453503130383050")) {
                PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
                PlayInfo.streamType = PlayInfo.StreamType.H264;
                PlayInfo.deviceType = PlayInfo.DeviceType.RTSP_1080;
                PlayInfo.frameRate = 25;
            }

            // Reached after any branch that recognized the device. initNewDeviceType can also get
            // here through a nonzero deviceId alone.
            if (PlayInfo.deviceType != PlayInfo.DeviceType.NONE || PlayInfo.deviceId != 0) {
                Logger.logValues("已获取到设备信息", PlayInfo.deviceId, PlayInfo.deviceType);

                listener.onLinkUp(connectionType);

                // JPEG devices get onLinkDown right after onLinkUp.
                if (PlayInfo.streamType == PlayInfo.StreamType.JPEG) {
                    listener.onLinkDown();
                }

                // An executor is only started when none is running, which keeps two copies of a
                // task from being scheduled. Its counter restarts at 0, the first run comes 10 ms
                // later and the next ones every 300 ms.
                if (infoExecutor == null || infoExecutor.isShutdown()) {
                    infoCount = 0;
                    infoExecutor = Executors.newSingleThreadScheduledExecutor();
                    infoExecutor.scheduleAtFixedRate(deviceInfoTask, 10, 300, TimeUnit.MILLISECONDS);
                }

                if (timeExecutor == null || timeExecutor.isShutdown()) {
                    timeCount = 0;
                    timeExecutor = Executors.newSingleThreadScheduledExecutor();
                    timeExecutor.scheduleAtFixedRate(deviceTimeTask, 10, 300, TimeUnit.MILLISECONDS);
                }
            }
        } catch (Exception e) {
            Logger.error("processDeviceType Exception : " + e.getMessage());
            AppLogger.getInstance().logException(e);
        }

    }

    /**
     * The new value is used by the next onLinkUp call and by isUsbConnection; a link that is
     * already up is not notified again.
     */
    public void setConnectionType(NetworkType connectionType) {
        this.connectionType = connectionType;
    }
}
