package app.live;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import app.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The live-stream login, set up by the application's start, goes to the SDK stand-in, which refuses it. */
@RunWith(RobolectricTestRunner.class)
public class KuaishouLoginTest {

    @Test
    public void startCopiesTestImageAndRefusedLoginLogsItsError() throws InterruptedException {
        for (int i = 0; i < 50 && !AssetCache.getTestImageFile().exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(AssetCache.getTestImageFile().length() > 0);

        Logger.setTag(true); // as in a debuggable build
        KuaishouLogin.getInstance().login(Robolectric.buildActivity(Activity.class).get());
        Logger.setTag(false);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.ERROR && item.msg.equals("code error is -2 and msg is sign-in service not available");
        }
        assertTrue(logged);
    }
}
