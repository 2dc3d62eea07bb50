/*
 * Feeds an H.264 byte stream to VideoStream in 7-byte chunks under Robolectric and records the NAL
 * unit type of each input buffer that a shadow AVC decoder receives. A second test checks
 * FramePool: a frame obtained before clear() and recycled after it must not be handed out for a
 * later frame of a smaller size.
 */
package app.stream;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.valdelix.baselibrary.model.PlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.DeviceApplication;
import video.render.FrameBuffer;
import video.render.FramePool;

/**
 * An H.264 stream arriving in arbitrary chunks is split into its units, which reach the platform
 * decoder one by one and in order: parameter sets and the I-frame first, then the P-frames. A
 * decoded frame of an old size is not reused for a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class VideoStreamTest {

    @Test
    public void unitsReachTheDecoderInOrder() throws Exception {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        // Registers an AVC decoder for High profile, level 5.1 at 1280x720, so the stream's codec
        // lookup finds a match.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .build())
                .build());
        List<Integer> decoded = Collections.synchronizedList(new ArrayList<>());
        // Input buffers of 64 KiB and output buffers of 1280 × 720 × 3 / 2 bytes, the size of one
        // 4:2:0 frame.
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(64 * 1024, 1280 * 720 * 3 / 2,
                (in, out) -> {
                    // Each unit reaches the decoder with its 4-byte start code 00 00 00 01, so the
                    // next byte is the NAL header, whose low five bits are the type: 0x67 gives 7,
                    // 0x68 gives 8, 0x65 gives 5 and 0x41 gives 1. Moving position to the limit
                    // marks the whole buffer as consumed.
                    if (in.remaining() > 4) decoded.add(in.get(in.position() + 4) & 0x1F);
                    in.position(in.limit());
                });
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, config);
        // The same config is added under both the MIME type and the codec name, so the recording
        // callback runs however the stream creates its decoder.
        ShadowMediaCodec.addDecoder("test.avc.decoder", config);
        PlayInfo.streamType = PlayInfo.StreamType.H264;

        VideoStream stream = new VideoStream((width, height, frame) -> { });
        stream.createStream();
        // Five whole units of start code, header byte and five payload bytes, then a sixth start
        // code with only its header byte. The trailing start code closes the fifth unit, and the
        // test expects only five units in the decoder's record.
        byte[] units = {0, 0, 0, 1, 0x67, 1, 2, 3, 4, 5, 0, 0, 0, 1, 0x68, 6, 7, 8, 9, 10,
                0, 0, 0, 1, 0x65, 11, 12, 13, 14, 15, 0, 0, 0, 1, 0x41, 16, 17, 18, 19, 20,
                0, 0, 0, 1, 0x41, 21, 22, 23, 24, 25, 0, 0, 0, 1, 0x41};
        // Chunks of 7 cut across unit boundaries; for example the second chunk, 03 04 05 00 00 00
        // 01, ends in the middle of the next start code. The splitter must therefore carry partial
        // data between calls.
        for (int i = 0; i < units.length; i += 7) {
            byte[] chunk = java.util.Arrays.copyOfRange(units, i, Math.min(units.length, i + 7));
            stream.addStream(chunk, chunk.length);
        }
        // Decoding runs on another thread, so the test waits up to 400 × 20 ms, about 8 s, for
        // five units before releasing the stream.
        for (int i = 0; i < 400 && decoded.size() < 5; i++) {
            Thread.sleep(20);
        }
        stream.release();
        assertEquals("[7, 8, 5, 1, 1]", decoded.toString());
    }

    @Test
    public void aFrameRecycledAfterASizeChangeIsNotReused() {
        FramePool pool = new FramePool();
        // A 4x4 frame needs 24 bytes, 16 of luma plus 8 of chroma; a 2x2 frame needs 6, of which 4
        // are luma.
        FrameBuffer rendering = pool.obtain(new byte[24], 4, 4);
        // The decoder clears the pool for a new size while the render thread still holds a frame.
        pool.clear();
        pool.recycle(rendering);
        // Reusing the stale 4x4 frame would give a Y buffer of 16 bytes; a correct 2x2 frame gives
        // 4.
        assertEquals(4, pool.obtain(new byte[6], 2, 2).getYBuffer().remaining());
    }
}
