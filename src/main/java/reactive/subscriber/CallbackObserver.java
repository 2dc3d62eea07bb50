package reactive.subscriber;

import stream.StreamObserver;

import java.util.concurrent.atomic.AtomicReference;

import disposable.SubscriptionHandle;
import disposal.HandleStates;
import exceptions.CombinedException;
import exceptions.FatalErrors;
import functions.CompletionAction;
import functions.ValueConsumer;
import plugins.ErrorHooks;

/**
 * The referenced value is the upstream handle. HandleStates.DISPOSED marks the observer as
 * disposed or terminated.
 */
public final class CallbackObserver<T>
        extends AtomicReference<SubscriptionHandle>
        implements StreamObserver<T>, SubscriptionHandle {

    final ValueConsumer<? super SubscriptionHandle> onSubscribeAction;
    final ValueConsumer<? super T> onNextAction;
    final ValueConsumer<? super Throwable> onErrorAction;
    final CompletionAction onCompleteAction;

    public CallbackObserver( ValueConsumer<? super T> onNextValue,
                             ValueConsumer<? super Throwable> onErrorValue,
                             CompletionAction onCompleteValue,
                             ValueConsumer<? super SubscriptionHandle> onSubscribeValue) {
        this.onNextAction = onNextValue;
        this.onErrorAction = onErrorValue;
        this.onCompleteAction = onCompleteValue;
        this.onSubscribeAction = onSubscribeValue;
    }

    @Override
    public void onSubscribe(SubscriptionHandle subscriptionHandle) {
        // The subscribe callback runs only when setOnce accepts this handle.
        if (HandleStates.setOnce(this, subscriptionHandle)) {
            try {
                // The callback receives this observer, so its dispose goes through
                // HandleStates.dispose.
                onSubscribeAction.accept(this);
            } catch (Throwable ex) {
                FatalErrors.throwIfFatal(ex);
                // The upstream is disposed before the error is delivered, so no further values
                // arrive.
                subscriptionHandle.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void dispose() {
        HandleStates.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == HandleStates.DISPOSED;
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Marked DISPOSED before the callback runs, so later onNext or onError calls are
            // ignored.
            lazySet(HandleStates.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                FatalErrors.throwIfFatal(ex);
                ErrorHooks.onError(ex);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            lazySet(HandleStates.DISPOSED);
            try {
                onErrorAction.accept(e);
            } catch (Throwable ex) {
                FatalErrors.throwIfFatal(ex);
                // Reports both the original error and the callback's failure together.
                ErrorHooks.onError(new CombinedException(e, ex));
            }
        } else {
            // An error that arrives after termination goes to ErrorHooks instead of being dropped.
            ErrorHooks.onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNextAction.accept(t);
            } catch (Throwable ex) {
                // The reference still holds the upstream handle after dispose, so the onError
                // below still delivers.
                FatalErrors.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }
}
