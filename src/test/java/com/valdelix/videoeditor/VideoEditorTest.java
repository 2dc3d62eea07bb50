/*
 * Robolectric tests of the video editor's screens under a plain Application. video() makes a
 * non-empty file with a set modification time and registers its duration with
 * ShadowMediaMetadataRetriever, which is where the screens get clip lengths. SelectActivity lists
 * a folder's videos and passes the picks to EditorActivity in the SELECTED extra. EditorActivity
 * totals and trims the clips and hands a SaveOpusBean to the next screen on export.
 * SelectLocalMusicActivity reads songs from the media provider and returns one to the editor.
 * Lists that fill off the main thread are polled with short sleeps and looper idles.
 */
package com.valdelix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import bean.SaveOpusBean;
import model.SelectedMedia;
import model.SongBean;

/** The editor's screens: select clips, trim them, pick a song. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's music library with one song. */
    public static class MusicProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The selection is ignored and one row is returned. MatrixCursor.addRow needs one value
         * per column, so the caller's projection must have exactly four columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Song", "Singer", "/music/song.mp3", 180000});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private File video(String name, long modified, int durationMs) throws Exception {
        File file = folder.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            // The file gets content because the select screen deletes empty video files.
            writer.write("video");
        }
        // The modification time decides which day header the file is listed under.
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        // The touch is placed halfway down the view, so only x changes between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    private EditorActivity editor(File... files) {
        ArrayList<SelectedMedia> selected = new ArrayList<>();
        for (File file : files) selected.add(new SelectedMedia(file));
        Intent intent = new Intent().putExtra("SELECTED", selected);
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A refused export starts nothing, and null is returned in that case.
     */
    private SaveOpusBean export(Activity editor) {
        editor.findViewById(R.id.export_button).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        return next == null ? null : (SaveOpusBean) next.getSerializableExtra("SAVE_OPUS_BEAN");
    }

    @Test
    public void selectListsVideosByDayAndPassesTheSelection() throws Exception {
        // A day is 86,400,000 ms. The files at day 10 and day 12 fall on different days, which
        // gives two headers.
        long day = 24 * 3600 * 1000L;
        File older = video("a.mp4", 10 * day, 65000);
        File newer = video("b.MOV", 12 * day, 3000);
        // notes.txt must not be listed, and b.MOV shows that an upper-case extension is accepted.
        folder.newFile("notes.txt");
        File empty = folder.newFile("empty.mp4");
        Intent intent = new Intent().putExtra("FILE_PATH", folder.getRoot().getAbsolutePath());
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The list loads off the main thread, so the test waits up to 200 rounds of a 10 ms sleep
        // and an idle for the first rows.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();

        // newest day first: header, b.MOV, header, a.mp4; the empty file is deleted
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(empty.exists());
        View olderRow = list.findViewHolderForAdapterPosition(3).itemView;
        // 65000 ms is shown as 01:05.
        assertEquals("01:05", ((TextView) olderRow.findViewById(R.id.video_duration)).getText().toString());
        // Confirm stays disabled until a clip is picked.
        assertFalse(activity.findViewById(R.id.confirm_button).isEnabled());
        olderRow.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.confirm_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        List<SelectedMedia> selected = (List<SelectedMedia>) next.getSerializableExtra("SELECTED");
        // older was clicked first and comes first in the SELECTED list.
        assertEquals(older, selected.get(0).getFile());
        assertEquals(newer, selected.get(1).getFile());
    }

    @Test
    public void trimmingShortensTheTotalAndLongExportsAreRefused() throws Exception {
        EditorActivity activity = editor(video("a.mp4", 0, 200000), video("b.mp4", 0, 200000));
        TextView total = activity.findViewById(R.id.total_time);
        // Two 200000 ms clips total 400 s, shown as 06:40, and export refuses that with the
        // duration_too_long toast.
        assertEquals("06:40", total.getText().toString());
        assertNull(export(activity));
        assertEquals(activity.getString(R.string.duration_too_long), ShadowToast.getTextOfLatestToast());

        // drag the first clip's right handle to a quarter of its width
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        int width = item.getWidth();
        // Pressing 4 px inside the right edge grabs the end handle. Moving to a quarter of the
        // width puts the end near 50000 ms, and the asserted range of 40000 to 70000 leaves room
        // around that.
        touch(item, MotionEvent.ACTION_DOWN, width - 4);
        touch(item, MotionEvent.ACTION_MOVE, width / 4f);
        touch(item, MotionEvent.ACTION_UP, width / 4f);
        idle();

        // Export now returns a bean: the trimmed total of roughly 240 to 270 s passes the check
        // that refused 400 s.
        SaveOpusBean bean = export(activity);
        int end = bean.getItems().get(0).getEndTime();
        assertTrue(end > 40000 && end < 70000);
        assertEquals(200000, bean.getItems().get(1).getEndTime());
        // The second clip is untouched, so the total label equals the first clip's end plus 200000
        // ms, formatted as mm:ss.
        assertEquals(new SimpleDateFormat("mm:ss", Locale.getDefault()).format(new Date(end + 200000)), total.getText().toString());
    }

    @Test
    public void pickedSongReturnsToTheEditor() throws Exception {
        // The MediaStore authority is media, so the music screen's queries reach MusicProvider.
        Robolectric.setupContentProvider(MusicProvider.class, "media");
        // Registers the song with ShadowMediaPlayer as 180000 ms long with no preparation delay,
        // so a MediaPlayer given that path can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        EditorActivity activity = editor(video("a.mp4", 0, 5000));
        activity.findViewById(R.id.add_music_button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectLocalMusicActivity.class.getName(), request.getComponent().getClassName());

        SelectLocalMusicActivity music = Robolectric.buildActivity(SelectLocalMusicActivity.class, request).setup().get();
        RecyclerView songs = music.findViewById(R.id.recycler);
        // The songs are read off the main thread.
        for (int i = 0; i < 200 && songs.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a song ends the music screen with result code 200, which is passed back under
        // the editor's original request.
        assertEquals(200, shadowOf(music).getResultCode());
        shadowOf(activity).receiveResult(request, 200, shadowOf(music).getResultIntent());

        // The picked song's path arrives in the exported bean.
        SongBean song = export(activity).getSongBean();
        assertEquals("/music/song.mp3", song.getPath());
    }
}
