package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.FSControlDataInfo;
import com.valdelix.macrochip.mode.FSDeviceInfo;
import com.valdelix.macrochip.mode.FSFlyStateDataInfoByLS;
import com.valdelix.macrochip.mode.FSFollowDataInfo;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;

/**
 * Payloads of the FEI_SHA flight-controller frames (A5 LEN T S payload X 5A). Multi-byte values
 * are little-endian; positions are degrees x 1e7. Bytes missing from a short payload read as 0.
 */
public class FSDataUtil {

    /** 6 bytes: throttle, yaw, pitch, roll, camera angle, camera state. */
    public static byte[] convertControlData(FSControlDataInfo info) {
        return new byte[]{(byte) info.js_Thr, (byte) info.js_Yaw, (byte) info.js_Picth,
                (byte) info.js_Roll, (byte) info.SW_CAM_ANGLE, (byte) info.SW7_CAM_STAT};
    }

    /** 20 bytes: latitude, longitude (4 each), speed, heading, altitude (2 each), satellites, key state, 4 spare. */
    public static byte[] convertFollowData(FSFollowDataInfo info) {
        byte[] out = new byte[20];
        put(out, 0, info.Raw_Int_Latitude, 4);
        put(out, 4, info.Raw_Int_Longitude, 4);
        put(out, 8, info.Raw_Int_Speed, 2);
        put(out, 10, info.Raw_Int_Header, 2);
        put(out, 12, info.BarAlt, 2);
        out[14] = (byte) info.RawGpsNum;
        out[15] = (byte) info.KeyState;
        return out;
    }

    /**
     * 20 bytes: type, index, radius, speed, height, hover time, heading, latitude, longitude. Lat
     * and Lng already hold degrees x 1e7, as the callers scale them.
     */
    public static byte[] convertPointDataByLS(FSNavDataInfoByLS info) {
        byte[] out = new byte[20];
        out[0] = (byte) info.NavType;
        out[1] = (byte) info.Id;
        put(out, 2, info.CirDist, 2);
        put(out, 4, info.Speed, 2);
        put(out, 6, info.Altitudel, 2);
        put(out, 8, info.HoveTime, 2);
        put(out, 10, info.Head, 2);
        put(out, 12, (long) info.Lat, 4);
        put(out, 16, (long) info.Lng, 4);
        return out;
    }

    /**
     * Flight state (type 1D, 5000), 69 bytes: longitude, latitude (4 each); Altitude, FlySpeed,
     * VSpeed, Volatge, FlyTimeSec, InGas, VDOP, HomeDestance, ATTPicth, ATTRoll, ATTYaw,
     * VoltageHigh, GpsHead, HomeHead, reserve2 (2 each; values in tenths); then one byte a flag, in
     * the order the state classes declare them: 15 of tSysStateInfo from 38, 11 of sysStateOneInfo
     * from 53, GpsNum and rxRssi at 64, rcVtg and rcLowVtg at 66, camZoom at 68.
     */
    public static FSFlyStateDataInfoByLS convertFlyDataByLS(byte[] data) {
        FSFlyStateDataInfoByLS info = new FSFlyStateDataInfoByLS();
        info.Lon = get(data, 0, 4);
        info.Lat = get(data, 4, 4);
        info.Altitude = (short) get(data, 8, 2);
        info.FlySpeed = (short) get(data, 10, 2);
        info.VSpeed = (short) get(data, 12, 2);
        info.Volatge = get(data, 14, 2);
        info.FlyTimeSec = (short) get(data, 16, 2);
        info.InGas = get(data, 18, 2);
        info.VDOP = get(data, 20, 2);
        info.HomeDestance = (short) get(data, 22, 2);
        info.ATTPicth = (short) get(data, 24, 2);
        info.ATTRoll = (short) get(data, 26, 2);
        info.ATTYaw = (short) get(data, 28, 2);
        info.VoltageHigh = get(data, 30, 2);
        info.GpsHead = (short) get(data, 32, 2);
        info.HomeHead = (short) get(data, 34, 2);
        info.reserve2 = get(data, 36, 2);

        FSFlyStateDataInfoByLS.TSysStateInfo t = info.new TSysStateInfo();
        t.Tip_NOGPS = get(data, 38, 1);
        t.IsLowVtg2 = get(data, 39, 1);
        t.isUping = get(data, 40, 1);
        t.isLanding = get(data, 41, 1);
        t.isCircleFly = get(data, 42, 1);
        t.IsOverLmt = get(data, 43, 1);
        t.IsUserCtr = get(data, 44, 1);
        t.IsObstacle = get(data, 45, 1);
        t.isReturn = get(data, 46, 1);
        t.IsOverHeight = get(data, 47, 1);
        t.BarometerFailed = get(data, 48, 1);
        t.GyroFailed = get(data, 49, 1);
        t.MagFailed = get(data, 50, 1);
        t.GpsFailed = get(data, 51, 1);
        t.OptFlowFailed = get(data, 52, 1);
        info.tSysStateInfo = t;

        FSFlyStateDataInfoByLS.SysStateOneInfo one = info.new SysStateOneInfo();
        one.MagCalState = get(data, 53, 1);
        one.IsAccCalReq = get(data, 54, 1);
        one.IsMotoUnlock = get(data, 55, 1);
        one.navState = get(data, 56, 1);
        one.IsMagCalReq = get(data, 57, 1);
        one.IsImuCalReq = get(data, 58, 1);
        one.IsAhrsRst = get(data, 59, 1);
        one.RcIsFailed = get(data, 60, 1);
        one.IsLowVoltage = get(data, 61, 1);
        one.IsAltFailed = get(data, 62, 1);
        one.FlyMode = get(data, 63, 1);
        info.sysStateOneInfo = one;

        FSFlyStateDataInfoByLS.SysStateTwoInfo two = info.new SysStateTwoInfo();
        two.GpsNum = get(data, 64, 1);
        two.rxRssi = get(data, 65, 1);
        info.sysStateTwoInfo = two;

        FSFlyStateDataInfoByLS.SysRcBatDataInfo rc = info.new SysRcBatDataInfo();
        rc.rcVtg = get(data, 66, 1);
        rc.rcLowVtg = get(data, 67, 1);
        info.sysRcBatDataInfo = rc;

        FSFlyStateDataInfoByLS.SysStateFourInfo four = info.new SysStateFourInfo();
        four.camZoom = get(data, 68, 1);
        info.sysStateFourInfo = four;
        return info;
    }

    /** Device info (type 0D, 5004): the flight controller's build time in its first 4 bytes. */
    public static FSDeviceInfo convertDeviceInfo(byte[] data) {
        FSDeviceInfo info = new FSDeviceInfo();
        info.BuildTime = get(data, 0, 4) & 0xFFFFFFFFL;
        return info;
    }

    private static void put(byte[] out, int offset, long value, int size) {
        for (int i = 0; i < size; i++) {
            out[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /** Little-endian; values of 1 or 2 bytes are unsigned. */
    private static int get(byte[] data, int offset, int size) {
        int value = 0;
        for (int i = size - 1; i >= 0; i--) {
            int index = offset + i;
            value = (value << 8) | (data != null && index < data.length ? data[index] & 0xFF : 0);
        }
        return value;
    }
}
