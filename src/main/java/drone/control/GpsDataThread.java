/*
 * Five times a second while the thread runs, packs the listener's latest latitude, longitude,
 * accuracy, bearing, altitude and a timestamp, together with the sending flag, into a 25-byte
 * big-endian frame with an XOR check byte, and sends it through MainApplication. LocationThread
 * starts this loop on the first location fix and updates the fields from its callback; shutdown
 * clears running and interrupts the sleep. The frame is sent whether or not sending is set; the
 * flag only changes bytes 16 and 17.
 */
package drone.control;

import android.content.Context;

import app.flight.MainApplication;

/**
 * 全景 GPS模块 获取GPS信息
 */
public class GpsDataThread extends LocationThread {

    public GpsDataThread(Context context) {
        super(context);
    }

    @Override
    public void run() {
        while (this.running) {

            // Degrees are scaled by 10^7 and truncated, so 31.2345678 becomes 312345678; 180
            // degrees gives 1800000000, which fits in an int.
            int iLatitude = (int) (latitude * 10000000);
            int iLongitude = (int) (longitude * 10000000);

            byte[] commandData = new byte[25];
            commandData[0] = 0x5A;//起始位
            commandData[1] = 0x55;//起始位
            commandData[2] = 21;//长度
            commandData[3] = 1;//类型
            // Most significant byte first: each mask picks one byte and the shift moves it to the
            // low end.
            commandData[4] = (byte) ((iLatitude & 0xFF000000) >> 24);
            commandData[5] = (byte) ((iLatitude & 0x00FF0000) >> 16);
            commandData[6] = (byte) ((iLatitude & 0x0000FF00) >> 8);
            commandData[7] = (byte) (iLatitude & 0x000000FF);
            commandData[8] = (byte) ((iLongitude & 0xFF000000) >> 24);
            commandData[9] = (byte) ((iLongitude & 0x00FF0000) >> 16);
            commandData[10] = (byte) ((iLongitude & 0x0000FF00) >> 8);
            commandData[11] = (byte) (iLongitude & 0x000000FF);
            // Accuracy and bearing are truncated to short and written high byte first, so 12.7 m
            // goes out as 0x00, 0x0C.
            commandData[12] = (byte) (((short) (accuracy) & 0xFF00) >> 8);
            commandData[13] = (byte) ((short) (accuracy) & 0x00FF);
            commandData[14] = (byte) (((short) (bearing) & 0xFF00) >> 8);
            commandData[15] = (byte) ((short) (bearing) & 0x00FF);
            if (this.sending) {
                commandData[16] = (byte) 0xFF;//是否发送控制标志
                commandData[17] = (byte) 0xFF;//是否发送控制标志
            } else {
                commandData[16] = 0x00;//是否发送控制标志
                commandData[17] = 0x00;//是否发送控制标志
            }
            // Without a fix, bytes 18 and 19 stay zero.
            if (location != null) {
                commandData[18] = (byte) (((short) (location.getAltitude()) & 0xFF00) >> 8);
                commandData[19] = (byte) ((short) (location.getAltitude()) & 0x00FF);
            }
            long timeStamp = System.currentTimeMillis();
            // Unix seconds minus a fixed offset, as an int, written high byte first.
            commandData[20] = (byte) (((int) (timeStamp / 1000 - 1546300800) & 0xFF000000) >> 24);
            commandData[21] = (byte) (((int) (timeStamp / 1000 - 1546300800) & 0x00FF0000) >> 16);
            commandData[22] = (byte) (((int) (timeStamp / 1000 - 1546300800) & 0x0000FF00) >> 8);
            commandData[23] = (byte) ((int) (timeStamp / 1000 - 1546300800) & 0x000000FF);
            commandData[24] = (byte) (commandData[2] ^ commandData[3]
                    ^ commandData[4] ^ commandData[5] ^ commandData[6]
                    ^ commandData[7] ^ commandData[8] ^ commandData[9]
                    ^ commandData[10] ^ commandData[11] ^ commandData[12]
                    ^ commandData[13] ^ commandData[14] ^ commandData[15]
                    ^ commandData[16] ^ commandData[17] ^ commandData[18]
                    ^ commandData[19] ^ commandData[20] ^ commandData[21]
                    ^ commandData[22] ^ commandData[23] ^ commandData[24]);
            MainApplication.getInstance2().sendCommand(commandData);

            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
