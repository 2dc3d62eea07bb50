/*
 * Lists the drone album on the device-id-71 path by building RemoteMediaActivity and feeding
 * UdpMessageDispatcher three command replies in order: a count, a page of names and a thumbnail.
 * It then checks that the static photo list holds one entry whose thumbnail file was written with
 * the reply's bytes.
 */
package remote.api;

import android.os.Looper;

import com.bravetra.activity.RemoteMediaActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

import app.album.FendeTroFragment;
import app.device.UdpMessageDispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Hisi album: count, a page of names and the thumbnails arrive as command replies. */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiTest {

    /**
     * A fixed four-byte header, one code byte, then the data, so the packet is 5 bytes longer than
     * data. The looper is idled so posted UI work runs before the next reply.
     */
    private static void reply(int code, byte[] data) {
        byte[] packet = ByteBuffer.allocate(5 + data.length).put(new byte[]{(byte) 0xCC, 0x5A, (byte) 0xF3, 0})
                .put((byte) code).put(data).array();
        UdpMessageDispatcher.getInstance().handleSdCardNotification(packet, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsHisiPhotosFromCommandReplies() throws Exception {
        // PlayInfo.deviceId is static; it is set before the activity is built and reset to 0 at
        // the end.
        PlayInfo.deviceId = 71;
        ActivityController<RemoteMediaActivity> controller = Robolectric.buildActivity(RemoteMediaActivity.class).setup();
        SmartRefreshLayout refresh = controller.get().findViewById(R.id.refresh_layout);
        // Replies are sent once the refresh layout reports Refreshing, or after at most 50 × 50 ms
        // of looper time.
        for (int i = 0; i < 50 && refresh.getState() != RefreshState.Refreshing; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A four-byte count of 1, most significant byte first.
        reply(RemoteApi.CODE_COUNT, new byte[]{0, 0, 0, 1});
        reply(RemoteApi.CODE_LIST, "DCIM/IMG_0001.JPG\r\n".getBytes());
        // The reply is the name, a NUL separator, then the thumbnail bytes, which end up in
        // IMG_0001.thm.
        reply(RemoteApi.CODE_THUMB, "DCIM/IMG_0001.JPG\0thumb".getBytes());
        assertEquals(1, FendeTroFragment.getPhotos().size());
        File thumb = FendeTroFragment.getPhotos().get(0).getDir();
        assertEquals("IMG_0001.thm", thumb.getName());
        assertEquals("thumb", new String(Files.readAllBytes(thumb.toPath())));
        PlayInfo.deviceId = 0;
        controller.destroy();
    }
}
