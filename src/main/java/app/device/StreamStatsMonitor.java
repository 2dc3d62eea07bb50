/*
 * Collects per-interval video stream counters: decoders and renderers call the count and add
 * methods, and reportTask turns the totals into a text summary and a RealTimeStreamInfo for
 * statsListener, then zeroes them so each run covers only the frames and bytes since the previous
 * run. One instance is shared; release shuts the scheduler down and drops the instance so the next
 * getInstance starts from zeroed counters.
 */
package app.device;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.RealTimeStreamInfo;

import java.util.concurrent.ScheduledExecutorService;

public class StreamStatsMonitor {
    private int decodeFrameCount;
    private int fhFrameCount;
    private int drawFrameCount;
    private int frameWidth, frameHeight;
    private int byteCount;
    private int iFrameSize;
    private long decodeTime = 0;

    private ScheduledExecutorService scheduler;
    private RealTimeStreamInfo streamInfo;
    private StatsListener statsListener;

    private static StreamStatsMonitor instance;

    private StreamStatsMonitor() {
    }

    public static StreamStatsMonitor getInstance() {
        if (instance == null) {
            instance = new StreamStatsMonitor();
        }
        return instance;
    }

    public void release() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        instance = null;
    }

    public void countDecodeFrame() {
        decodeFrameCount++;
    }

    public void countDrawFrame() {
        drawFrameCount++;
    }

    public void countFhFrame() {
        fhFrameCount++;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void addByteCount(int size) {
        byteCount += size;
    }

    public void setIFrameSize(int size) {
        this.iFrameSize = size;
    }

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {

            // Converts the byte total to KB and rounds to two decimals: 1000 bytes gives
            // 0.9765625, times 100 is 97.65625, rounded to 98, so 0.98.
            final float showFileSize = (float) byteCount / 1024;
            final float fileSizeByKilo = Math.round(showFileSize * 100) / 100F;

            // Integer division of the accumulated decode time by the frame rate, so any remainder
            // is dropped.
            long decodeTimePerFrame = decodeTime / PlayInfo.frameRate;

            if (statsListener != null) {
                String message = String.format("%s x %s\nDecodeFps %s\nFHFps %s\nDrawerFps %s\n%s kb/s\nIFrame Size: %s \nDecodeTime: %s",
                        frameWidth, frameHeight, decodeFrameCount, fhFrameCount, drawFrameCount, fileSizeByKilo, iFrameSize, decodeTimePerFrame);

                streamInfo.setFrameWidth(frameWidth);
                streamInfo.setFrameHeight(frameHeight);
                streamInfo.setFps(decodeFrameCount);
                streamInfo.setSize(fileSizeByKilo);
                streamInfo.setMessage(message);

                statsListener.onStreamInfo(streamInfo);
            }
            // Counters reset even when no listener is set, so totals never carry over into the
            // next report.
            byteCount = 0;
            decodeFrameCount = 0;
            fhFrameCount = 0;
            drawFrameCount = 0;
            decodeTime = 0;
        }
    };

    public interface StatsListener {
        void onStreamInfo(RealTimeStreamInfo info);
    }
}
