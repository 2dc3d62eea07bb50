/*
 * Stand-in for the native "LGDataUtils" library (HACK_FLY flight-controller frames), which can't be
 * had. It replaces the JNI bindings of src/main/java/com/valdelix/macrochip/sdk/LGDataUtils.java with
 * the members the app calls, in plain Java. Each converter turns the payload of a 58 frame (the bytes
 * between "58 type length" and the XOR) into its bean, or a bean into the payload of a 68 frame.
 * All values are little-endian; a payload shorter than its layout gives null.
 */
package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.BluetoothBean;
import com.valdelix.macrochip.mode.BluetoothInfoBean;
import com.valdelix.macrochip.mode.Hy1BBean;
import com.valdelix.macrochip.mode.HyAEBean;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.mode.LGInfo3BHyBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneSjBean;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.mode.SJHyGetSettingBean;
import com.valdelix.macrochip.mode.SJHyInfo9BBean;
import com.valdelix.macrochip.mode.SJHyInfo9CBean;
import com.valdelix.macrochip.mode.SJHyInfoBFBean;
import com.valdelix.macrochip.mode.SJHySettingBean;
import com.valdelix.macrochip.mode.SJHyUUIDBean;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LGDataUtils {

    /** 8B (3001): roll, pitch, yaw (s16, hundredths of a degree), then one byte per status field. */
    public static LGPlaneSjBean convertGetPlaneSjInfo(byte[] buf) {
        ByteBuffer b = in(buf, 37);
        if (b == null) return null;
        LGPlaneSjBean s = new LGPlaneSjBean();
        s.AttitudeRoll = b.getShort();
        s.AttitudePitch = b.getShort();
        s.AttitudeYaw = b.getShort();
        s.InsInitOk = u8(b);
        s.BaroInitOk = u8(b);
        s.MagInitOk = u8(b);
        s.GpsInitOk = u8(b);
        s.FlowInitOk = u8(b);
        s.InsCalib = u8(b);
        s.MagXYCalib = u8(b);
        s.MagZCalib = u8(b);
        s.CalibProgress = u8(b);
        s.BatVal = u8(b);
        s.LowBat = u8(b);
        s.TempOver = u8(b);
        s.CurrOver = u8(b);
        s.Armed = u8(b);
        s.FlyMode = u8(b);
        s.GoHomeStatu = u8(b);
        s.Photo = u8(b);
        s.Camera = u8(b);
        s.VideoOn = u8(b);
        s.Takeoff = u8(b);
        s.AutoLand = u8(b);
        s.LandFinish = u8(b);
        s.GpsNum = u8(b);
        s.GpsFine = u8(b);
        s.GpsQuality = u8(b);
        s.modeGps = u8(b);
        s.RcFastMode = u8(b);
        s.PTZadj = u8(b);
        s.ForbidTakeOffSta = u8(b);
        s.GaleWarn = u8(b);
        s.Rescv2 = u8(b);
        return s;
    }

    /** 8C (3002): lon, lat (s32, degrees x 1e7), altitude (+1000), distance, speed, vertical speed. */
    public static LGPlaneGpsBean convertGetPlaneGpsInfo(byte[] buf) {
        ByteBuffer b = in(buf, 16);
        if (b == null) return null;
        LGPlaneGpsBean g = new LGPlaneGpsBean();
        g.AirplaneLon = b.getInt();
        g.AirplaneLat = b.getInt();
        g.Altitude = b.getShort();
        g.Distance = b.getShort();
        g.Speed = u16(b);
        g.Velocity = b.getShort();
        return g;
    }

    /** 9D (3008): lon, lat (s32), altitude, speed, vertical speed (tenths). */
    public static LGPlaneGpsBean2 convertGetPlaneGpsInfo2(byte[] buf) {
        ByteBuffer b = in(buf, 14);
        if (b == null) return null;
        LGPlaneGpsBean2 g = new LGPlaneGpsBean2();
        g.AirplaneLon = b.getInt();
        g.AirplaneLat = b.getInt();
        g.Altitude = b.getShort();
        g.Speed = u16(b);
        g.Velocity = b.getShort();
        return g;
    }

    /** 9B (3006): throttle, yaw, pitch, roll sticks, one byte each. */
    public static SJHyInfo9BBean convertSjGetHyInfo9B(byte[] buf) {
        ByteBuffer b = in(buf, 4);
        if (b == null) return null;
        SJHyInfo9BBean s = new SJHyInfo9BBean();
        s.Thor = u8(b);
        s.Yaw = u8(b);
        s.Pitch = u8(b);
        s.Roll = u8(b);
        return s;
    }

    /** 9C (3003): interference, battery mV, GPS cm, three flags, distance, then one byte per field. */
    public static SJHyInfo9CBean convertSjGetHyInfo9C(byte[] buf) {
        ByteBuffer b = in(buf, 30);
        if (b == null) return null;
        SJHyInfo9CBean s = new SJHyInfo9CBean();
        s.MagInterference = u8(b);
        s.BatVal = u16(b);
        s.GpsQuality = u16(b);
        s.IndoorMode = u8(b);
        s.BatPer = u8(b);
        s.IsUseLongDis = u8(b);
        s.Distance = u16(b);
        s.RmoteVol = u8(b);
        s.IMUAccFlag = u8(b);
        s.YawRotate = u8(b);
        s.MagErr = u8(b);
        s.HeighLimt = u8(b);
        s.DistanceLimit = u8(b);
        s.WiFiTestMode = u8(b);
        s.OAWarn = u8(b);
        s.OADis = u8(b);
        s.MagNeedCal = u8(b);
        s.SportMode = u8(b);
        s.OASensor = u8(b);
        s.ZoomInOut = u8(b);
        s.AutoMode = u8(b);
        s.RtlSetp = u8(b);
        s.Resv = u8(b);
        s.SkyFlySta = u8(b);
        s.FarFlySta = u8(b);
        s.SpiralSta = u8(b);
        s.BatLegal = u8(b);
        return s;
    }

    /** BF (4042): ground distance in metres (u16) first. */
    public static SJHyInfoBFBean convertSjHyBfInfo(byte[] buf) {
        ByteBuffer b = in(buf, 2);
        if (b == null) return null;
        SJHyInfoBFBean s = new SJHyInfoBFBean();
        s.ground_distance_m = u16(b);
        return s;
    }

    /** 8F (3013): battery in hundredths of a volt. */
    public static LGInfo3BHyBean convertGetHyInfo3B(byte[] buf) {
        ByteBuffer b = in(buf, 2);
        if (b == null) return null;
        LGInfo3BHyBean s = new LGInfo3BHyBean();
        s.BatVal = u16(b);
        return s;
    }

    /** AE (3011): UAS id and operator id, 20 bytes each. */
    public static HyAEBean convertHyAEBean(byte[] buf) {
        ByteBuffer b = in(buf, 40);
        if (b == null) return null;
        HyAEBean s = new HyAEBean();
        b.get(s.uasid);
        b.get(s.oprid);
        return s;
    }

    /** C0 (3010): the Remote-ID module's report. */
    public static BluetoothInfoBean convertBluetoothInfo(byte[] buf) {
        ByteBuffer b = in(buf, 29);
        if (b == null) return null;
        BluetoothInfoBean s = new BluetoothInfoBean();
        s.UnixTimestamp = b.getInt();
        s.Latitude = b.getInt();
        s.Longitude = b.getInt();
        s.AltitudeBaro = b.getShort();
        s.AltitudeGeo = b.getShort();
        s.AltitudeRef = b.getShort();
        s.Distance = u16(b);
        s.SpeedHorizontal = b.getShort();
        s.SpeedVertical = b.getShort();
        s.Direction = u16(b);
        s.OperationalStatus = u8(b);
        s.RIDStatus = u8(b);
        s.Resv2 = u8(b);
        return s;
    }

    /** AA: drone id, remote name, remote version and remote id, 12 bytes each. */
    public static SJHyUUIDBean convertSjHyUUIDInfo(byte[] buf) {
        ByteBuffer b = in(buf, 48);
        if (b == null) return null;
        SJHyUUIDBean s = new SJHyUUIDBean();
        for (String name : new String[]{"UavUUID", "RcName", "RcVersion", "RcUUID"}) {
            byte[] value = new byte[12];
            b.get(value);
            try {
                Field field = SJHyUUIDBean.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(s, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return s;
    }

    /** 9A (3005): drone name and version (12 bytes each), height, distance and return-height limits. */
    public static SJHyGetSettingBean convertSjHyGetSetInfo(byte[] buf) {
        ByteBuffer b = in(buf, 30);
        if (b == null) return null;
        SJHyGetSettingBean s = new SJHyGetSettingBean();
        s.UavName = new byte[12];
        s.UavVersion = new byte[12];
        b.get(s.UavName);
        b.get(s.UavVersion);
        s.Maxhigh = u16(b);
        s.Maxdistance = u16(b);
        s.Gohomehigh = u16(b);
        return s;
    }

    /** 68 1A: height limit, distance limit, return height. */
    public static byte[] convertSJHySetInfo(SJHySettingBean bean) {
        return out(6).putShort(bean.Limhigh).putShort(bean.Limdistance).putShort(bean.Gohomehigh).array();
    }

    /** 68 1B: the 1A limits plus a second return height and the magnetic declination. */
    public static byte[] convertHy1BSetInfo(Hy1BBean bean) {
        return out(10).putShort((short) bean.Limhigh).putShort((short) bean.Limdistance)
                .putShort((short) bean.Gohomehigh).putShort((short) bean.Gohomehigh2)
                .put((byte) bean.MagDec).put((byte) bean.UseMagDec).array();
    }

    /** 68 0A: camera switches (bit 0 = Camera1), return height, limits; 3 bytes reserved. */
    public static byte[] convertSetInfo(LGSettingBean bean) {
        int[] cameras = {bean.Camera1, bean.Camera2, bean.Camera3, bean.Camera4,
                bean.Camera5, bean.Camera6, bean.Camera7, bean.Camera8};
        int bits = 0;
        for (int i = 0; i < cameras.length; i++) {
            if (cameras[i] != 0) bits |= 1 << i;
        }
        return out(15).put((byte) bits).putShort((short) bean.Weight).putShort((short) bean.TransDist)
                .put((byte) bean.Resolution).putShort((short) bean.MagDec)
                .putShort((short) bean.Limhigh).putShort((short) bean.Limdistance).array();
    }

    /** 68 01: four sticks and two trims, two bytes of switch bits, gimbal speed; 4 bytes reserved. */
    public static byte[] convertHyControl(LGControlHyBean bean) {
        int modes = bit(bean.goHome, 0) | bit(bean.stop, 1) | bit(bean.autoTakeoff, 2) | bit(bean.autoLand, 3)
                | bit(bean.lockUnlock, 4) | bit(bean.followMe, 5) | bit(bean.circleFly, 6) | bit(bean.popublicFly, 7);
        int options = bit(bean.gpsMode, 0) | bit(bean.video, 1) | bit(bean.magCor, 2) | bit(bean.VisionFollow, 3)
                | bit(bean.ctrlPanel, 4) | bit(bean.display, 5);
        return out(13).put((byte) bean.rocker1).put((byte) bean.rocker2).put((byte) bean.rocker3).put((byte) bean.rocker4)
                .put((byte) bean.leftRightTrim).put((byte) bean.upDownTrim)
                .put((byte) modes).put((byte) options).put((byte) bean.PTZ_V).array();
    }

    /** 68 0B: the automatic flight modes, one byte each; 3 bytes reserved. */
    public static byte[] convertExtend(HyExtendBean bean) {
        return out(8).put((byte) bean.SkyFly).put((byte) bean.FarFly).put((byte) bean.SpiralFly)
                .put((byte) bean.SportMode).put((byte) bean.ForbidTakeOff).array();
    }

    /** 68 04: point index, lon, lat (degrees x 1e7), altitude (tenths), speed (high nibble) and hover time. */
    public static byte[] convertFlyLine(LGFlyLineBean bean) {
        return out(12).put((byte) bean.PointNum).putInt((int) bean.PointGpsLon).putInt((int) bean.PointGpsLat)
                .putShort((short) bean.PointAltitude)
                .put((byte) ((bean.PointSpeed & 0x0F) << 4 | (bean.PointTime & 0x0F))).array();
    }

    /** 68 03: centre lon, lat (degrees x 1e7), radius, altitude, speed, turns. */
    public static byte[] convertCycle(LGCycleBean bean) {
        return out(12).putInt((int) bean.CircleGpsLon).putInt((int) bean.CircleGpsLat)
                .put((byte) bean.CircleRadius).put((byte) bean.CircleAltitude)
                .put((byte) bean.CircleSpeed).put((byte) bean.CircleNumber).array();
    }

    /** 69 5B 02 10: the phone's position for Remote-ID. */
    public static byte[] convertBluetoothBean(BluetoothBean data) {
        return out(16).putInt(data.timestamp).putInt(data.latitude).putInt(data.longitude)
                .put((byte) data.souceType).put((byte) data.resv1).putShort((short) data.AltitudeGeo).array();
    }

    private static ByteBuffer in(byte[] buf, int size) {
        if (buf == null || buf.length < size) return null;
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer out(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static int u8(ByteBuffer b) {
        return b.get() & 0xFF;
    }

    private static int u16(ByteBuffer b) {
        return b.getShort() & 0xFFFF;
    }

    private static int bit(int flag, int position) {
        return flag != 0 ? 1 << position : 0;
    }
}
