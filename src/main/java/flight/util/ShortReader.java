package flight.util;

public class ShortReader {
    public static int readShort(byte[] bytes) {
        // The bytes are not masked, so a negative byte 0 sign-extends into the high bits.
        int shortInt = bytes[1] << 8;    // 先取第二个字节，然后左移8位
        shortInt = bytes[0] | shortInt;
        return shortInt;
    }
}
