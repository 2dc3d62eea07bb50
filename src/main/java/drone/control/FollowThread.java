/*
 * Every 500 ms, turns the latest location fix from LocationThread into a 26-byte follow frame with
 * latitude, longitude and speed, closes it with an XOR check byte and a trailer, and sends it only
 * while the sending flag is set. The first location fix starts the loop, and it stops when
 * shutdown clears running3.
 */
package drone.control;

import android.content.Context;

import com.valdelix.macrochip.mode.FSFollowDataInfo;
import com.valdelix.macrochip.sdk.FSDataUtil;

import app.flight.MainApplication;

public class FollowThread extends LocationThread {

    private volatile boolean running3 = true;

    public FollowThread(Context context) {
        super(context);
    }

    /**
     * 关闭线程
     */
    @Override
    public void shutdown() {
        this.running3 = false;
        this.interrupt();
    }

    @Override
    public void run() {
        super.run();
        while (running3) {
            byte[] date = new byte[26];
            date[0] = -91;
            date[1] = 26;
            date[2] = 37;
            date[3] = 20;
            int lat = 0;
            int lng = 0;
            short speed = 0;
            // With no fix yet, or a fix less accurate than 10 m, position and speed go out as
            // zero. Otherwise degrees are scaled by 10^7, so 47.1234567 becomes 471234567, and 2.5
            // m/s becomes speed 250.
            if (location != null && location.getAccuracy() <= 10) {
                lat = (int) (location.getLatitude() * 10000000);
                lng = (int) (location.getLongitude() * 10000000);
                speed = (short) (location.getSpeed() * 100);
            }
            FSFollowDataInfo data = new FSFollowDataInfo();
            data.RawGpsNum = 8;
            data.KeyState = 4;
            data.Raw_Int_Speed = speed;
            data.BarAlt = 0;
            data.Raw_Int_Header = 0;
            data.Raw_Int_Latitude = lat;
            data.Raw_Int_Longitude = lng;
            byte[] time = FSDataUtil.convertFollowData(data);
            System.arraycopy(time, 0, date, 4, time.length);
            // The XOR of bytes 2 through 23 goes into byte 24.
            int CRC = date[2] ^ date[3] ^ date[4] ^ date[5] ^ date[6] ^ date[7] ^ date[8] ^ date[9] ^ date[10] ^ date[11] ^ date[12] ^ date[13]
                    ^ date[14] ^ date[15] ^ date[16] ^ date[17] ^ date[18] ^ date[19] ^ date[20] ^ date[21] ^ date[22] ^ date[23];
            date[24] = (byte) CRC;
            date[25] = 90;
            if (sending) {
                MainApplication.getInstance2().sendCommand(date);
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
