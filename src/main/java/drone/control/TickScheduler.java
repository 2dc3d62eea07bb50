/*
 * Singleton helper for timed work. createInterval returns an RxJava counter that fires first after
 * the initial delay and then at every interval, with results delivered on the Android main thread.
 * disposeSubscription cancels a subscription only when it is non-null and still active.
 */
package drone.control;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TickScheduler {

    private static TickScheduler instance = new TickScheduler();

    public static TickScheduler getInstance() {
        return instance;
    }

    public void disposeSubscription(Disposable subscriptionHandle) {
        if (subscriptionHandle != null && !subscriptionHandle.isDisposed()) {
            subscriptionHandle.dispose();
        }
    }
    public Observable<Long> createInterval(long initialDelayMs, long intervalMs) {
        return Observable
                .interval(initialDelayMs, intervalMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
