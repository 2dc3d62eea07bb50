/*
 * Every 500 ms until shutdown, builds a 22-byte frame from the latitude, longitude, altitude and
 * source type last passed to the setters, stamps it with the current time, adds a CRC-16 and hands
 * it to MainApplication.getInstance2().sendCommand. The setters and shutdown are called from other
 * threads while run loops. Shutdown clears the flag and interrupts the sleep, so the loop ends at
 * its next check.
 */
package drone.control;

import com.valdelix.macrochip.mode.BluetoothBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.drone.Crc16;
import app.flight.MainApplication;
import app.log.ByteConverter;

public class BluetoothSendThread extends Thread {

    private int latitude;

    private int longitude;

    private int altitude;

    private int sourceType;


    protected volatile boolean running = true;

    /**
     * 关闭线程
     */
    public void shutdown() {
        this.running = false;
        this.interrupt();
    }


    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void run() {
        super.run();

        while (running) {
            byte[] date = new byte[22];
            //起始位
            date[0] = 105;
            date[1] = 91;
            date[2] = (byte) 2; //长度
            date[3] = (byte) 16; //类型

            BluetoothBean mBean = new BluetoothBean();
            long timeStamp = System.currentTimeMillis();
            // Unix seconds minus a fixed offset, narrowed to int, so the field holds a smaller
            // count of seconds.
            mBean.timestamp = (int)(timeStamp / 1000 - 1546300800);
            mBean.souceType = sourceType;
            mBean.latitude = latitude;
            mBean.longitude = longitude;
            mBean.AltitudeGeo = altitude;

            byte[] time = LGDataUtils.convertBluetoothBean(mBean);
            System.arraycopy(time, 0, date, 4, time.length);
            // The CRC covers the 18 bytes at indexes 2 through 19: everything except the two start
            // bytes and the two CRC bytes written after it.
            byte[] CRCdate = new byte[18];
            System.arraycopy(date, 2, CRCdate, 0, CRCdate.length);
            byte[] crc16 = ByteConverter.toBytes(Crc16.crc16(CRCdate));
            date[20] = crc16[0];
            date[21] = crc16[1];
            MainApplication.getInstance2().sendCommand(date);

            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }




}
