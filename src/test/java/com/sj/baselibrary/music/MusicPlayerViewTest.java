/*
 * Builds a bare Activity, points DeviceApplication.rootPath at its cache directory, places empty
 * .m4a files in the music folder and registers fake duration and media data with Robolectric's
 * shadows. A MusicPlayerView then lists them after a click on its title. The tests poll the main
 * looper because the list fills asynchronously. The first test also chooses a track and confirms
 * that the recording started by the play button uses its path. The second test shows that a track
 * without duration metadata is listed as 00:00.
 */
package com.sj.baselibrary.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.DeviceApplication;
import app.music.MusicFiles;
import app.recorder.BackgroundMusicRecorder;
import app.resources.IdRes;

import static org.robolectric.Shadows.shadowOf;

/**
 * The music bar lists the tracks of the music folder behind a "no music" entry, and playing the
 * chosen one starts a recording of the live view that carries it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicPlayerViewTest.ConnectedApp.class)
public class MusicPlayerViewTest {

    public static class ConnectedApp extends DeviceApplication {
        @Override
        public boolean isDeviceConnected() {
            return true;
        }
    }

    @Test
    public void listsTracksAndRecordsWithTheChosenOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceApplication.rootPath = activity.getCacheDir().getAbsolutePath() + "/";
        MusicFiles.init(activity);
        File track = new File(MusicFiles.getMusicDir(activity), "史诗.m4a");
        track.createNewFile();
        // The duration is registered separately for the metadata retriever and for the media
        // player; 95000 ms is 95 s, shown as 01:35.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(track.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(95000, 0));

        MusicPlayerView view = new MusicPlayerView(activity);
        activity.setContentView(view);
        TextView title = view.findViewById(IdRes.music_title);
        title.performClick();
        RecyclerView list = view.findViewById(IdRes.music_list);
        // Polls up to 100 times at 20 ms, about 2 s, idling the main looper each round so results
        // posted from a background load reach the adapter.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two rows: the no-music entry at position 0 and the one track.
        assertEquals(2, list.getAdapter().getItemCount());

        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder is created and bound by hand instead of reading a laid-out row, so position 1
        // can be checked directly.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Epic", ((TextView) holder.itemView.findViewById(IdRes.item_title)).getText().toString());
        assertEquals("01:35", ((TextView) holder.itemView.findViewById(IdRes.item_duration)).getText().toString());
        holder.itemView.findViewById(IdRes.item_icon).performClick();
        // Choosing the track copies its title and duration into the bar's title text.
        assertEquals("Epic 01:35", title.getText().toString());

        view.findViewById(IdRes.play_button).performClick();
        // Play asks for confirmation first; the test starts the recording through that dialog's
        // positive button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !BackgroundMusicRecorder.getInstance().isRecording(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(BackgroundMusicRecorder.getInstance().isRecording());
        Field music = BackgroundMusicRecorder.class.getDeclaredField("musicPath");
        music.setAccessible(true);
        // musicPath is private, so reflection reads which file the recorder was given.
        assertEquals(track.getAbsolutePath(), music.get(BackgroundMusicRecorder.getInstance()));
        // The recorder is a singleton, so stopping it keeps the recording from carrying into later
        // tests.
        BackgroundMusicRecorder.getInstance().stop();
    }

    @Test
    public void listsATrackWithoutDurationMetadataAsZeroLength() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceApplication.rootPath = activity.getCacheDir().getAbsolutePath() + "/";
        MusicFiles.init(activity);
        File epic = new File(MusicFiles.getMusicDir(activity), "史诗.m4a");
        epic.createNewFile();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(epic.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        // This one opens but has no duration in its metadata.
        new File(MusicFiles.getMusicDir(activity), "回忆.m4a").createNewFile();

        MusicPlayerView view = new MusicPlayerView(activity);
        activity.setContentView(view);
        view.findViewById(IdRes.music_title).performClick();
        RecyclerView list = view.findViewById(IdRes.music_list);
        // Three rows this time: the no-music entry and both files.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());

        RecyclerView.Adapter adapter = list.getAdapter();
        Set<String> shown = new HashSet<>();
        // Positions 1 and 2 are read into a set, so the assertion does not depend on the order of
        // the two files.
        for (int i = 1; i < 3; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(IdRes.item_title)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(IdRes.item_duration)).getText());
        }
        // The file with no duration metadata is still listed, with 00:00.
        assertEquals(new HashSet<>(Arrays.asList("Epic 01:35", "Memory 00:00")), shown);
    }
}
