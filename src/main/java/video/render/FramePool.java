package video.render;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pooled buffers keep their allocated size, so the pool must be cleared when the frame size
 * changes.
 */
public class FramePool {
    private final Queue<FrameBuffer> pool = new ConcurrentLinkedQueue<>();

    /**
     * A pooled buffer of another size, recycled after a clear, is dropped for a new one.
     */
    public FrameBuffer obtain(byte[] data, int width, int height) {
        FrameBuffer buffer = pool.poll();
        if (buffer == null || buffer.width != width || buffer.height != height) {
            buffer = new FrameBuffer(width, height);
        }
        buffer.fill(data);
        return buffer;
    }

    public void clear() {
        pool.clear();
    }

    public void recycle(FrameBuffer buffer) {
        pool.offer(buffer);
    }
}
