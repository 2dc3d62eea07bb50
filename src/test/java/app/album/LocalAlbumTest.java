/*
 * Robolectric tests that drive the album activity over real files in the device root folder. They
 * cover the photo and video grids (day headers, newest first), opening the photo and video pagers,
 * edit mode with share, select-all and delete, and where Back leads. Each test builds the intent
 * with albumIntent, which also creates the folder, and writes files with chosen modification
 * times. It then opens the album and waits in settle until both grid pages hide their loading
 * views. rows and cell lay out a grid at a fixed size so its children can be read or clicked.
 * closeAll destroys every activity opened through start and restores the default time zone.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravetra.activity.ShowPhotoActivity;
import com.bravetra.activity.ShowVideoActivity;
import com.sj.baselibrary.activity.MyMediaActivity;
import app.core.DeviceApplication;
import app.flight.MainApplication;
import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The phone's album, opened as Welcome's album button opens it, on files written to its folder. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    // Noon UTC, so that times up to half an hour later fall on the same day in every zone.
    private static final long DAY1 = 1767268800000L; // 2026-01-01 12:00 UTC
    /**
     * One day after DAY1, so files on each day fall under separate headers.
     */
    private static final long DAY2 = DAY1 + 86400000L;
    /**
     * Controllers in the order start opened them; closeAll tears them down in reverse.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Saved at construction because one test changes the default zone; closeAll puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private File dir;
    private MyMediaActivity album;

    /** Does what Welcome's album button does once the permissions are granted. */
    private Intent albumIntent() {
        // As on a phone, the public DCIM folder lies in the external storage that the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainApplication.getInstance2().connect();
        // The folder is created here so files can be written before the album opens.
        dir = new File(DeviceApplication.rootPath);
        dir.mkdirs();
        return MyMediaActivity.newIntent(RuntimeEnvironment.getApplication(), DeviceApplication.rootPath);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume; the idle then runs work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private MyMediaActivity openAlbum(Intent intent) {
        album = start(MyMediaActivity.class, intent);
        settle();
        return album;
    }

    @After
    public void closeAll() {
        TimeZone.setDefault(zone);
        // Reverse order, so pagers opened from the album are destroyed before it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Not stopped: lifecycle-runtime 2.0.0 on the class path lacks what fragment 1.1.0 calls in onStop.
            opened.get(i).pause().destroy();
        }
    }

    private File write(String name, long time) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes give a non-zero length; the first test shows that zero-length files are
            // left out.
            out.write(new byte[]{1, 2, 3});
        }
        // The modification time is what the grids order and group by, as the assertions on row
        // order show.
        file.setLastModified(time);
        return file;
    }

    private File video(String name, long time, String durationMs) throws Exception {
        File file = write(name, time);
        // The shadow retriever answers per path. For example, "95000" ms is shown as "01:35".
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return file;
    }

    /** Lets the scans run and their results (posted, then hidden after 200 ms) arrive. */
    private void settle() {
        // Up to 100 rounds of 50 ms of looper time, plus 10 ms of real sleep for work that does
        // not run on the main looper. It returns early once both pages are loaded. After the last
        // round it returns anyway, leaving the assertions to fail.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (loaded(page(LocalAlbumFragment.class)) && loaded(page(LocalVideoFragment.class))) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean loaded(Fragment page) {
        return page.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE;
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : album.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // A missing page fails the test with the page class as the message.
        throw new AssertionError(type);
    }

    private static RecyclerView grid(Fragment page) {
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        // Measuring and laying out at 700x1400 makes the RecyclerView create its children; only
        // rows that fit in that area can be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 1400);
        return grid;
    }

    /** Each row of a grid: "# day" for a header, else the text of its title view. */
    private static List<String> rows(Fragment page) {
        List<String> rows = new ArrayList<>();
        RecyclerView grid = grid(page);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Header rows have the header id and are TextViews themselves.
            rows.add(row.getId() == R.id.header ? "# " + ((TextView) row).getText()
                    : ((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    private static View cell(Fragment page, int position) {
        // Positions count header rows. With three photos on one day, position 2 is b.jpg: header,
        // c, b, a.
        return grid(page).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumb);
    }

    @Test
    public void photoGridListsNewestFirstUnderDayHeadersAndEmptyFolderShowsEmptyView() throws Exception {
        Intent intent = albumIntent();
        openAlbum(intent);
        LocalAlbumFragment photos = page(LocalAlbumFragment.class);
        // A folder with no images shows the empty view.
        assertEquals(View.VISIBLE, photos.getView().findViewById(R.id.empty_view).getVisibility());

        write("a.jpg", DAY1);
        write("b.png", DAY2);
        write("c.jpg", DAY2 + 1800000L);
        write("notes.txt", DAY2);
        assertTrue(new File(dir, "empty.jpg").createNewFile()); // zero-length: left out, the others still shown
        // Pausing and resuming the album makes it scan the folder again.
        opened.get(opened.size() - 1).pause().resume();
        settle();

        List<String> rows = rows(photos);
        // Expected rows: DAY2 header, c.jpg (30 minutes later, same day), b.png, DAY1 header,
        // a.jpg. notes.txt and the empty file are not listed.
        assertEquals(5, rows.size());
        assertTrue(rows.get(0).startsWith("# ") && rows.get(3).startsWith("# "));
        assertEquals(Arrays.asList("c.jpg", "b.png", "a.jpg"), Arrays.asList(rows.get(1), rows.get(2), rows.get(4)));
        assertEquals(View.GONE, photos.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void tapOpensThePhotoPagerAtThatPhotoAndPagingChangesTheName() throws Exception {
        Intent intent = albumIntent();
        write("a.jpg", DAY1);
        write("b.jpg", DAY1 + 1000);
        write("c.jpg", DAY1 + 2000);
        openAlbum(intent);

        cell(page(LocalAlbumFragment.class), 2).performClick();
        Intent show = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(ShowPhotoActivity.class.getName(), show.getComponent().getClassName());
        Activity pager = start(ShowPhotoActivity.class, show);
        TextView name = pager.findViewById(R.id.name_text);
        assertEquals("b.jpg", name.getText().toString());

        ((ViewPager) pager.findViewById(R.id.photo_pager)).setCurrentItem(2);
        // Pager index 2 is the third photo, newest first, so a.jpg.
        assertEquals("a.jpg", name.getText().toString());
    }

    @Test
    public void videoGridShowsDurationsAndATapPlaysTheVideo() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // durations are no times of day
        Intent intent = albumIntent();
        File first = video("20260101_120000.mp4", DAY1, "95000");
        File newer = video("20260102_120000.avi", DAY2, "5000");
        openAlbum(intent);

        LocalVideoFragment videos = page(LocalVideoFragment.class);
        List<String> rows = rows(videos);
        // Rows are: DAY2 header, the newer video at 5000 ms, the DAY1 header, the older video at
        // 95000 ms. The DAY1 header text is kept for the last check.
        assertEquals(Arrays.asList("00:05", "01:35"), Arrays.asList(rows.get(1), rows.get(3)));
        String day1 = rows.get(2);

        // Position 3 is the older video, so the play intent must carry its path.
        cell(videos, 3).performClick();
        Intent show = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(ShowVideoActivity.class.getName(), show.getComponent().getClassName());
        Activity pager = start(ShowVideoActivity.class, show);
        ViewPager viewPager = pager.findViewById(R.id.video_pager);
        // The pager adds the page it shows first.
        viewPager.getChildAt(0).findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(pager).getNextStartedActivity();
        assertEquals(first.getAbsolutePath(), play.getStringExtra("VIDEO_URL"));

        // The next scan, after the newer day's video is gone, still heads the older one with its day.
        newer.delete();
        // opened.get(0) is the album itself.
        opened.get(0).pause().resume();
        settle();
        // Only the older day remains, under the same header text as before.
        assertEquals(Arrays.asList(day1, "01:35"), rows(videos));
    }

    /** Stands in for the system's media store: rows for the files asked for, deleting the file. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * A row's id is its 1-based index into this list; delete maps the id back to a path.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // The first selection argument is taken as the file path being asked about.
            paths.add(args[0]);
            cursor.addRow(new Object[]{paths.size()});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 only if the file was really removed.
            return new File(paths.get((int) ContentUris.parseId(uri) - 1)).delete() ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void editModeSelectsSelectsAllSharesAndDeletes() throws Exception {
        Intent intent = albumIntent();
        File[] files = {write("a.jpg", DAY1), write("b.jpg", DAY1 + 1000), write("c.jpg", DAY1 + 2000)};
        openAlbum(intent);
        // Registered under the media store authority before any delete needs it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        LocalAlbumFragment photos = page(LocalAlbumFragment.class);

        // A long click on position 1, the newest photo c.jpg, enters edit mode with it selected;
        // the edit bar is the dialog fragment tagged "edit".
        cell(photos, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bar = ((DialogFragment) album.getSupportFragmentManager().findFragmentByTag("edit")).getDialog();
        bar.findViewById(R.id.share_button).performClick();
        // The started activity wraps the send intent in EXTRA_INTENT, and the assertions read it
        // from there.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("c.jpg"));

        bar.findViewById(R.id.select_all_button).performClick();
        bar.findViewById(R.id.share_button).performClick();
        send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        bar.findViewById(R.id.delete_button).performClick();
        // The delete waits for confirmation in an alert dialog; its positive button performs the
        // delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        for (File file : files) {
            assertFalse(file.exists());
        }
        // After the deletion the grid has no rows at all, not even headers.
        assertEquals(0, rows(photos).size());
        assertEquals(View.VISIBLE, photos.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void backReturnsToTheScreenThatOpenedTheAlbum() {
        // With the plain intent, Back only finishes the activity.
        openAlbum(albumIntent()).onBackPressed();
        assertTrue(album.isFinishing());
        assertNull(shadowOf(album).getNextStartedActivity());

        // With a return class, Back also starts that class.
        openAlbum(MyMediaActivity.createIntentWithReturn(album, Activity.class, dir.getPath())).onBackPressed();
        assertTrue(album.isFinishing());
        assertEquals(Activity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }
}
