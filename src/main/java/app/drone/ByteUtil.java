/*
 * Reads a byte as unsigned tenths: 0xFA (250) gives 25.0.
 */
package app.drone;

public class ByteUtil {
   private static int toUnsigned(byte b) {
      return b & 0xff;
   }

   public static float toTenths(byte b) {
      return toUnsigned(b) / 10f;
   }
}
