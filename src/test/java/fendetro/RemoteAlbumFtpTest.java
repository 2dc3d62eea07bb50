/*
 * Runs the drone's FTP album screens against a MockFtpServer fake on the loopback address. setUp
 * builds a fake file system of 25 photos, a thumbnail for the first photo and one video with its
 * thumbnail. It starts the server on a free port and points FendeTroClient's static host and port
 * at it, and LocaleConfig.mediaPath at a local album folder. The tests drive the list, photo and
 * video activities, polling with waitFor until background FTP work and posted UI updates land.
 */
package fendetro;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.bravetra.activity.RemoteMediaActivity;
import com.bravetra.activity.RemoteShowPhotoActivity;
import com.bravetra.activity.RemoteShowVideoActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.album.FendeTroFragment;
import app.album.RemoteVideoFragment;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drone's album over FTP, against a fake FTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAlbumFtpTest {
    private FakeFtpServer server;
    private File album;

    @Before
    public void setUp() {
        // These lists are static and survive between tests; without clearing, counts such as 24
        // and 25 below would be off.
        FendeTroFragment.getPhotos().clear();
        RemoteVideoFragment.getItems().clear();
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        for (int i = 1; i <= 25; i++) {
            fs.add(new FileEntry(String.format("/picture/IMG_%04d.jpg", i), "jpg" + i));
        }
        fs.add(new FileEntry("/picture/IMG_0001.thm", "thumb"));
        fs.add(new FileEntry("/video/VID_0001.MP4", "mp4"));
        fs.add(new FileEntry("/video/VID_0001.thm", "vthumb"));
        // User "ftp" with home "/" logs in with no password; the third test revokes that.
        UserAccount user = new UserAccount("ftp", "", "/");
        user.setPasswordRequiredForLogin(false);
        server = new FakeFtpServer();
        // Port 0 lets the server pick a free port, which is read back after start for
        // FendeTroClient.
        server.setServerControlPort(0);
        server.addUserAccount(user);
        server.setFileSystem(fs);
        server.start();
        FendeTroClient.ftpHost = "127.0.0.1";
        FendeTroClient.ftpPort = server.getServerControlPort();
        album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album");
        album.mkdirs();
        LocaleConfig.mediaPath = album.getPath();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 passes of 5 ms real sleep plus 20 ms of looper time, letting FTP threads run
        // and their posted results reach the UI; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static ImageOptions item(String name) {
        ImageOptions item = new ImageOptions();
        item.setSummary(name);
        return item;
    }

    /**
     * Clicks the positive button of the most recent AlertDialog, which is the delete confirmation
     * in these tests.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsPhotosAndVideosUnderTheirTabsAndLoadsMore() throws Exception {
        ActivityController<RemoteMediaActivity> controller = Robolectric.buildActivity(RemoteMediaActivity.class).setup();
        RemoteMediaActivity activity = controller.get();
        // The first page holds 24 of the 25 photos; IMG_0002, which has no .thm on the server, is
        // cached as its .jpg.
        waitFor(() -> FendeTroFragment.getPhotos().size() == 24);
        File cache = new File(activity.getCacheDir(), "picture");
        assertTrue(new File(cache, "IMG_0002.jpg").exists());
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // Load-more is triggered only after the initial refresh has settled back to
        // RefreshState.None.
        waitFor(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        waitFor(() -> FendeTroFragment.getPhotos().size() == 25);
        // IMG_0001 arrives only with the second page; it has a .thm on the server, and the cache
        // holds that thumbnail rather than the full .jpg.
        assertTrue(new File(cache, "IMG_0001.thm").exists());
        assertFalse(new File(cache, "IMG_0001.jpg").exists());

        activity.findViewById(R.id.video_tab).performClick();
        waitFor(() -> RemoteVideoFragment.getItems().size() == 1);
        assertEquals("VID_0001.MP4", RemoteVideoFragment.getItems().get(0).getSummary());
        assertTrue(new File(activity.getCacheDir(), "video/VID_0001.thm").exists());
        controller.destroy();
    }

    @Test
    public void downloadsIntoTheAlbumAndDeletesOnTheDrone() throws Exception {
        // The photo and video lists are seeded directly, so the viewer activities open on these
        // entries without a listing pass.
        ImageOptions photo = item("IMG_0003.jpg");
        FendeTroFragment.getPhotos().add(photo);
        FendeTroFragment.getPhotos().add(item("IMG_0004.jpg"));
        ActivityController<RemoteShowPhotoActivity> photos = Robolectric.buildActivity(RemoteShowPhotoActivity.class).setup();
        RemoteShowPhotoActivity activity = photos.get();
        activity.findViewById(R.id.select_button).performClick();
        waitFor(photo::isCached);
        File local = new File(album, "IMG_0003.jpg");
        // "jpg3" is the content setUp gave IMG_0003.jpg on the server.
        assertEquals("jpg3", new String(Files.readAllBytes(local.toPath())));

        activity.findViewById(R.id.delete_button).performClick();
        confirm();
        // Deleting removes the entry from the static list (two down to one), the file on the
        // server and the copy already downloaded into the album.
        waitFor(() -> FendeTroFragment.getPhotos().size() == 1);
        assertFalse(server.getFileSystem().exists("/picture/IMG_0003.jpg"));
        assertFalse(local.exists());
        photos.destroy();

        ImageOptions video = item("VID_0001.MP4");
        RemoteVideoFragment.getItems().add(video);
        ActivityController<RemoteShowVideoActivity> videos = Robolectric.buildActivity(RemoteShowVideoActivity.class).setup();
        videos.get().findViewById(R.id.download_button).performClick();
        waitFor(video::isCached);
        assertEquals("mp4", new String(Files.readAllBytes(new File(album, "VID_0001.MP4").toPath())));
        videos.destroy();
    }

    @Test
    public void refusedLoginAndDroppedConnectionShowTheirFailure() throws Exception {
        // Requiring a password makes the passwordless login fail, which shows as the
        // download-failed toast.
        server.getUserAccount("ftp").setPassword("secret");
        server.getUserAccount("ftp").setPasswordRequiredForLogin(true);
        FendeTroFragment.getPhotos().add(item("IMG_0005.jpg"));
        ActivityController<RemoteShowPhotoActivity> photos = Robolectric.buildActivity(RemoteShowPhotoActivity.class).setup();
        RemoteShowPhotoActivity activity = photos.get();
        activity.findViewById(R.id.select_button).performClick();
        waitFor(() -> activity.getString(R.string.remote_download_failed).equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the confirmed delete cannot reach it; the not-found toast
        // appears and the photo stays in the list.
        server.stop();
        activity.findViewById(R.id.delete_button).performClick();
        confirm();
        waitFor(() -> activity.getString(R.string.remote_file_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, FendeTroFragment.getPhotos().size());
        photos.destroy();
    }
}
