/*
 * Base for fusable queues whose final offer always throws, so values can enter only through the
 * subclass's own path.
 */
package reactive.subscriber;

import io.reactivex.rxjava3.operators.QueueFuseable;

public abstract class NoOfferBase<T> implements QueueFuseable<T> {

    @Override
    public final boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
