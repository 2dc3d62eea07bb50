/*
 * Checks which activity VideoLauncher.play starts for a file name by reading the next started
 * intent from the shadow of a bare activity. The optional mp4 player is a static field in
 * LocaleConfig, so the test sets it and the @After method clears it again, leaving the next test
 * with no player set.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bravetra.activity.VideoPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.options.LocaleConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoLauncherTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void reset() {
        LocaleConfig.mp4PlayerActivity = null;
    }

    /**
     * Returns null when play starts nothing, which the last two checks rely on.
     */
    private Intent play(String name) {
        VideoLauncher.play(activity, new File("/album", name));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The player follows the name: avi/mov, "mj" and "video" mp4s get VideoPlayActivity, other
     *  mp4s the app's player, and h264 (with no player set) or other files nothing. */
    @Test
    public void picksThePlayerByTheFileName() {
        // Any activity class can stand as the app's mp4 player here, because only its class name
        // is compared.
        LocaleConfig.mp4PlayerActivity = Activity.class;
        assertEquals(VideoPlayActivity.class.getName(), play("a.AVI").getComponent().getClassName());
        assertEquals("/album/b.mov", play("b.mov").getStringExtra("VIDEO_URL"));
        assertEquals(VideoPlayActivity.class.getName(), play("mj_1.mp4").getComponent().getClassName());
        assertEquals(VideoPlayActivity.class.getName(), play("video_1.mp4").getComponent().getClassName());
        // A plain timestamp-style mp4 name has neither "mj" nor "video" in it, so it goes to the
        // player set above, still with the full path as VIDEO_URL.
        Intent own = play("20260101_100000.mp4");
        assertEquals(Activity.class.getName(), own.getComponent().getClassName());
        assertEquals("/album/20260101_100000.mp4", own.getStringExtra("VIDEO_URL"));
        assertNull(play("a.h264"));
        assertNull(play("a.jpg"));
    }
}
