package player;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import callbacks.PreviewFrameListener;

/**
 * 帧缓存：解码后的帧先进缓存，攒够 bufferFrames 帧后按 frameIntervalUs 的间隔匀速交给预览，
 * 抹平网络抖动。Both values are set per device by applyBufferParams; a zero in either turns the
 * cache off and frames go straight to the listener.
 */
public class FrameTiming {

    /** 两帧之间的间隔（微秒） */
    public static long frameIntervalUs = 0;

    /** 开始输出前缓存的帧数，也是缓存的上限 */
    public static int bufferFrames = 0;

    private static FrameTiming instance;

    private final LinkedBlockingDeque<byte[]> frames = new LinkedBlockingDeque<>();
    private volatile PreviewFrameListener listener;
    private ScheduledExecutorService executor;
    private volatile int width, height;
    private volatile boolean filled;

    public static synchronized FrameTiming getInstance() {
        if (instance == null) {
            instance = new FrameTiming();
        }
        return instance;
    }

    public boolean isCacheFrame() {
        return bufferFrames > 0 && frameIntervalUs > 0;
    }

    /** True while drainCache is running, so decoders hand their frames here. */
    public boolean isEnabled() {
        return listener != null;
    }

    /** Starts handing cached frames to the listener, one every frameIntervalUs. */
    public synchronized void drainCache(PreviewFrameListener listener) {
        release();
        this.listener = listener;
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(this::emitFrame, frameIntervalUs, frameIntervalUs, TimeUnit.MICROSECONDS);
    }

    /** Counts a decoded frame in: output starts once bufferFrames are held. */
    public void onFrame() {
        if (frames.size() + 1 >= bufferFrames) {
            filled = true;
        }
    }

    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The oldest frame is dropped when the cache is full, so the delay never grows. */
    public void putFrame(byte[] frame) {
        while (frames.size() >= bufferFrames && frames.pollFirst() != null) ;
        frames.offerLast(frame);
    }

    private void emitFrame() {
        PreviewFrameListener l = listener;
        if (!filled || l == null) return;
        byte[] frame = frames.pollFirst();
        if (frame == null) {
            // Ran dry: wait until the cache is filled again.
            filled = false;
            return;
        }
        l.onPreviewFrame(width, height, frame);
    }

    public synchronized void release() {
        listener = null;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        frames.clear();
        filled = false;
    }
}
