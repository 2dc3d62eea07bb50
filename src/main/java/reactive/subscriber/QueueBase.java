/*
 * Fusable-queue base whose final offer always throws, and which extends AtomicInteger, so a
 * subclass carries an atomic int counter or state in the same object.
 */
package reactive.subscriber;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.operators.QueueFuseable;

public abstract class QueueBase<T>
        extends AtomicInteger
        implements QueueFuseable<T> {

    @Override
    public final boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
