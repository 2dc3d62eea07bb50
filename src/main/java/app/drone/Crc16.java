package app.drone;

/**
 * Software CRC-16 using the reflected polynomial 0x8005 (0xA001), LSB-first
 * processing and an initial value of 0. The final result is the raw
 * accumulator XORed with 0xFFFF.
 */
public class Crc16 {

    public static int crc16(byte[] data) {
        int acc = 0;
        for (byte b : data) {
            acc ^= (b & 0xFF);          // XOR byte into accumulator low byte
            for (int i = 0; i < 8; i++) {
                boolean lsb = (acc & 1) != 0;
                acc >>= 1;              // right-shift one bit
                if (lsb) {
                    acc ^= 0xA001;      // reflected 0x8005 polynomial
                }
            }
        }
        // Empty input leaves acc at 0 and returns 0xFFFF. The result always fits in 16 bits.
        return ~acc & 0xFFFF;           // final XOR-out
    }
}
