package com.valdelix.baselibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import app.core.DeviceApplication;
import resources.ViewIds;

import static org.robolectric.Shadows.shadowOf;

/**
 * The player opens a local video: it shows the file's name and, once the renderer's surface is
 * ready, prepares and starts the video with its length on the seek bar. Share offers it as a
 * content Uri.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class VideoPlayFilterActivityTest {

    @Test
    public void opensALocalVideo() throws Exception {
        File video = new File(DeviceApplication.getInstance().getFilesDir(), "20261216_120000.mp4");
        video.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        Intent intent = new Intent(DeviceApplication.getInstance(), VideoPlayFilterActivity.class)
                .putExtra("VIDEO_URL", video.getAbsolutePath());
        VideoPlayFilterActivity activity = Robolectric.buildActivity(VideoPlayFilterActivity.class, intent).create().get();
        assertEquals(video.getName(), ((TextView) activity.findViewById(ViewIds.FILE_NAME)).getText().toString());

        // The renderer hands over its SurfaceTexture from the GL thread.
        activity.surfaceListener.onSurfaceTextureReady(new SurfaceTexture(1));
        shadowOf(Looper.getMainLooper()).idle();
        Field player = VideoPlayFilterActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(activity)).isPlaying());
        assertEquals(90000, ((SeekBar) activity.findViewById(ViewIds.SEEK_BAR)).getMax());

        activity.findViewById(ViewIds.SHARE_BUTTON).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A file:// Uri would throw FileUriExposedException on Android 7 and later.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        activity.finish();
    }
}
