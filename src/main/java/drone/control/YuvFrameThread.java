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
     * and the loop clears the slot after handling it.
     */
    private byte[] yuvData;

    private boolean running = true;

    private Handler handler;

    private int[] bndbox = new int[4];

    private int[] param = new int[4];

    private boolean flagged;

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
    public void setParam(int[] param) {
        this.param = param;
        flagged = true;
    }

    public void setYuvData(byte[] yuvData, int width, int height) {
        this.yuvData = yuvData;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        super.run();

        while (running) {

            if (yuvData != null) {
                boolean frame = JNIManage.setYUVData(yuvData, width, height, bndbox, flagged, param);
                // On true, flagged is cleared so the params are not applied again, and message
                // 180600 is sent.
                if (frame) {
                    flagged = false;
                    frameReady = false;
                    handler.sendEmptyMessage(180600);
                }
                // Message 180601 goes out for every handled frame. Its obj is the same bndbox
                // array each time.
                Message msg = new Message();
                msg.obj = bndbox;
                msg.what = 180601;
                handler.sendMessage(msg);
                yuvData = null;
            }
        }
    }


}
