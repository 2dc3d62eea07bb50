/*
 * Static helpers that build little-endian integers from byte arrays, round and format floats to
 * one decimal place, and convert speed and length units.
 */
package flight.util;

import java.util.Locale;

public class ByteUtils {

    //小端模式转成相应的数据
    public static short readShortLe(byte[] data) {
        // Reads only the first two bytes, with byte 1 as the high byte: {0x34, 0x12} gives 0x1234.
        int a = (data[1] & 0xff) << 8;
        int b = data[0] & 0xff;
        int c = a | b;
        return (short) c;
    }

    public static int readIntLe(byte[] data, int offset) {
        return (data[offset] & 0xff)
                | ((data[offset + 1] & 0xff) << 8)
                | ((data[offset + 2] & 0xff) << 16)
                | ((data[offset + 3] & 0xff) << 24);
    }

    // 格式化保留一位小数
    public static String formatOneDecimal(float value) {
        // Rounds to the nearest tenth: 2.46 becomes 24.6, rounds to 25, then gives 2.5.
        return String.valueOf(Math.round(value * 10) / 10f);
    }

    // 带参数
    public static String formatWithFloat(String formatter, float value) {
        // formatter needs a %s, because the rounded value is passed as a string.
        return String.format(Locale.getDefault(), formatter, formatOneDecimal(value));
    }


    //米每秒转成千米每小时
    public static float scaleToPerHour(float value) {
        // Dividing by 1000 and multiplying by 3600 turns m/s into km/h: 10 m/s gives 36.
        return value / 1000 * 60 * 60;
    }

    //转化为英尺 1米 = 3.281英尺
    public static float metersToFeet(float meters) {
        return meters * 3.281f;
    }
}
