/*
 * Bridges Java to a native library that converts raw byte buffers into typed bean objects and
 * typed beans back into byte buffers. The static initializer loads the library "LGDataUtils" once,
 * when the class is first initialized. Every method here is a static native method, so none of
 * them can run until that load has succeeded. Methods taking byte[] parse a received buffer into a
 * bean, and methods returning byte[] serialize a bean into a buffer.
 */
package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.BluetoothBean;
import com.valdelix.macrochip.mode.BluetoothInfoBean;
import com.valdelix.macrochip.mode.Hy1BBean;
import com.valdelix.macrochip.mode.Hy1EBean;
import com.valdelix.macrochip.mode.HyABBean;
import com.valdelix.macrochip.mode.HyAEBean;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.mode.LGInfo3BHyBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneHyBean;
import com.valdelix.macrochip.mode.LGPlaneSjBean;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.mode.SJ9EBean;
import com.valdelix.macrochip.mode.SJHyGetSettingBean;
import com.valdelix.macrochip.mode.SJHyInfo9BBean;
import com.valdelix.macrochip.mode.SJHyInfo9CBean;
import com.valdelix.macrochip.mode.SJHyInfoBFBean;
import com.valdelix.macrochip.mode.SJHySettingBean;
import com.valdelix.macrochip.mode.SJHyUUIDBean;

public class LGDataUtils {

    static {
        // This runs during class initialization, before any native method of this class can be
        // called; if the library cannot be found, the JVM throws UnsatisfiedLinkError and the
        // class cannot be used.
        System.loadLibrary("LGDataUtils");
    }

    /**
     * Decoders such as this one take a received byte buffer and return the matching bean, filled
     * in by native code.
     */
    public native static LGInfo3BHyBean convertGetHyInfo3B(byte[] buf);

    public native static LGPlaneHyBean convertGetPlaneHyInfo(byte[] buf);

    public native static LGPlaneSjBean convertGetPlaneSjInfo(byte[] buf);

    public native static LGPlaneGpsBean2 convertGetPlaneGpsInfo2(byte[] buf);

    public native static LGPlaneGpsBean convertGetPlaneGpsInfo(byte[] buf);

    public native static BluetoothInfoBean convertBluetoothInfo(byte[] buf);

    /**
     * Encoders such as this one go the other way, turning a bean into the byte buffer that native
     * code produces for it.
     */
    public native static byte[] convertBluetoothBean(BluetoothBean data);

    public native static SJHyInfoBFBean convertSjHyBfInfo(byte[] buf);

    public native static SJHyUUIDBean convertSjHyUUIDInfo(byte[] buf);

    public native static SJHyInfo9BBean convertSjGetHyInfo9B(byte[] buf);

    public native static SJHyInfo9CBean convertSjGetHyInfo9C(byte[] buf);

    public native static SJHyGetSettingBean convertSjHyGetSetInfo(byte[] buf);

    /**
     * The setting bean is serialized here, while the related decoder convertSjHyGetSetInfo parses
     * the buffer read back into a separate get-setting bean type.
     */
    public native static byte[] convertSJHySetInfo(SJHySettingBean bean);

    public native static HyABBean convertHyABGetSetInfo(byte[] buf);

    public native static byte[] convertHy1BSetInfo(Hy1BBean bean);

    public native static HyAEBean convertHyAEBean(byte[] buf);

    public native static byte[] convertHy1EBean(Hy1EBean bean);

    public native static SJ9EBean convertSjHy9EInfo(byte[] buf);

    public native static byte[] convertSetInfo(LGSettingBean bean);

    public native static byte[] convertHyControl(LGControlHyBean bean);

    public native static byte[] convertCycle(LGCycleBean bean);

    public native static byte[] convertFlyLine(LGFlyLineBean bean);

    public native static byte[] convertExtend(HyExtendBean bean);

    /**
     * Returns the version string reported by the loaded native library.
     */
    public native static String getVersion();

}
