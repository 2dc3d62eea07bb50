/*
 * Keeps the state of the connected camera device and its stream in public static fields shared
 * across the app: device id and type, chip maker and chip type, stream and decode settings, frame
 * size and rate, band, Wi-Fi and SD space. initConfigure resets the identity fields. setPlayInfo
 * fills the chip fields, band and frame rate from a received buffer. setFirmwareVer then builds a
 * firmware label from firVersion, so firVersion and the device fields must be set before it runs.
 * The is... predicates classify the device from these same fields, and the nested enums name their
 * possible values.
 */
package com.valdelix.baselibrary.model;

import java.util.Locale;

import logging.AppLogger;

import app.log.Logger;
import app.log.ByteConverter;

public class PlayInfo {

    public static int cameraIndex;
    /**
     * As a Java boolean this starts false, but initConfigure sets it to true.
     */
    public static boolean mirror;

    /**
     * In setFirmwareVer a nonzero deviceId takes priority over deviceType, and 0 means the switch
     * on deviceType decides instead.
     */
    public static int deviceId = 0;

    public static DeviceType deviceType = DeviceType.NONE;
    public static int resolutionId = 0;

    public static int frameWidth;
    public static int frameHeight;

    /**
     * Starts at 25. setPlayInfo overwrites it from byte 8 of the buffer, except for GK chips,
     * which keep 25.
     */
    public static int frameRate = 25;

    public static String firmwareVer;
    /**
     * This is the raw version text. firmwareVer is the label that setFirmwareVer derives from it,
     * and initConfigure leaves firmwareVer null.
     */
    public static String firVersion;

    public static TransportMode transportMode = TransportMode.TCP;

    public static StreamType streamType = StreamType.H264;//码流类型
    /**
     * setPlayInfo assigns these straight from signed bytes, so a buffer value of 0x80 or more ends
     * up negative here.
     */
    public static int chipMaker;//厂商
    public static int chipType;//芯片 1 2
    public static DecodeType decodeType = DecodeType.SOFT;

    public static int wifiRate;//wifi频率类型 1-5G 0-2.4
    public static int bandId = 0;//频道id

    public static SubCameraType subCameraType = SubCameraType.NO;
    public static ScreenScaleType screenScaleType = ScreenScaleType.FULL;
    public static ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;

    public static String wifiName = "";

    public static double sdRemainSpace;
    public static double sdTotalSpace;

    public static String countryCode; // -- 国家码

    public static DroneEnum droneEnum = DroneEnum.no_drone;

    public static String Sensor = ""; // sensor

    /**
     * Resets device identity and camera choice. It does not touch the chip fields, frame size,
     * frame rate, stream or transport settings, so those keep their earlier values until they are
     * rewritten.
     */
    public static void initConfigure() {
        deviceType = PlayInfo.DeviceType.NONE;

        deviceId = 0;
        resolutionId = 0;
        mirror = true;
        cameraIndex = 0;
        subCameraType = SubCameraType.NO;

        // firmwareVer becomes null but firVersion becomes empty. A setFirmwareVer call right after
        // this therefore gives "_10" for VGA, "" for YUV, or "_5X" for deviceId 5.
        firmwareVer = null;
        firVersion = "";

        AppLogger.getInstance().info("初始化配置信息");
    }

    /**
     * Stores the size before logging string(), so the logged summary already shows the new width
     * and height.
     */
    public static void setFrameResolution(int width, int height) {
        PlayInfo.frameWidth = width;
        PlayInfo.frameHeight = height;

        Logger.print(PlayInfo.string());

        AppLogger.getInstance().d(String.format(Locale.ENGLISH, "图传分辨率 = [frameWidth:%d,frameHeight:%d]", width, height));

    }

    /**
     * True if wifiRate is 1, whatever the type, or if deviceType is one of the listed types. With
     * wifiRate 0 and deviceType NONE it is false.
     */
    public static boolean is5G() {
        return PlayInfo.wifiRate == 1
                || deviceType == PlayInfo.DeviceType.HZ_5G_720_1
                || deviceType == PlayInfo.DeviceType.HZ_5G_720_2
                || deviceType == DeviceType.HZ_5G_1080_1
                || deviceType == DeviceType.HZ_5G_1080_2
                || deviceType == DeviceType.UDP_2K
                || deviceType == DeviceType.UDP_4K
                || deviceType == DeviceType.RTSP_720
                || deviceType == DeviceType.RTSP_1080
                || deviceType == DeviceType.UDP_2K_30
                || deviceType == DeviceType.UDP_2_7K
                || deviceType == DeviceType.HI2K
                || deviceType == DeviceType.HI4K

                || deviceType == DeviceType.FH8626_ssv6x5x_5g_1920_1280
                || deviceType == DeviceType.FH8856_8812cu_4000_1280;
    }

    /**
     * Any of three signals is enough: a VGA2-family type, deviceId 0x01 or 0x02 taken from
     * DeviceId, or the chip pair maker 3 with type 1, or maker 4 with type 1 or 2. For example,
     * maker 4 with type 2 counts even while deviceType is NONE. Maker 3 with type 2 does not count
     * here but matches isMr100.
     */
    public static boolean is872() {
        return PlayInfo.deviceType == DeviceType.VGA2
                || PlayInfo.deviceType == DeviceType.VGA2_872ET_320_320
                || PlayInfo.deviceType == DeviceType.VGA2_872AT_640_640

                || PlayInfo.deviceId == DeviceId._872_720.getId()
                || PlayInfo.deviceId == DeviceId._872_DOUBLE_CAMERA.getId()

                || (PlayInfo.chipMaker == 0x03 && PlayInfo.chipType == 1)
                || (PlayInfo.chipMaker == 0x04 && (PlayInfo.chipType == 0x01 || PlayInfo.chipType == 0x02));

    }

    /**
     * Reads only chipMaker, so it gives a real answer only once setPlayInfo has stored byte 2.
     */
    public static boolean isGK() {
        return chipMaker == 0x07;
    }

    /**
     * Checks deviceId alone, with decimal and hex literals mixed: 0x63 and 0x64 are 99 and 100.
     * deviceType values such as HI2K are not looked at.
     */
    public static boolean isHisi() {
        return PlayInfo.deviceId == 71
                || PlayInfo.deviceId == 72
                || PlayInfo.deviceId == 0x63
                || PlayInfo.deviceId == 0x64;
    }

    /**
     * Matches any of the twelve Mr100 types, deviceId 41, or the same chip pair that isNewMr100
     * tests. So whenever isNewMr100 is true this is true as well, but not the other way round.
     */
    public static boolean isMr100() {
        return deviceType == DeviceType.Mr100_ssv6x5x_2048_2048
                || deviceType == DeviceType.Mr100_ssv6x5x_1920_1920
                || deviceType == DeviceType.Mr100_ssv6x5x_1920_1280
                || deviceType == DeviceType.Mr100_ssv6x5x_4000_2048
                || deviceType == DeviceType.Mr100_ssv6x5x_4000_1920
                || deviceType == DeviceType.Mr100_ssv6x5x_4000_1280
                || deviceType == DeviceType.Mr100_8801_2048_2048
                || deviceType == DeviceType.Mr100_8801_1920_1920
                || deviceType == DeviceType.Mr100_8801_1920_1280
                || deviceType == DeviceType.Mr100_8801_4000_2048
                || deviceType == DeviceType.Mr100_8801_4000_1920
                || deviceType == DeviceType.Mr100_8801_4000_1280
                || deviceId == 41
                || (chipType == 2 && chipMaker == 3);
    }

    public static boolean isNewMr100(){
        return chipType == 2 && chipMaker == 3;
    }

    /**
     * Based only on deviceId, so with deviceId at its reset value 0 it returns false.
     */
    public static boolean isSubYuv() {
        return deviceId == 61
                || deviceId == 63
                || deviceId == 65
                || deviceId == 59
                || deviceId == 80;

    }

    /**
     * Reads index 8, so the buffer must hold at least 9 bytes or an ArrayIndexOutOfBoundsException
     * is thrown. Bytes 0, 1 and 5 to 7 are not used. The chip fields take the raw byte, while
     * bandId and frameRate go through ByteConverter.toInt.
     */
    public static void setPlayInfo(byte[] buf) {
        chipMaker = buf[2];
        chipType = buf[3];

        bandId = ByteConverter.toInt(buf[4]); // ---频道id

        // chipMaker has to be assigned above this line because isGK reads it. A GK chip keeps 25
        // whatever byte 8 holds.
        frameRate = isGK() ? 25 : ByteConverter.toInt(buf[8]); // ---帧率
    }

    /**
     * A nonzero deviceId gives firVersion + "_" + id + "X": firVersion "A" with deviceId 13
     * becomes "A_13X". Otherwise deviceType picks the suffix. The result is then logged.
     */
    public static void setFirmwareVer() {

        if (deviceId != 0) {
            firmwareVer = PlayInfo.firVersion + "_" + deviceId + "X";
        } else {
            // NONE is the only DeviceType value with no case here. For NONE firmwareVer keeps its
            // previous value, which is null after initConfigure, and the log call below receives
            // that value.
            switch (deviceType) {
                case YUV:
                    firmwareVer = PlayInfo.firVersion;
                    break;
                // These three VGA variants share one suffix, so the label cannot tell them apart.
                case VGA:
                case MJ_VGA:
                case VS_VGA:
                    firmwareVer = PlayInfo.firVersion + "_10";
                    break;
                case VGA2:
                    firmwareVer = PlayInfo.firVersion + "_11";
                    break;
                case VGA2_872ET_320_320:
                    firmwareVer = PlayInfo.firVersion + "_1_01";
                    break;
                case VGA2_872AT_640_640:
                    firmwareVer = PlayInfo.firVersion + "_1_02";
                    break;
                case UDP_720:
                    firmwareVer = PlayInfo.firVersion + "_20";
                    break;
                case RTSP_720:
                    firmwareVer = PlayInfo.firVersion + "_21";
                    break;
                case HZ_5G_720_1:
                    firmwareVer = PlayInfo.firVersion + "_22";
                    break;
                case HZ_5G_720_2:
                    firmwareVer = PlayInfo.firVersion + "_23";
                    break;
                case YU_YAN_720:
                    firmwareVer = PlayInfo.firVersion + "_24";
                    break;
                case _720P:
                    firmwareVer = PlayInfo.firVersion + "_25";
                    break;
                case UDP_1080:
                    firmwareVer = PlayInfo.firVersion + "_30";
                    break;
                case I_1080:
                    firmwareVer = PlayInfo.firVersion + "_31";
                    break;
                case HZ_5G_1080_1:
                    firmwareVer = PlayInfo.firVersion + "_32";
                    break;
                case RTSP_1080:
                    firmwareVer = PlayInfo.firVersion + "_33";
                    break;
                case HZ_5G_1080_2:
                    firmwareVer = PlayInfo.firVersion + "_34";
                    break;
                case FH8626_ssv6x5x_24g_1920_1280:
                    firmwareVer = PlayInfo.firVersion + "_3_01";
                    break;
                case FH8626_ssv6x5x_5g_1920_1280:
                    firmwareVer = PlayInfo.firVersion + "_3_02";
                    break;
                case Mr100_ssv6x5x_1920_1920:
                    firmwareVer = PlayInfo.firVersion + "_3_03";
                    break;
                case Mr100_ssv6x5x_1920_1280:
                    firmwareVer = PlayInfo.firVersion + "_3_04";
                    break;
                case Mr100_8801_1920_1920:
                    firmwareVer = PlayInfo.firVersion + "_3_05";
                    break;
                case Mr100_8801_1920_1280:
                    firmwareVer = PlayInfo.firVersion + "_3_06";
                    break;
                case UDP_2K:
                    firmwareVer = PlayInfo.firVersion + "_40";
                    break;
                case UDP_2K_30:
                    firmwareVer = PlayInfo.firVersion + "_41";
                    break;
                case UDP_2_7K:
                    firmwareVer = PlayInfo.firVersion + "_42";//2.7k
                    break;
                case HI2K:
                    firmwareVer = PlayInfo.firVersion + "_43";//hisi-2k
                    break;
                case HI25K:
                    firmwareVer = PlayInfo.firVersion + "_44";//hisi-25k
                    break;
                case Mr100_ssv6x5x_2048_2048:
                    firmwareVer = PlayInfo.firVersion + "_4_01";
                    break;
                case Mr100_8801_2048_2048:
                    firmwareVer = PlayInfo.firVersion + "_4_02";
                    break;
                case UDP_4K:
                    firmwareVer = PlayInfo.firVersion + "_50";
                    break;
                case HI4K:
                    firmwareVer = PlayInfo.firVersion + "_51";//hisi-4k
                    break;
                case FH8856_8812cu_4000_1280:
                    firmwareVer = PlayInfo.firVersion + "_5_01";
                    break;
                case Mr100_ssv6x5x_4000_2048:
                    firmwareVer = PlayInfo.firVersion + "_5_02";
                    break;
                case Mr100_ssv6x5x_4000_1920:
                    firmwareVer = PlayInfo.firVersion + "_5_03";
                    break;
                case Mr100_ssv6x5x_4000_1280:
                    firmwareVer = PlayInfo.firVersion + "_5_04";
                    break;
                case Mr100_8801_4000_2048:
                    firmwareVer = PlayInfo.firVersion + "_5_05";
                    break;
                case Mr100_8801_4000_1920:
                    firmwareVer = PlayInfo.firVersion + "_5_06";
                    break;
                case Mr100_8801_4000_1280:
                    firmwareVer = PlayInfo.firVersion + "_5_07";
                    break;
            }
        }

        AppLogger.getInstance().d(firmwareVer);
    }

    /**
     * Builds a one-line summary for logging. It leaves out bandId, resolutionId, the screen
     * settings, SD space and the Wi-Fi name.
     */
    public static String string() {
        return "wifi device info = [" +
                "transportMode=" + PlayInfo.transportMode + "," +
                "streamType:" + PlayInfo.streamType + "," +
                "firmwareVer:" + PlayInfo.firmwareVer + "," +
                "firVersion:" + PlayInfo.firVersion + "," +
                "decodeType:" + PlayInfo.decodeType + "," +
                "chipMaker:" + PlayInfo.chipMaker + "," +
                "chipType:" + PlayInfo.chipType + "," +
                "wifiRate:" + PlayInfo.wifiRate + "," +
                "deviceId:" + PlayInfo.deviceId + "," +
                "deviceType:" + PlayInfo.deviceType + "," +
                "frameRate:" + PlayInfo.frameRate + "," +
                "frameWidth:" + PlayInfo.frameWidth + "," +
                "frameHeight:" + PlayInfo.frameHeight +
                "]";
    }


    /**
     * Each band carries a numeric id. Nothing in this class maps bandId back to a Band.
     */
    public enum Band {

        QZ_24G_1(1),
        NFGG_24G_2(2),
        QZ_58G_200(200),
        NFGG_58G_201(201),
        _8822CS_58G_202(202);

        private int id;

        Band(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    public enum SubCameraType {
        NO(0),
        UDP_SINGLE(1),
        TCP_MULTIPLE(2),
        UDP_MULTIPLE(3);

        private final int type;

        SubCameraType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Walks values() in order and returns the first match. An unknown id returns null rather
         * than throwing, so callers must check for it. The enum's generated valueOf(String) still
         * exists alongside this overload.
         */
        public static SubCameraType valueOf(int id) {
            for (SubCameraType type : values()) {
                if (type.getType() == id) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum TransportMode {
        UDP,TCP,RTSP;

    }

    public enum Decoder {

        FF_H264(0),
        FF_H265(1),
        HISI_H265(2);

        private final int id;

        Decoder(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    public enum DecodeType {
        SOFT,//软解
        HARD,//硬解
        NO_DECODE;
    }

    /**
     * Every value except NONE has a suffix in setFirmwareVer. A new value therefore needs a case
     * there, and an entry in any is... predicate that should match it.
     */
    public enum DeviceType {
        NONE,//空
        YUV,
        MJ_VGA,
        VS_VGA,
        VGA,
        VGA2,//872
        VGA2_872ET_320_320,//872e-t  320*320
        VGA2_872AT_640_640,//872a-t  640*640
        YU_YAN_720,
        UDP_720,
        HZ_5G_720_1,
        HZ_5G_720_2,
        UDP_1080,
        HZ_5G_1080_1,
        HZ_5G_1080_2,
        UDP_2K,
        UDP_4K,
        RTSP_720,
        _720P,
        RTSP_1080,
        I_1080,
        UDP_2K_30,
        UDP_2_7K,
        HI2K,//海思-2K
        HI25K,//海思-2.5K
        HI4K,
        FH8626_ssv6x5x_24g_1920_1280,
        FH8626_ssv6x5x_5g_1920_1280,
        FH8856_8812cu_4000_1280,//8856 8812cu

        Mr100_ssv6x5x_2048_2048,
        Mr100_ssv6x5x_1920_1920,
        Mr100_ssv6x5x_1920_1280,
        Mr100_ssv6x5x_4000_2048,
        Mr100_ssv6x5x_4000_1920,
        Mr100_ssv6x5x_4000_1280,
        Mr100_8801_2048_2048,
        Mr100_8801_1920_1920,
        Mr100_8801_1920_1280,
        Mr100_8801_4000_2048,
        Mr100_8801_4000_1920,
        Mr100_8801_4000_1280,
    }

    /**
     * In this class only _872_720 and _872_DOUBLE_CAMERA are read, in is872. The other predicates
     * compare deviceId against bare numbers.
     */
    public enum DeviceId {
        _872_720(0x01),
        _872_DOUBLE_CAMERA(0x02),
        MR100_5G_8822CS_4K(0x0A),
        _8626_5G_8801_8603_1080P(0x0D);//8626 5G 8801 8603 1080P

        private int id;

        DeviceId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * getType returns codes 1 to 5. Unlike SubCameraType, this enum has no lookup from a code back
     * to a value.
     */
    public enum StreamType {
        H264_VGA(0x01), H264(0x02), JPEG(0x03),H265(0x04),YUV(0x05);

        private final int type;

        StreamType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

}
