package drone.control;

import java.util.concurrent.TimeUnit;

public class TickScheduler {

    private static TickScheduler instance = new TickScheduler();

    public static TickScheduler getInstance() {
        return instance;
    }

    /**
     * A null or already disposed handle is ignored, so calling this twice does nothing extra.
     */
    public void disposeSubscription(k9.b_2 subscriptionHandle) {
        if (subscriptionHandle != null && !subscriptionHandle.isDisposed()) {
            subscriptionHandle.dispose();
        }
    }
    /**
     * Both the delay and the interval are taken in milliseconds.
     */
    public g9.g_2<Long> createInterval(long initialDelayMs, long intervalMs) {
        return g9.g_2
                .q(initialDelayMs, intervalMs, TimeUnit.MILLISECONDS)
                .A(aa.a_2.b())
                .u(j9.a_2.a());
    }
}
