package drone.control;

import android.os.Handler;
import android.os.Message;

import com.valdelix.macrochip.sdk.JNIManage;

public class YuvFrameThread extends Thread {
    /**
     * HyControlThread reads this static flag. This class only ever sets it to false.
     */
    public static boolean frameReady = false;

    private int width;

    private int height;

    /**
     * This is a single slot. A new setYuvData call replaces a frame that has not been handled yet,
     * and the loop clears the slot when it takes the frame.
     */
    private byte[] yuvData;

    private volatile boolean running = true;

    private Handler handler;

    private int[] bndbox = new int[4];

    private int[] param = new int[4];

    private boolean flagged;

    private int paramVersion;

    public YuvFrameThread(Handler handler) {
        this.handler = handler;
    }

    /**
     * 关闭线程
     */
    public void shutdown() {
        // There is no interrupt here. The loop exits at its next check of running.
        this.running = false;
        this.flagged = false;
    }


    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Setting new params also sets flagged, so the next frame passes them to the native call.
     */
    public synchronized void setParam(int[] param) {
        this.param = param;
        flagged = true;
        paramVersion++;
    }

    public synchronized void setYuvData(byte[] yuvData, int width, int height) {
        this.yuvData = yuvData;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        super.run();

        while (running) {

            byte[] data;
            int w;
            int h;
            int version;
            synchronized (this) {
                data = yuvData;
                w = width;
                h = height;
                version = paramVersion;
                yuvData = null;
            }
            if (data != null) {
                boolean frame = JNIManage.setYUVData(data, w, h, bndbox, flagged, param);
                // On true, flagged is cleared (unless new params arrived meanwhile) so the params
                // are not applied again, and message 180600 is sent.
                if (frame) {
                    synchronized (this) {
                        if (paramVersion == version) {
                            flagged = false;
                        }
                    }
                    frameReady = false;
                    handler.sendEmptyMessage(180600);
                }
                // Message 180601 goes out for every handled frame. Its obj is the same bndbox
                // array each time.
                Message msg = new Message();
                msg.obj = bndbox;
                msg.what = 180601;
                handler.sendMessage(msg);
            }
        }
    }


}
