/*
 * Every 100 ms until shutdown, builds a 30-byte navigation frame: a fixed 8-byte header, then a
 * nav-point record (type 6, id 0, speed 20) with the last altitude, latitude, longitude and circle
 * distance given through the setters. It adds an XOR check byte and a trailer and sends the frame
 * through MainApplication. The position fields are zero until setPosition is called.
 */
package drone.control;

import com.valdelix.macrochip.mode.FSNavDataInfoByLS;
import com.valdelix.macrochip.sdk.FSDataUtil;

import app.flight.MainApplication;

public class NavPointThread extends Thread {

    private volatile boolean running = true;

    private short altitude;

    private float latitude;

    private float longitude;

    private int circleDist;

    /**
     * 关闭线程
     */
    public void shutdown() {
        this.running = false;
        this.interrupt();
    }

    /**
     * Latitude and longitude arrive as float degrees and reach the SDK converter unchanged.
     */
    public void setPosition(short altitude, float latitude, float longitude) {
        this.altitude = altitude;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setCircleDist(int circleDist) {
        this.circleDist = circleDist;
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            byte[] date = new byte[30];
            date[0] = -91;
            date[1] = 30;
            date[2] = 34;
            date[3] = 24;
            date[4] = 0;
            date[5] = 1;
            date[6] = 1;
            date[7] = 0;

            FSNavDataInfoByLS navData = new FSNavDataInfoByLS();
            navData.NavType = 6;
            navData.Id = 0;
            navData.CirDist = circleDist;
            navData.Speed = 20;
            navData.Altitudel = altitude;
            navData.Lat = latitude;
            navData.Lng = longitude;
            byte[] time = FSDataUtil.convertPointDataByLS(navData);
            // The converted record starts at byte 8, after the fixed header.
            System.arraycopy(time, 0, date, 8, time.length);
            // The XOR of bytes 2 through 28 is stored in byte 28, ahead of the closing byte 90 at
            // index 29.
            int CRC = date[2] ^ date[3] ^ date[4] ^ date[5] ^ date[6] ^ date[7] ^ date[8] ^ date[9] ^ date[10] ^ date[11] ^ date[12] ^ date[13]
                    ^ date[14] ^ date[15] ^ date[16] ^ date[17] ^ date[18] ^ date[19] ^ date[20] ^ date[21] ^ date[22] ^ date[23] ^ date[24]
                    ^ date[25] ^ date[26] ^ date[27] ^ date[28];
            date[28] = (byte) CRC;
            date[29] = 90;
            MainApplication.getInstance2().sendCommand(date);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
