/*
 * Robolectric tests of SaveActivity, which saves the clips in the SAVE_OPUS_BEAN extra into one
 * file under UsbSettings.logPrefix and reports the outcome in status_text. MediaExtractor is
 * replaced by FakeExtractor, so each track is a run of one-byte samples whose value is their
 * index, and the output file's bytes show exactly which samples were written. The plain
 * Application keeps the app's own application class out of these tests. runSave points logPrefix
 * at the temporary folder and waits for the status text, after which each test reads what was
 * written there.
 */
package com.valdelix.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bean.SaveOpusBean;
import model.SongBean;
import usb.config.UsbSettings;

/** SaveActivity runs SaveTask: clips cut and joined, the song under them, or an error. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveActivityTest.FakeExtractor.class, application = android.app.Application.class)
public class SaveActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A media file of one-byte samples every 100 ms (byte = sample index), all key frames. */
    @Implements(MediaExtractor.class)
    public static class FakeExtractor {
        /**
         * Maps an absolute path to the formats of its tracks. The map is static and shared by
         * every extractor; the temporary paths differ per test, so entries do not clash.
         */
        static final Map<String, MediaFormat[]> FILES = new HashMap<>();
        private MediaFormat[] formats;
        private int track;
        private int index;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            formats = FILES.get(path);
            // A path with no entry fails here, which is how the error test makes a clip
            // unreadable.
            if (formats == null) throw new IOException("unreadable " + path);
        }

        @Implementation
        protected int getTrackCount() { return formats.length; }

        @Implementation
        protected MediaFormat getTrackFormat(int i) { return formats[i]; }

        @Implementation
        protected void selectTrack(int i) { track = i; }

        /**
         * The mode is ignored and the time is floored to a sample, so seekTo(500_000, …) lands on
         * index 5.
         */
        @Implementation
        protected void seekTo(long timeUs, int mode) { index = (int) (timeUs / 100_000); }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // For a 2000 ms track, indices 0 to 19 are read, and index 20 at 2,000,000 µs ends the
            // track with -1.
            if (index * 100_000L >= formats[track].getLong(MediaFormat.KEY_DURATION)) return -1;
            buffer.clear();
            buffer.put((byte) index).flip();
            return 1;
        }

        @Implementation
        protected long getSampleTime() { return index * 100_000L; }

        @Implementation
        protected int getSampleFlags() { return MediaExtractor.SAMPLE_FLAG_SYNC; }

        /**
         * Always true, since index never goes below 0; the end of data is signalled only by
         * readSampleData.
         */
        @Implementation
        protected boolean advance() { return ++index > 0; }
    }

    private static MediaFormat format(String mime, long durationMs) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        return format;
    }

    private static SaveOpusBean.OpusItem clip(File file, int start, int end) {
        SaveOpusBean.OpusItem item = new SaveOpusBean.OpusItem();
        item.setPath(file);
        item.setStartTime(start);
        item.setEndTime(end);
        return item;
    }

    /**
     * Each round moves the main looper's clock on by 100 ms and sleeps 10 ms of real time, so the
     * save's background work can post its outcome. The loop stops as soon as status_text has text,
     * or after 500 rounds.
     */
    private SaveActivity runSave(SaveOpusBean bean) throws Exception {
        UsbSettings.logPrefix = folder.getRoot().getAbsolutePath();
        Intent intent = new Intent().putExtra("SAVE_OPUS_BEAN", bean);
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.status_text);
        for (int i = 0; i < 500 && status.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void cutsJoinsAndLaysTheSongUnder() throws Exception {
        File a = folder.newFile("a.mp4"), b = folder.newFile("b.mp4"), song = folder.newFile("s.m4a");
        FakeExtractor.FILES.put(a.getAbsolutePath(), new MediaFormat[]{format("audio/mp4a-latm", 2000), format("video/avc", 2000)});
        FakeExtractor.FILES.put(b.getAbsolutePath(), new MediaFormat[]{format("video/avc", 1000)});
        FakeExtractor.FILES.put(song.getAbsolutePath(), new MediaFormat[]{format("audio/mp4a-latm", 3000)});
        SongBean songBean = new SongBean();
        songBean.setPath(song.getAbsolutePath());
        SaveOpusBean bean = new SaveOpusBean();
        bean.setSongBean(songBean);
        bean.setVolumeOn(true);
        List<SaveOpusBean.OpusItem> items = new ArrayList<>();
        items.add(clip(a, 500, 1200));
        items.add(clip(b, 0, 1000));
        bean.setItems(items);

        SaveActivity activity = runSave(bean);

        assertEquals(activity.getString(R.string.save_success), ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_button).getVisibility());
        // Every file other than the three inputs is output, and exactly one such file is expected.
        File[] saved = folder.getRoot().listFiles((dir, name) -> !name.equals("a.mp4") && !name.equals("b.mp4") && !name.equals("s.m4a"));
        assertEquals(1, saved.length);
        // a: 500..1100 ms, b: 0..900 ms, then the song for the joined 1700 ms (the clips' sound is left out)
        byte[] expected = {5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        // End times are exclusive: a stops at sample 11 because sample 12 falls at 1200 ms, and b
        // stops at 9. The song's 17 samples, 0 to 16, cover 700 plus 1000 ms.
        assertArrayEquals(expected, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void keepsTheClipSoundWithoutASongWhileTheVolumeIsOn() throws Exception {
        File a = folder.newFile("a.mp4");
        FakeExtractor.FILES.put(a.getAbsolutePath(), new MediaFormat[]{format("audio/mp4a-latm", 2000), format("video/avc", 2000)});
        SaveOpusBean bean = new SaveOpusBean();
        bean.setVolumeOn(true);
        List<SaveOpusBean.OpusItem> items = new ArrayList<>();
        items.add(clip(a, 1500, 1800));
        bean.setItems(items);

        runSave(bean);

        File[] saved = folder.getRoot().listFiles((dir, name) -> !name.equals("a.mp4"));
        // Clip 1500..1800 ms yields samples 15 to 17, and they appear once for each of a's two
        // tracks because no song replaces the sound.
        assertArrayEquals(new byte[]{15, 16, 17, 15, 16, 17}, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void unreadableClipEndsInError() throws Exception {
        SaveOpusBean bean = new SaveOpusBean();
        List<SaveOpusBean.OpusItem> items = new ArrayList<>();
        items.add(clip(folder.newFile("broken.mp4"), 0, 1000));
        bean.setItems(items);

        SaveActivity activity = runSave(bean);

        // On failure the status shows save_error and open_button stays hidden.
        assertEquals(activity.getString(R.string.save_error), ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.open_button).getVisibility());
        // The temporary folder still holds only broken.mp4, so a failed save leaves no output file
        // behind.
        assertEquals(1, folder.getRoot().list().length);
    }
}
