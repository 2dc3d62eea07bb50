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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.DeviceApplication;
import app.recorder.EncoderConfig;
import filter.ArtStyle;
import callbacks.CaptureCallback;

/**
 * The camera's original photo is asked for over TCP 8888 of the device (here 127.0.0.1): a 14-byte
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
        DeviceApplication.deviceIp = "127.0.0.1";
        PlayInfo.firVersion = "";
        EncoderConfig.getInstance().setFilterType(ArtStyle.SOURCE);
        ConfigureInfo.IMAGE_SAVE_TYPE = PhotoRenderer.CaptureMode.LOCAL_REMOTE_ORIGINAL;
        byte[] jpeg = new byte[3000];
        Arrays.fill(jpeg, (byte) 0x5A);
        jpeg[0] = (byte) 0xFF;
        jpeg[1] = (byte) 0xD8;
        byte[] head = {(byte) 0xFF, (byte) 0xFF, 0, 0, 0x0B, (byte) 0xB8};
        try (ServerSocket server = new ServerSocket(8888, 1, InetAddress.getByName("127.0.0.1"))) {
            request("/x/IMG_1.jpg");
            serve(server, concat(head, Arrays.copyOf(jpeg, 1000)), Arrays.copyOfRange(jpeg, 1000, 2000),
                    Arrays.copyOfRange(jpeg, 2000, 3000));
            assertEquals("ready /x/IMG_1.jpg", results.poll(5, TimeUnit.SECONDS));
            assertArrayEquals(jpeg, received);

            // More bytes than announced.
            request("/x/IMG_2.jpg");
            serve(server, concat(concat(head, jpeg), new byte[]{1, 2}));
            assertEquals("saved /x/IMG_2.jpg", results.poll(5, TimeUnit.SECONDS));

            // A reply shorter than the 6-byte header.
            request("/x/IMG_3.jpg");
            serve(server, new byte[]{(byte) 0xFF, (byte) 0xFF, 0});
            assertEquals("saved /x/IMG_3.jpg", results.poll(5, TimeUnit.SECONDS));
        }
    }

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

    private static void serve(ServerSocket server, byte[]... writes) throws Exception {
        try (Socket socket = server.accept()) {
            InputStream in = socket.getInputStream();
            byte[] header = new byte[14];
            for (int n = 0; n < 14; ) n += in.read(header, n, 14 - n);
            assertArrayEquals(PhotoRenderer.buildHeaderBytes(true), header);
            OutputStream out = socket.getOutputStream();
            for (byte[] write : writes) {
                out.write(write);
                out.flush();
                Thread.sleep(50);
            }
            Thread.sleep(200);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
