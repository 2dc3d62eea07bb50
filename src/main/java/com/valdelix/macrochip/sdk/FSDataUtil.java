package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.FSControlDataInfo;
import com.valdelix.macrochip.mode.FSFollowDataInfo;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;

/**
 * Payloads of the FEI_SHA flight-controller frames. Multi-byte values are little-endian;
 * positions are degrees x 1e7.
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

    /** 20 bytes: type, index, radius, speed, height, hover time, heading, latitude, longitude. */
    public static byte[] convertPointDataByLS(FSNavDataInfoByLS info) {
        byte[] out = new byte[20];
        out[0] = (byte) info.NavType;
        out[1] = (byte) info.Id;
        put(out, 2, info.CirDist, 2);
        put(out, 4, info.Speed, 2);
        put(out, 6, info.Altitudel, 2);
        put(out, 8, info.HoveTime, 2);
        put(out, 10, info.Head, 2);
        put(out, 12, Math.round(info.Lat * 1e7), 4);
        put(out, 16, Math.round(info.Lng * 1e7), 4);
        return out;
    }

    private static void put(byte[] out, int offset, long value, int size) {
        for (int i = 0; i < size; i++) {
            out[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
