/*
 * Exercises the USB album. parseFileList on PhotoAlbumDownloader and VideoAlbumDownloader turns a
 * hex-encoded CRLF name list into entries, pairing each file with its thumbnail. A second test
 * feeds the FendeTroManager photo downloader a name list and framed payloads through
 * UdpMessageDispatcher. It runs until the downloader reports an item and saves a file into
 * LocaleConfig.mediaPath.
 */
package remote.album;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.device.UdpMessageDispatcher;
import app.listener.AlbumDownloadCallback;
import app.listener.AlbumListener;
import app.log.ByteConverter;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drone's album over the USB link: names (code 11), then thumbnail and file frames (code 12). */
@RunWith(RobolectricTestRunner.class)
public class UsbAlbumTest {
    private static final String NAME = "PHOTO_20240101_120000";

    /**
     * parseFileList takes hex text, so the names are joined with CRLF and then hex-encoded.
     */
    private static String names(String... names) {
        return ByteConverter.bytesToHex(String.join("\r\n", names).getBytes());
    }

    @Test
    public void pairsThumbnailsWithTheirFiles() {
        // A .jpg and its .thm with the same stem become one entry, both names prefixed with
        // "picture/".
        List<FendeTroEntry> photos = new PhotoAlbumDownloader().parseFileList(names(NAME + ".jpg", NAME + ".thm"));
        assertEquals(1, photos.size());
        assertEquals("picture/" + NAME + ".jpg", photos.get(0).getFileName());
        assertEquals("picture/" + NAME + ".thm", photos.get(0).getThumbName());
        FendeTroEntry jpgOnly = new PhotoAlbumDownloader().parseFileList(names(NAME + ".jpg")).get(0);
        // With no .thm, the thumbnail name falls back to the file itself.
        assertEquals(jpgOnly.getFileName(), jpgOnly.getThumbName());
        assertEquals(1, new PhotoAlbumDownloader().parseFileList(names(NAME + ".JPG")).size());
        // The input lists VID_10 before VID_1, yet VID_1 comes first in the result; each video
        // entry's file data is its own path as bytes.
        List<FendeTroEntry> videos = new VideoAlbumDownloader()
                .parseFileList(names("VID_10.MP4", "VID_1.MP4", "VID_1.thm", "VID_10.thm"));
        FendeTroEntry video = videos.get(0);
        assertEquals("video/VID_1.MP4", video.getFileName());
        assertArrayEquals("video/VID_1.MP4".getBytes(), video.getFileData());
        assertEquals("video/VID_10.MP4", videos.get(1).getFileName());
    }

    private static byte[] frame(byte[] data) {
        // The frame is a two-byte 0xFFFF marker, a four-byte big-endian length, then the data.
        // "full photo" (10 bytes) becomes FF FF 00 00 00 0A followed by its 10 bytes, 16 in all.
        return ByteBuffer.allocate(6 + data.length).putShort((short) -1).putInt(data.length).put(data).array();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsAndFetchesAFileFromFrames() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album");
        album.mkdirs();
        LocaleConfig.mediaPath = album.getPath();
        List<ImageOptions> items = new ArrayList<>();
        File[] saved = new File[1];
        PhotoAlbumDownloader downloader = FendeTroManager.getInstance().getPhotoDownloader();
        downloader.setListener(new AlbumListener() {
            public void onItem(ImageOptions imageOptions) { items.add(imageOptions); }
            public void onFailure() { }
            public void onComplete() { }
        });
        downloader.start();
        UdpMessageDispatcher.getInstance().dispatchData((NAME + ".jpg\r\n" + NAME + ".thm").getBytes(), 11, null);
        // Real time, not looper time, passes here before the thumbnail frame is dispatched.
        Thread.sleep(6500);

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed to JPEG serves as a decodable thumbnail payload.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        UdpMessageDispatcher.getInstance().dispatchData(frame(jpeg.toByteArray()), 12, null);
        waitFor(() -> items.size() == 1);
        assertEquals(NAME + ".thm", items.get(0).getSummary());

        downloader.setProgressCallback(new AlbumDownloadCallback() {
            public void onFailure() { }
            public void onProgress(int progress) { }
            public void onComplete(File file) { saved[0] = file; }
        });
        // Index 0 is the single listed item; its full .jpg is requested, and the next code-12
        // frame becomes the saved file's content.
        downloader.startVideoDownload(0);
        byte[] photo = "full photo".getBytes();
        UdpMessageDispatcher.getInstance().dispatchData(frame(photo), 12, null);
        waitFor(() -> saved[0] != null);
        assertArrayEquals(photo, Files.readAllBytes(new File(album, NAME + ".jpg").toPath()));
        // The manager is a singleton, so its downloaders are released for later tests.
        FendeTroManager.getInstance().release();
    }
}
