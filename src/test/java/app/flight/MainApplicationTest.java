/*
 * Checks under Robolectric that the application the manifest creates is the same object
 * getInstance2 returns and that start-up has already set up the support provider. It then checks
 * that connect() sets the shared rootPath.
 */
package app.flight;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DeviceApplication;
import zendesk.support.Support;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** The manifest's application sets up what the screens use; connect() makes the DCIM folder. */
    @Test
    public void startThenConnect() {
        MainApplication app = MainApplication.getInstance2();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(Support.INSTANCE.provider());
        // connect() runs only after the start-up checks. Only the end of rootPath is compared, so
        // the test does not depend on the storage root in front of it.
        app.connect();
        assertTrue(DeviceApplication.rootPath.endsWith("/DCIM/HS FLY/"));
    }
}
