/*
 * Builds fixed-layout binary frames for the drone and hands each one to MainApplication to send.
 * Every frame starts with 0xA5, puts its own total length in byte 1 and ends with 0x5A. Each also
 * carries an XOR checksum of the bytes from byte 2 up to the checksum slot. The 30-byte navigation
 * frames share one header and take a point payload from FSDataUtil.convertPointDataByLS, varying
 * only NavType and a few fields. The 7-byte frames and the 67-byte settings frame have their own
 * layouts, and shortToBytes and intToBytes supply the little-endian fields of the settings frame.
 */
package app.drone;

import com.sj.baselibrary.model.LngLat;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;
import com.valdelix.macrochip.sdk.FSDataUtil;

import app.flight.MainApplication;
import app.log.ByteConverter;
import app.log.LogHelper;
import app.log.Logger;

import java.util.List;

public class DroneCommands {
   /**
    * These NavType codes are written into the navigation payload, and each send method below picks
    * one.
    */
   public static int NAV_WAYPOINT = 1;
   public static int NAV_ALTITUDE = 2;
   public static int NAV_HOME = 3;
   public static int NAV_LAND = 4;
   public static int NAV_ORBIT = 8;
   public static int NAV_HOVER = 9;
   public static int NAV_FOLLOW = 10;
   public static byte[] pendingFrame;

   /**
    * Every 30-byte navigation send uses this layout: bytes 2, 3, 5 and 7 are fixed header bytes,
    * byte 4 is the point index and byte 6 is the point count (here 0 of 1). The payload starts at
    * byte 8, the checksum sits at 28 and 0x5A at 29. The payload must fit in bytes 8–27, because a
    * longer array reaches the checksum slot and, past 22 bytes, makes arraycopy throw.
    */
   public static void sendNavOrbit() {
      byte[] cmd = new byte[30];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 30;
      cmd[2] = 34;
      cmd[3] = 24;
      cmd[4] = 0;
      cmd[5] = 1;
      cmd[6] = 1;
      cmd[7] = 0;

      FSNavDataInfoByLS info = new FSNavDataInfoByLS();
      info.NavType = NAV_ORBIT;
      byte[] bytes = FSDataUtil.convertPointDataByLS(info);
      System.arraycopy(bytes, 0, cmd, 8, bytes.length);

      // cmd[28] is still 0 when it is read here, so the result is the XOR of bytes 2–27. XORing
      // bytes 2–28 of a finished frame therefore gives 0.
      cmd[28] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^
            cmd[10] ^ cmd[11] ^ cmd[12] ^
            cmd[13] ^ cmd[14] ^ cmd[15] ^ cmd[16] ^ cmd[17] ^
            cmd[18] ^ cmd[19] ^ cmd[20] ^ cmd[21] ^ cmd[22] ^
            cmd[23] ^ cmd[24] ^ cmd[25] ^ cmd[26] ^ cmd[27] ^
            cmd[28]);
      cmd[29] = 0x5A;
      // This frame and the waypoint frames go out through sendTcpCommand, while the other sends
      // use sendCommand.
      MainApplication.getInstance2().sendTcpCommand(cmd);
   }

   /**
    * Writes the low byte first (little-endian), so 0x1234 gives {0x34, 0x12}.
    */
   public static byte[] shortToBytes(short s) {
      byte[] shortByte = new byte[2];
      shortByte[1] = (byte) ((s >> 8) & 0xff);
      shortByte[0] = (byte) (s & 0xff);

      return shortByte;
   }

   public static void sendNavFollow() {
      byte[] cmd = new byte[30];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 30;
      cmd[2] = 34;
      cmd[3] = 24;
      cmd[4] = 0;
      cmd[5] = 1;
      cmd[6] = 1;
      cmd[7] = 0;

      FSNavDataInfoByLS info = new FSNavDataInfoByLS();
      info.NavType = NAV_FOLLOW;
      byte[] bytes = FSDataUtil.convertPointDataByLS(info);
      System.arraycopy(bytes, 0, cmd, 8, bytes.length);

      cmd[28] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^
            cmd[10] ^ cmd[11] ^ cmd[12] ^
            cmd[13] ^ cmd[14] ^ cmd[15] ^ cmd[16] ^ cmd[17] ^
            cmd[18] ^ cmd[19] ^ cmd[20] ^ cmd[21] ^ cmd[22] ^
            cmd[23] ^ cmd[24] ^ cmd[25] ^ cmd[26] ^ cmd[27] ^
            cmd[28]);
      cmd[29] = 0x5A;
      MainApplication.getInstance2().sendCommand(cmd);
   }

   /**
    * This short 7-byte frame has its checksum over bytes 2–4 only: 13 ^ 1 ^ 0 = 12.
    */
   public static void sendLandFrame() {
      byte[] cmd = new byte[7];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 7;
      cmd[2] = 13;
      cmd[3] = 1;
      cmd[4] = 0;
      cmd[5] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4]);
      cmd[6] = 0x5A;
      MainApplication.getInstance2().sendCommand(cmd);
   }

   public static void sendStopFrame() {
      byte[] cmd = new byte[7];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 7;
      // The stop frame has the same 7-byte shape as the land frame, with checksum 0xBB ^ 3 ^ 0 =
      // 0xB8.
      cmd[2] = (byte) 0xbb;
      cmd[3] = 3;
      cmd[4] = 0;
      cmd[5] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4]);
      cmd[6] = 0x5A;
      MainApplication.getInstance2().sendCommand(cmd);

   }

   public static void sendNavLand() {
      byte[] cmd = new byte[30];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 30;
      cmd[2] = 34;
      cmd[3] = 24;
      cmd[4] = 0;
      cmd[5] = 1;
      cmd[6] = 1;
      cmd[7] = 0;

      FSNavDataInfoByLS info = new FSNavDataInfoByLS();
      info.NavType = NAV_LAND;
      byte[] bytes = FSDataUtil.convertPointDataByLS(info);
      System.arraycopy(bytes, 0, cmd, 8, bytes.length);

      cmd[28] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^
            cmd[10] ^ cmd[11] ^ cmd[12] ^
            cmd[13] ^ cmd[14] ^ cmd[15] ^ cmd[16] ^ cmd[17] ^
            cmd[18] ^ cmd[19] ^ cmd[20] ^ cmd[21] ^ cmd[22] ^
            cmd[23] ^ cmd[24] ^ cmd[25] ^ cmd[26] ^ cmd[27] ^
            cmd[28]);
      cmd[29] = 0x5A;
      MainApplication.getInstance2().sendCommand(cmd);
   }

   /**
    * Little-endian like shortToBytes, so 0x01020304 gives {4, 3, 2, 1}. Negative values keep their
    * two's-complement bytes, so -1 gives four 0xFF.
    */
   public static byte[] intToBytes(int value) {
      byte[] b = new byte[4];
      b[3] = (byte) ((value >> 24) & 0xFF);
      b[2] = (byte) ((value >> 16) & 0xFF);
      b[1] = (byte) ((value >> 8) & 0xFF);
      b[0] = (byte) (value & 0xFF);
      return b;
   }

   public static void sendNavHome() {
      byte[] cmd = new byte[30];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 30;
      cmd[2] = 34;
      cmd[3] = 24;
      cmd[4] = 0;
      cmd[5] = 1;
      cmd[6] = 1;
      cmd[7] = 0;

      FSNavDataInfoByLS info = new FSNavDataInfoByLS();
      info.NavType = NAV_HOME;
      byte[] bytes = FSDataUtil.convertPointDataByLS(info);
      System.arraycopy(bytes, 0, cmd, 8, bytes.length);

      cmd[28] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^
            cmd[10] ^ cmd[11] ^ cmd[12] ^
            cmd[13] ^ cmd[14] ^ cmd[15] ^ cmd[16] ^ cmd[17] ^
            cmd[18] ^ cmd[19] ^ cmd[20] ^ cmd[21] ^ cmd[22] ^
            cmd[23] ^ cmd[24] ^ cmd[25] ^ cmd[26] ^ cmd[27] ^
            cmd[28]);
      cmd[29] = 0x5A;
      MainApplication.getInstance2().sendCommand(cmd);
   }

   public static void sendNavHover() {
      byte[] cmd = new byte[30];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 30;
      cmd[2] = 34;
      cmd[3] = 24;
      cmd[4] = 0;
      cmd[5] = 1;
      cmd[6] = 1;
      cmd[7] = 0;

      FSNavDataInfoByLS info = new FSNavDataInfoByLS();
      info.NavType = NAV_HOVER;
      byte[] bytes = FSDataUtil.convertPointDataByLS(info);

      System.arraycopy(bytes, 0, cmd, 8, bytes.length);

      cmd[28] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^
            cmd[10] ^ cmd[11] ^ cmd[12] ^
            cmd[13] ^ cmd[14] ^ cmd[15] ^ cmd[16] ^ cmd[17] ^
            cmd[18] ^ cmd[19] ^ cmd[20] ^ cmd[21] ^ cmd[22] ^
            cmd[23] ^ cmd[24] ^ cmd[25] ^ cmd[26] ^ cmd[27] ^
            cmd[28]);
      cmd[29] = 0x5A;
      MainApplication.getInstance2().sendCommand(cmd);

   }

   /**
    * Sends one 30-byte frame per point in list order, with the point's index in byte 4 and the
    * list size in byte 6, so an empty list sends nothing. Both values are cast to byte and wrap
    * past 255, so 256 points make the count 0.
    */
   public static void sendWaypoints(List<LngLat> wayPoints, short altitude) {
      for (int i = 0; i < wayPoints.size(); i++) {

         byte[] cmd = new byte[30];
         cmd[0] = (byte) 0xa5;
         cmd[1] = 30;
         cmd[2] = 34;
         cmd[3] = 24;
         cmd[4] = (byte) i;
         cmd[5] = 1;
         cmd[6] = (byte) wayPoints.size();
         cmd[7] = 0;

         FSNavDataInfoByLS info = new FSNavDataInfoByLS();
         info.NavType = NAV_WAYPOINT;
         info.Id = i;
         // Speed, hover time and heading are the same for every point; only id, altitude and
         // position vary.
         info.Speed = 40;
         info.Altitudel = altitude;
         info.HoveTime = 0;
         info.Head = 0;
         // Degrees are scaled by 10^7 and stored as a float, whose 24-bit mantissa keeps about 7
         // digits. For example, 113.9 becomes 1.139e9, held to the nearest multiple of 128 units.
         info.Lng = (float) (wayPoints.get(i).getLongitude() * 10000000);
         info.Lat = (float) (wayPoints.get(i).getLatitude() * 10000000);

         byte[] bytes = FSDataUtil.convertPointDataByLS(info);

         System.arraycopy(bytes, 0, cmd, 8, bytes.length);

         cmd[28] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^
               cmd[10] ^ cmd[11] ^ cmd[12] ^
               cmd[13] ^ cmd[14] ^ cmd[15] ^ cmd[16] ^ cmd[17] ^
               cmd[18] ^ cmd[19] ^ cmd[20] ^ cmd[21] ^ cmd[22] ^
               cmd[23] ^ cmd[24] ^ cmd[25] ^ cmd[26] ^ cmd[27] ^
               cmd[28]);
         cmd[29] = 0x5A;
         MainApplication.getInstance2().sendTcpCommand(cmd);
      }
   }

   /**
    * Builds the 67-byte settings frame: 0xA5, the length, three fixed header bytes, then
    * settingBytes from byte 5. settingId follows as a little-endian short at 53–54, the low byte
    * of selfControlKey at 55 and key as a little-endian int at 57–60. The checksum goes at 65 and
    * 0x5A at 66, while bytes 56 and 61–64 stay 0. isAirOrGnd only reaches the log.
    */
   public static void sendSetting(int settingId, int key, int selfControlKey, boolean isAirOrGnd,
         byte[] settingBytes) {
      byte[] cmd = new byte[67];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 67;
      cmd[2] = (byte) 0xbb;
      cmd[3] = 0x3f;
      cmd[4] = (byte) 0xa3;

      // A settingBytes array of up to 48 bytes ends before byte 53. Longer arrays run into the id,
      // key, checksum and end fields, and more than 62 bytes throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < settingBytes.length; i++) {
         cmd[5 + i] = settingBytes[i];
      }

      byte[] iBytes = shortToBytes((short) settingId);
      cmd[53] = iBytes[0];
      cmd[54] = iBytes[1];
      cmd[55] = (byte) selfControlKey;
      byte[] vBytes = intToBytes(key);
      cmd[57] = vBytes[0];
      cmd[58] = vBytes[1];
      cmd[59] = vBytes[2];
      cmd[60] = vBytes[3];

      // cmd[65] starts at 0, so the loop leaves the XOR of bytes 2–64 there, and each index is
      // also logged.
      for (int i = 2; i < 65; i++) {
         Logger.logIndex("设置下标", i);
         cmd[65] ^= cmd[i];
      }

      cmd[66] = 0x5A;
      LogHelper.logMessage("发送设置 = " + ByteConverter.toHex(cmd));
      Logger.logSetting("发送设置", isAirOrGnd, settingId, key, ByteConverter.toHex(cmd));
      MainApplication.getInstance2().sendCommand(cmd);
   }

   /**
    * Builds an altitude frame with Altitudel set to 150; sendAltitudeZero builds the same frame
    * with 0.
    */
   public static void sendAltitudeHigh() {
      byte[] cmd = new byte[30];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 30;
      cmd[2] = 34;
      cmd[3] = 24;
      cmd[4] = 0;
      cmd[5] = 1;
      cmd[6] = 1;
      cmd[7] = 0;

      FSNavDataInfoByLS info = new FSNavDataInfoByLS();
      info.NavType = NAV_ALTITUDE;
      info.Altitudel = 150;

      byte[] bytes = FSDataUtil.convertPointDataByLS(info);
      System.arraycopy(bytes, 0, cmd, 8, bytes.length);

      cmd[28] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^
            cmd[10] ^ cmd[11] ^ cmd[12] ^
            cmd[13] ^ cmd[14] ^ cmd[15] ^ cmd[16] ^ cmd[17] ^
            cmd[18] ^ cmd[19] ^ cmd[20] ^ cmd[21] ^ cmd[22] ^
            cmd[23] ^ cmd[24] ^ cmd[25] ^ cmd[26] ^ cmd[27] ^
            cmd[28]);
      cmd[29] = 0x5A;
      MainApplication.getInstance2().sendCommand(cmd);
   }

   public static void sendAltitudeZero() {
      byte[] cmd = new byte[30];
      cmd[0] = (byte) 0xa5;
      cmd[1] = 30;
      cmd[2] = 34;
      cmd[3] = 24;
      cmd[4] = 0;
      cmd[5] = 1;
      cmd[6] = 1;
      cmd[7] = 0;

      FSNavDataInfoByLS info = new FSNavDataInfoByLS();
      info.NavType = NAV_ALTITUDE;
      info.Altitudel = 0;

      byte[] bytes = FSDataUtil.convertPointDataByLS(info);
      System.arraycopy(bytes, 0, cmd, 8, bytes.length);

      cmd[28] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^
            cmd[10] ^ cmd[11] ^ cmd[12] ^
            cmd[13] ^ cmd[14] ^ cmd[15] ^ cmd[16] ^ cmd[17] ^
            cmd[18] ^ cmd[19] ^ cmd[20] ^ cmd[21] ^ cmd[22] ^
            cmd[23] ^ cmd[24] ^ cmd[25] ^ cmd[26] ^ cmd[27] ^
            cmd[28]);
      cmd[29] = 0x5A;
      MainApplication.getInstance2().sendCommand(cmd);
   }
}
