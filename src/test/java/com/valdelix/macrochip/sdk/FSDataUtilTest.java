/*
 * JUnit tests of FSDataUtil's conversions between FEI_SHA payload bytes and its flight-state and
 * nav-point objects. The first test sets chosen offsets of a 69-byte payload and checks the fields
 * they decode to, then repeats with only the first 10 bytes. The second test encodes a nav point
 * and reads its fields back with le().
 */
package com.valdelix.macrochip.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valdelix.macrochip.mode.FSFlyStateDataInfoByLS;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;

import org.junit.Test;

import java.util.Arrays;

/** The FEI_SHA payload rules: little-endian signed fields, one byte a flag, short payloads, nav points. */
public class FSDataUtilTest {

    @Test
    public void flightStateDecodesSignedLittleEndianFieldsAndFlags() {
        byte[] p = new byte[69];
        p[0] = (byte) 0xFF; p[1] = (byte) 0xFF; p[2] = (byte) 0xFF; p[3] = (byte) 0xFF; // longitude -1
        // Fields are little-endian: 0x0D7005C2 = 225445314. Likewise 0xFD,0x00 gives 253, and
        // 0x9C,0xFF is 0xFF9C, which is -100 as a signed 16-bit value.
        p[4] = (byte) 0xC2; p[5] = 0x05; p[6] = 0x70; p[7] = 0x0D; // latitude 225445314
        p[8] = (byte) 0xFD; p[9] = 0x00; // altitude 253
        p[28] = (byte) 0x9C; p[29] = (byte) 0xFF; // yaw -100
        p[14] = (byte) 0x84; // voltage 132, unsigned
        p[46] = 1; // isReturn
        p[55] = 1; // motors unlocked
        p[63] = 3; // FlyMode
        p[64] = 12; // satellites
        p[66] = 39; // remote 3.9 V
        p[68] = 2; // zoom out
        FSFlyStateDataInfoByLS info = FSDataUtil.convertFlyDataByLS(p);
        assertEquals(-1f, info.Lon, 0f);
        // A float keeps 24 significant bits, so near 2^27 neighbouring values are 16 apart, and
        // 225445314 can only be matched to within 16.
        assertEquals(225445314f, info.Lat, 16f);
        assertEquals(253, info.Altitude);
        assertEquals(-100, info.ATTYaw);
        // Read unsigned, 0x84 gives 132; read as a signed byte it would be -124.
        assertEquals(132, info.Volatge);
        assertEquals(1, info.tSysStateInfo.isReturn);
        assertEquals(0, info.tSysStateInfo.isLanding);
        assertEquals(1, info.sysStateOneInfo.IsMotoUnlock);
        assertEquals(3, info.sysStateOneInfo.FlyMode);
        assertEquals(12, info.sysStateTwoInfo.GpsNum);
        assertEquals(39, info.sysRcBatDataInfo.rcVtg);
        assertEquals(2, info.sysStateFourInfo.camZoom);

        // A short payload reads its missing bytes as 0.
        FSFlyStateDataInfoByLS shortInfo = FSDataUtil.convertFlyDataByLS(Arrays.copyOf(p, 10));
        assertEquals(253, shortInfo.Altitude);
        assertEquals(0, shortInfo.ATTYaw);
        assertEquals(0, shortInfo.sysStateOneInfo.FlyMode);
        assertEquals(0, shortInfo.sysStateFourInfo.camZoom);
    }

    @Test
    public void navPointCarriesPositionsAlreadyScaledBy1e7() {
        FSNavDataInfoByLS info = new FSNavDataInfoByLS();
        info.NavType = 6;
        info.Id = 2;
        info.CirDist = 300;
        info.Altitudel = -5;
        info.Lat = 225000000f; // 22.5 degrees, as the callers pass it
        info.Lng = -1135000000f;
        byte[] b = FSDataUtil.convertPointDataByLS(info);
        assertEquals(20, b.length);
        // 300 is 0x012C, written low byte first at offsets 2 and 3; -5 as a 16-bit value is
        // 0xFFFB, at offsets 6 and 7.
        assertArrayEquals(new byte[]{6, 2, 0x2C, 0x01}, Arrays.copyOf(b, 4));
        assertArrayEquals(new byte[]{(byte) 0xFB, (byte) 0xFF}, Arrays.copyOfRange(b, 6, 8));
        assertEquals(225000000, le(b, 12));
        // Between 2^30 and 2^31 floats are 128 apart, so -1135000000f can be off by up to 64 after
        // the round trip. 225000000 is a multiple of 16 and comes back exact.
        assertEquals(-1135000000, le(b, 16), 64);
    }

    /**
     * Rebuilds a little-endian int. The lower three bytes are masked to stop sign extension, and
     * the top byte keeps its sign when shifted into bits 24 to 31.
     */
    private static int le(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | b[offset + 3] << 24;
    }
}
