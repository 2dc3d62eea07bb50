// Stand-in for RxBinding's RxView (not on the class path): a view's clicks as an Observable.
package l4;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;

public final class a_2 {

    /** Emits the view on each click until the subscription is disposed. */
    public static Observable<Object> a(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(emitter::onNext);
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
