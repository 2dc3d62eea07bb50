package app.live;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live-stream login is set up by the application's start, which copies the live test image. */
@RunWith(RobolectricTestRunner.class)
public class KuaishouLoginTest {

    @Test
    public void startCopiesTestImage() throws InterruptedException {
        for (int i = 0; i < 50 && !AssetCache.getTestImageFile().exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(AssetCache.getTestImageFile().length() > 0);
    }
}
