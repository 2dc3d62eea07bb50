package app.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteConverterTest {

    /** Welcome and MainApplication run these on the model name, which the device sends. */
    @Test
    public void modelChecksAcceptAnyKnownName() {
        assertTrue(ByteConverter.isValid("F11"));
        assertFalse(ByteConverter.isValid(""));
        assertFalse(ByteConverter.isValid(null));
    }

    /** Remote album names travel as hex of "picture/" plus the name; telemetry is parsed from hex. */
    @Test
    public void hexRoundTrips() {
        byte[] frame = {0x5A, 0x55, 0x02, (byte) 0xFF};
        assertEquals("5A5502FF", ByteConverter.toHexString(frame));
        assertArrayEquals(frame, ByteConverter.hexToBytes("5a5502ff"));
        String hex = ByteConverter.bytesToHex("picture/".getBytes()) + ByteConverter.bytesToHex("a.jpg".getBytes());
        assertEquals("picture/a.jpg", ByteConverter.hexToString(hex));
    }

    /** Lengths are read big-endian and unsigned; the USB header and the gateway are little-endian. */
    @Test
    public void byteOrders() {
        assertEquals(0x0102C8, ByteConverter.bytesToInt(new byte[]{0x00, 0x01, 0x02, (byte) 0xC8}));
        assertEquals(200, ByteConverter.parseLength((byte) 0xC8));
        assertArrayEquals(new byte[]{0x34, 0x12, 0, 0}, ByteConverter.intToBytes(0x1234));
        assertEquals("192.168.10.1", ByteConverter.intToIp(0x010AA8C0));
    }
}
