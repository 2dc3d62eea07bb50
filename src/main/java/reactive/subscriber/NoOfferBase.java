package reactive.subscriber;

import fusion.FusedQueue;

/**
 * offer is final and always throws UnsupportedOperationException.
 */
public abstract class NoOfferBase<T> implements FusedQueue<T> {

    @Override
    public final boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
