package app.drone;

import java.util.Locale;

/**
 * Utility class providing unit conversions (speed, altitude) and little-endian
 * byte ↔ integer conversion helpers.
 */
public class UnitAndByteUtils {

    // Metric-to-imperial conversion factor
    public static float FEET_PER_METER = 3.281f;

    // Convert a little-endian byte array to an integer by shifting each byte left
    public static int bytesToIntLittleEndian(byte[] octets) {
        // Index 0 is least significant, so {0x34, 0x12} gives 0x1234 (4660). Fewer than 4 bytes
        // are not sign-extended, so {0xFF} gives 255. Beyond 4 bytes only the first four survive,
        // and an empty array gives 0.
        int value = 0;
        for (int i = octets.length - 1; i >= 0; i--) {
            value = (value << 8) | (octets[i] & 0xff);
        }
        return value;
    }

    // Split an integer into 4 little-endian bytes (I32 → 4 bytes in LE order)
    public static byte[] intToBytesLittleEndian(int value) {
        byte byte0 = (byte) (value & 0xff);         // least-significant byte
        byte byte1 = (byte) ((value >> 8) & 0xff);
        byte byte2 = (byte) ((value >> 16) & 0xff);
        byte byte3 = (byte) ((value >> 24) & 0xff); // most-significant byte
        return new byte[]{byte0, byte1, byte2, byte3};
    }

    // Return true if every byte in the array is zero
    public static boolean isAllZero(byte[] array) {
        for (byte b : array) {
            if (b != (byte) 0x00) {
                return false;
            }
        }
        return true;
    }

    // Convert a short to a 2-byte little-endian array
    public static byte[] shortToBytesLittleEndian(short s) {
        // Widening sign-extends, but only the low 16 bits are emitted, so -2 gives {0xFE, 0xFF}.
        int value = s;
        byte[] out = new byte[2];
        for (int i = 0; i < 2; i++) {
            int b = value & 0xff;
            out[i] = Integer.valueOf(b).byteValue();
            value = value >> 8;
        }
        return out;
    }

    // Rounds to one decimal place and returns the value as a string (e.g. "12.3")
    public static String roundToOneDecimal(float calculates) {
        // Whole numbers still print with one decimal, so 12f gives "12.0".
        return String.valueOf(Math.round(calculates * 10) / 10f);
    }

    // Formats a float to one decimal place inside the supplied format string (e.g. "%s km/h")
    public static String formatOneDecimal(String format, float calculates) {
        // The format must use %s, because the argument is already a String. A %f would throw.
        return String.format(Locale.getDefault(), format, roundToOneDecimal(calculates));
    }

    // Divide by 1000 then multiply by 3600 (m/s to km/h)
    public static float scaleToPerHour(float calculates) {
        // The net factor is 3.6, so 5 gives 18.0.
        float v = ((calculates / 1000.0f) * 60 * 60);
        return v;
    }

    // Convert metres to feet using FEET_PER_METER
    public static float metersToFeet(float meters) {
        return meters * FEET_PER_METER;
    }

}
