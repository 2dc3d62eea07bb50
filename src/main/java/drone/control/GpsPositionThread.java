/*
 * Every 250 ms while running, and only when sending is set, packs the listener's latest longitude
 * and then latitude into a 12-byte frame, low byte first, with an XOR check byte, and sends it
 * through MainApplication. LocationThread starts the loop on the first fix, and its shutdown stops
 * it.
 */
package drone.control;

import android.content.Context;

import app.flight.MainApplication;

/**
 * GPS模块 获取GPS信息
 */
public class GpsPositionThread extends LocationThread {

    public GpsPositionThread(Context context) {
        super(context);
    }

    @Override
    public void run() {
        while (this.running) {
            int numberOfBytes = 12;
            int iLatitude = (int) (latitude * 10000000);
            int iLongitude = (int) (longitude * 10000000);
            byte[] commandData = new byte[numberOfBytes];
            commandData[0] = (byte) 0x68;//起始位
            commandData[1] = 2;//动作类型
            // The length counts the bytes between the 3-byte header and the check byte: 12 - 4 =
            // 8.
            commandData[2] = (byte) (numberOfBytes - 4);//数据长度
            // Values are scaled by 10^7 and written least significant byte first, the reverse of
            // the panoramic GPS frame.
            commandData[3] = (byte) (iLongitude & 0x000000FF);
            commandData[4] = (byte) ((iLongitude & 0x0000FF00) >> 8);
            commandData[5] = (byte) ((iLongitude & 0x00FF0000) >> 16);
            commandData[6] = (byte) ((iLongitude & 0xFF000000) >> 24);
            commandData[7] = (byte) (iLatitude & 0x000000FF);
            commandData[8] = (byte) ((iLatitude & 0x0000FF00) >> 8);
            commandData[9] = (byte) ((iLatitude & 0x00FF0000) >> 16);
            commandData[10] = (byte) ((iLatitude & 0xFF000000) >> 24);
            // The XOR covers bytes 1 through 10; the start byte is left out.
            commandData[11] = (byte) (commandData[1] ^ commandData[2]
                    ^ commandData[3] ^ commandData[4] ^ commandData[5]
                    ^ commandData[6] ^ commandData[7] ^ commandData[8]
                    ^ commandData[9] ^ commandData[10]);
            if (sending) {
                MainApplication.getInstance2().sendCommand(commandData);
            }

            try {
                Thread.sleep(250);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
