// Stand-in for the Kwai (Kuaishou) OpenSDK's entry point (not served by Maven Central). The
// sign-in service is not rebuilt: init only keeps the application the SDK was set up with, and
// every login is refused through the callback's onError.
package app.login;

import android.app.Activity;
import android.app.Application;

public class KsSdk {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** No sign-in service is reachable: the login is refused (code -1 before init, else -2). */
    public static void login(Activity activity, LoginCallback callback) {
        if (application == null) {
            callback.onError("login", -1, "sdk not initialised");
        } else {
            callback.onError("login", -2, "sign-in service not available");
        }
    }
}
