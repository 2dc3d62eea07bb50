package reactive.subscriber;

import java.util.concurrent.atomic.AtomicInteger;

import fusion.FusedQueue;

/**
 * Extends AtomicInteger so subclasses can use the instance itself as a counter. offer always
 * throws.
 */
public abstract class QueueBase<T>
        extends AtomicInteger
        implements FusedQueue<T> {

    @Override
    public final boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
