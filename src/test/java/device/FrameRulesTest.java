/*
 * Checks the low-level frame rules directly. FrameParser's XOR checks and Crc16 run on known
 * inputs, and FrameParser's dispatch methods must refuse frames too short to carry a payload. The
 * app's TCP entry point must drop telemetry whose XOR fails, and DeviceInfoManager turns a version
 * reply into PlayInfo.firmwareVer. The dispatch tests collect codes through the shared listener.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdelix.baselibrary.model.PlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceInfoManager;
import app.drone.Crc16;
import app.drone.FrameParser;
import app.flight.MainApplication;
import callbacks.FrameListener;

/**
 * The frame rules the link rests on: XOR and CRC checks, short and corrupt frames refused, and the
 * firmware version that a version reply gives the known board.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    private final List<Integer> codes = new ArrayList<>();
    /**
     * JUnit builds a fresh instance per test method, so codes starts empty in each test.
     */
    private final FrameListener listener = (type, data) -> codes.add(type);

    @Test
    public void xorChecksums() {
        // SJ: XOR from byte 2; HACK_FLY: XOR from byte 1.
        assertTrue(FrameParser.verifyXorChecksumFromSecond(new byte[]{0x5A, 0x5F, 0x03, 0x00, 0x01, 0x02}));
        // In the true case, bytes 2 to 4 give 0x03 ^ 0x00 ^ 0x01 = 0x02, matching the last byte;
        // with 0x05 in place of 0x01 the XOR is 0x06 and the check fails.
        assertFalse(FrameParser.verifyXorChecksumFromSecond(new byte[]{0x5A, 0x5F, 0x03, 0x00, 0x05, 0x02}));
        // Bytes 1 to 3 give 0x8B ^ 0x01 ^ 0x07 = 0x8D, matching the last byte; a last byte of 0x00
        // fails.
        assertTrue(FrameParser.verifyXorChecksum(new byte[]{0x58, (byte) 0x8B, 0x01, 0x07, (byte) 0x8D}));
        assertFalse(FrameParser.verifyXorChecksum(new byte[]{0x58, (byte) 0x8B, 0x01, 0x07, 0x00}));
    }

    @Test
    public void crc16() {
        // Reflected 0x8005, init 0, xor-out 0xFFFF: the standard check value of "123456789".
        assertEquals(0x44C2, Crc16.crc16("123456789".getBytes()));
    }

    @Test
    public void shortFramesRefused() {
        FrameParser.dispatchSettingPacket(listener, new byte[]{0x5A, 0x5F, 0x01, 0x00});
        FrameParser.dispatchStatusPacket(listener, new byte[]{(byte) 0xA5, 0x05, 0x1D, 0x00, 0x5A});
        FrameParser.dispatchEventPacket(listener, new byte[]{(byte) 0xFF, 0x53, 0x54, 0x0F});
        assertTrue(codes.isEmpty());
        // One byte longer than the refused event packet, the same header now dispatches code 4039.
        FrameParser.dispatchEventPacket(listener, new byte[]{(byte) 0xFF, 0x53, 0x54, 0x0F, 0x01});
        assertEquals(List.of(4039), codes);
    }

    @Test
    public void corruptTelemetryRefused() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setDeviceCallback(listener);
        // The last byte is the XOR of bytes 2 to 5. Changing byte 4 to 0x43 breaks it, so nothing
        // is dispatched; restoring 0x41 lets type 190429 through.
        byte[] frame = {0x5A, 0x5F, 0x03, 0x09, 0x41, 0x42, 0x09 ^ 0x03 ^ 0x41 ^ 0x42};
        frame[4] = 0x43;
        app.onTcpData(frame);
        assertTrue(codes.isEmpty());
        frame[4] = 0x41;
        app.onTcpData(frame);
        assertEquals(List.of(190429), codes);
    }

    @Test
    public void firmwareVersionNamesTheBoard() {
        PlayInfo.initConfigure();
        PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_1920_1280;
        // For this device type, the version reply's text gains the suffix "_3_06" in firmwareVer.
        new DeviceInfoManager().processDeviceInfo("V1.0.0".getBytes());
        assertEquals("V1.0.0_3_06", PlayInfo.firmwareVer);
    }
}
