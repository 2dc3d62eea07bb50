/*
 * Every 100 ms until shutdown, fills a control record with zero throttle, pitch and roll, the
 * inherited rocker as yaw only when yaw is enabled, and the shared camera angle and camera state.
 * It packs the record into an 11-byte frame with an XOR check byte and sends it through
 * MainApplication. The loop stops on its own running2 flag, which its shutdown clears, not on the
 * inherited one.
 */
package drone.control;

import android.os.Looper;

import com.valdelix.macrochip.mode.FSControlDataInfo;
import com.valdelix.macrochip.sdk.FSDataUtil;

import app.flight.MainApplication;
import app.log.Logger;

public class ControlDataThread extends CommandThread {

    private int camState;

    private boolean yawEnabled = false;
    private volatile boolean running2 = true;
    /**
     * Static, so every instance shares it and it can be set without a reference to the thread.
     */
    public static int camAngle = 0;

    /**
     * 关闭线程
     */
    @Override
    public void shutdown() {
        this.running2 = false;
        this.interrupt();
    }

    public void setYawEnabled(boolean yawEnabled) {
        this.yawEnabled = yawEnabled;
    }

    @Override
    public void run() {
        // CommandThread does not override run, so this reaches Thread.run, which does nothing
        // because no Runnable was passed.
        super.run();
        // This gives the thread a message queue. Looper.loop() at the end is reached only after
        // running2 is cleared, and it returns once the messages already due are handled.
        Looper.prepare();
        FSControlDataInfo controlInfo = new FSControlDataInfo();
        while (running2) {
            byte[] date = new byte[11];
            date[0] = -91;
            date[1] = 11;
            date[2] = 47;
            date[3] = 7;
            controlInfo.js_Thr = 0;
            if (yawEnabled) {
                controlInfo.js_Yaw = rocker;
            } else {
                controlInfo.js_Yaw = 0;
            }
            controlInfo.js_Picth = 0;
            controlInfo.js_Roll = 0;
            controlInfo.SW_CAM_ANGLE = camAngle;
            controlInfo.SW7_CAM_STAT = camState;
            byte[] time = FSDataUtil.convertControlData(controlInfo);
            System.arraycopy(time, 0, date, 4, time.length - 1);
            // The check byte is the XOR of bytes 2 through 8, written at index 9 ahead of the
            // closing byte 90.
            int CRC = date[2] ^ date[3] ^ date[4] ^ date[5] ^ date[6];
            date[9] = (byte) (CRC ^ date[7] ^ date[8]);
            date[10] = 90;
            MainApplication.getInstance2().sendCommand(date);
            Logger.log("控制数据", yawEnabled, controlInfo.js_Yaw);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Looper.myLooper().quitSafely();
        Looper.loop();

    }
}
