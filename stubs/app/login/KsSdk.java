// Stand-in for the Kwai (Kuaishou) OpenSDK's entry point (not served by Maven Central). The
// sign-in service is not rebuilt: init only keeps the application the SDK was set up with; the
// app starts no sign-in.
package app.login;

import android.app.Application;

public class KsSdk {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
