package flight.util;

public class ShortReader {
    public static int readShort(byte[] bytes) {
        // Byte 0 is masked so that it does not sign-extend into the high bits.
        int shortInt = bytes[1] << 8;    // 先取第二个字节，然后左移8位
        shortInt = (bytes[0] & 0xFF) | shortInt;
        return shortInt;
    }
}
