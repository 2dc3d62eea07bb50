/*
 * Observer that passes each RxJava signal to a caller-supplied callback and allows at most one
 * terminal callback. The object itself is the atomic reference to the upstream Disposable:
 * onSubscribe installs it once, and dispose swaps in the disposed marker and disposes upstream.
 * onComplete and onError set the same marker before running their callback, so later signals are
 * ignored. Exceptions thrown by callbacks go to onError or to RxJavaPlugins rather than back to
 * the source.
 */
package reactive.subscriber;

import io.reactivex.rxjava3.core.Observer;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * The referenced value is the upstream handle. DisposableHelper.DISPOSED marks the observer as
 * disposed or terminated.
 */
public final class CallbackObserver<T>
        extends AtomicReference<Disposable>
        implements Observer<T>, Disposable {

    final Consumer<? super Disposable> onSubscribeAction;
    final Consumer<? super T> onNextAction;
    final Consumer<? super Throwable> onErrorAction;
    final Action onCompleteAction;

    public CallbackObserver( Consumer<? super T> onNextValue,
                             Consumer<? super Throwable> onErrorValue,
                             Action onCompleteValue,
                             Consumer<? super Disposable> onSubscribeValue) {
        this.onNextAction = onNextValue;
        this.onErrorAction = onErrorValue;
        this.onCompleteAction = onCompleteValue;
        this.onSubscribeAction = onSubscribeValue;
    }

    @Override
    public void onSubscribe(Disposable subscriptionHandle) {
        // If a handle is already set or the observer is already disposed, setOnce disposes the new
        // handle and returns false, so onSubscribeAction runs at most once.
        if (DisposableHelper.setOnce(this, subscriptionHandle)) {
            try {
                // The callback receives this observer, so its dispose goes through
                // DisposableHelper.dispose.
                onSubscribeAction.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A failing onSubscribe callback cancels upstream and is then delivered as the
                // stream's error.
                subscriptionHandle.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void dispose() {
        // Atomically swaps in the disposed marker and disposes whatever handle was stored, so
        // every call after the first does nothing.
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // The marker is set before the callback runs, so any signal arriving afterwards, even
            // from inside the callback, is ignored.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The stream has already ended, so a failing completion callback can only be
                // reported globally.
                RxJavaPlugins.onError(ex);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorAction.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The original error and the callback's failure are wrapped together so that
                // neither is lost.
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }
        } else {
            // An error that arrives after termination goes to RxJavaPlugins instead of being dropped.
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                // A failing onNext callback disposes upstream through the stored handle and
                // becomes an onError, which then sets the terminal marker.
                onNextAction.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }
}
