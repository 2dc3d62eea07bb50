package drone.control;

import android.os.Handler;

import com.valdelix.macrochip.sdk.JNIManage;

/**
 * Gesture control: looks for a hand gesture in the latest preview frame. A photo gesture posts
 * 180501 (countdown, then photo) and a video gesture 180502; detection then pauses until
 * setCleaning(true) resumes it.
 */
public class FrameThread extends Thread {

    private final Handler handler;
    private volatile boolean running = true;
    private volatile boolean cleaning = true;
    private boolean flagged;
    private byte[] yuvData;
    private int width;
    private int height;

    public FrameThread(Handler handler) {
        this.handler = handler;
    }

    public void shutdown() {
        running = false;
    }

    public void setCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /** A single slot: a frame not yet handled is replaced. */
    public synchronized void pushYuvData(byte[] yuvData, int width, int height) {
        this.yuvData = yuvData;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        while (running) {
            byte[] data;
            int w;
            int h;
            boolean ready;
            synchronized (this) {
                data = yuvData;
                w = width;
                h = height;
                ready = data != null && cleaning;
                if (ready) {
                    yuvData = null;
                }
            }
            if (!ready) {
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            int gesture = JNIManage.detectGesture(data, w, h);
            if (gesture == 1 || gesture == 2) {
                cleaning = false;
                handler.sendEmptyMessage(gesture == 1 ? 180501 : 180502);
            }
        }
    }
}
