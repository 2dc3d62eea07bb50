package app.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.DeviceApplication;
import app.recorder.EncoderConfig;
import filter.ArtStyle;
import callbacks.CaptureCallback;
import dronestandin.DroneStandIn;

/**
 * The camera's original photo is asked for over TCP 8888 of the device (here the drone stand-in on 127.0.0.1): a 14-byte
 * header goes out, FF FF + length + JPEG comes back in several writes. A reply that breaks the
 * framing ends in onSaved, which keeps the local picture instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PhotoClientTest {
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private byte[] received;

    @Test
    public void originalIsFetchedAndBrokenRepliesFail() throws Exception {
        // These are statics, so the loopback address and the capture mode hold for all three
        // requests below.
        DeviceApplication.deviceIp = "127.0.0.1";
        PlayInfo.firVersion = "";
        EncoderConfig.getInstance().setFilterType(ArtStyle.SOURCE);
        ConfigureInfo.IMAGE_SAVE_TYPE = PhotoRenderer.CaptureMode.LOCAL_REMOTE_ORIGINAL;
        byte[] jpeg = new byte[3000];
        Arrays.fill(jpeg, (byte) 0x5A);
        jpeg[0] = (byte) 0xFF;
        jpeg[1] = (byte) 0xD8;
        // Reply header: FF FF, then a four-byte big-endian length 00 00 0B B8 = 3000, matching the
        // JPEG's size.
        byte[] head = {(byte) 0xFF, (byte) 0xFF, 0, 0, 0x0B, (byte) 0xB8};
        DroneStandIn drone = DroneStandIn.start(0);
        try {
            request("/x/IMG_1.jpg");
            // The 3000 bytes arrive as the header with 1000 bytes, then two writes of 1000, so the
            // client must join several reads before onFileReady gets the whole file.
            serve(drone, 1, concat(head, Arrays.copyOf(jpeg, 1000)), Arrays.copyOfRange(jpeg, 1000, 2000),
                    Arrays.copyOfRange(jpeg, 2000, 3000));
            assertEquals("ready /x/IMG_1.jpg", results.poll(5, TimeUnit.SECONDS));
            assertArrayEquals(jpeg, received);

            // More bytes than announced.
            request("/x/IMG_2.jpg");
            // Header, all 3000 bytes and two extra bytes in one write; the test expects onSaved,
            // not onFileReady.
            serve(drone, 2, concat(concat(head, jpeg), new byte[]{1, 2}));
            assertEquals("saved /x/IMG_2.jpg", results.poll(5, TimeUnit.SECONDS));

            // A reply shorter than the 6-byte header.
            request("/x/IMG_3.jpg");
            // Three bytes cannot hold the FF FF marker plus a four-byte length, so this reply also
            // ends in onSaved.
            serve(drone, 3, new byte[]{(byte) 0xFF, (byte) 0xFF, 0});
            assertEquals("saved /x/IMG_3.jpg", results.poll(5, TimeUnit.SECONDS));
        } finally {
            drone.stop();
        }
    }

    /**
     * The callback is replaced on each request, so each result is added by the callback of the
     * request it belongs to.
     */
    private void request(String path) {
        PhotoClient client = PhotoClient.getInstance();
        client.startConnection();
        client.setSavePath(path);
        client.setCallback(new CaptureCallback() {
            @Override
            public void onThumbnail(Bitmap thumbnail) {
            }

            @Override
            public void onFileReady(byte[] data, String fileName) {
                // received is set on the client's thread before the queue add. The queue's
                // ordering makes the array visible to the test thread once poll returns.
                received = data;
                results.add("ready " + fileName);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSaved(Bitmap bitmap, String filePath) {
                results.add("saved " + filePath);
            }
        });
        client.requestOriginal();
    }

    /** Once the drone has the request-th 14-byte header, it sends the writes on the video port. */
    private static void serve(DroneStandIn drone, int request, byte[]... writes) throws Exception {
        List<byte[]> headers = drone.receivedVideo();
        for (int i = 0; i < 250 && headers.size() < request; i++) {
            Thread.sleep(20);
            headers = drone.receivedVideo();
        }
        assertArrayEquals(PhotoRenderer.buildHeaderBytes(true), headers.get(request - 1));
        for (byte[] write : writes) {
            drone.sendVideo(write);
            // The 50 ms gaps make the writes likely to reach the client as separate reads rather
            // than one.
            Thread.sleep(50);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
