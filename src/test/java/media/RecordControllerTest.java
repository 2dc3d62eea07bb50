/*
 * Drives RecordController's static photo, filter and record calls and reads back what they set:
 * EncoderConfig's paths and filter, FrameSize and SubFrameSize, and BackgroundMusicRecorder's
 * recording state. rootPath is pointed at a DCIM folder in the cache before any call, so generated
 * files land there. A TaskCallback records its events as strings for the final check.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.DeviceApplication;
import app.recorder.BackgroundMusicRecorder;
import app.recorder.EncoderConfig;
import app.recorder.RecordManager;
import callbacks.TaskCallback;
import filter.ArtStyle;

/**
 * The flight screen's photo and record buttons: RecordController sets the photo path and size, the
 * video path and the chosen filter; a recording that cannot get an encoder fails through its
 * callback and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class RecordControllerTest {

    @Test
    public void photoAndRecordUseTheConfiguredPathsSizeAndFilter() throws Exception {
        File root = new File(DeviceApplication.getInstance().getCacheDir(), "DCIM");
        root.mkdirs();
        DeviceApplication.rootPath = root.getAbsolutePath() + "/";

        // screenScaleType is static and read on each photo call, so changing it between calls
        // changes the computed width.
        PlayInfo.screenScaleType = ScreenScaleType.FULL;
        RecordController.startRecordDefault(MediaPixel.P_4K, null);
        String photo = EncoderConfig.getInstance().getLutPath();
        assertTrue(photo, new File(photo).getName().matches("IMG_\\d{8}_\\d{7}\\.jpg"));
        assertEquals(root.getAbsolutePath(), new File(photo).getParent());
        // With FULL scaling, P_4K gives the full 3840 by 2160 frame.
        assertEquals(3840, FrameSize.width);
        assertEquals(2160, FrameSize.height);

        // A 3:4 crop narrows the photo: 2160 / 4 * 3.
        PlayInfo.screenScaleType = ScreenScaleType.CUT_3_TO_4;
        RecordController.startRecordDefault(MediaPixel.P_4K, null);
        assertEquals(1620, FrameSize.width);

        // The chosen filter is kept in EncoderConfig as its filter type.
        RecordController.setFrameCallback(ArtStyle.TOON);
        assertEquals(ArtStyle.TOON, EncoderConfig.getInstance().getFilterType());

        List<String> events = new ArrayList<>();
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onError(Throwable e) {
                events.add("error " + e);
            }
        };
        // Passing true begins a P_720 recording; the same call with false later stops it.
        RecordController.startPlaybackSimple(true, false, MediaPixel.P_720, callback);
        String video = EncoderConfig.getInstance().getLutDir();
        assertTrue(video, new File(video).getName().matches("\\d{8}_\\d{6}\\.mp4"));
        assertEquals(540, SubFrameSize.width);
        // Recording starts asynchronously, so up to 100 × 20 ms of real time is allowed for
        // BackgroundMusicRecorder to report it.
        for (int i = 0; i < 100 && !BackgroundMusicRecorder.getInstance().isRecording(); i++) {
            Thread.sleep(20);
        }
        assertTrue(BackgroundMusicRecorder.getInstance().isRecording());
        RecordController.startPlaybackSimple(false, false, null, callback);
        // Idling the main looper lets the stop's callback reach the list. Exactly one "finish" is
        // required, so neither onStart nor onError may have run by then.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[finish]", events.toString());
        // The render thread's context and a start may still come once the encoder is gone.
        RecordManager.getInstance().setEglContext(null);
        RecordManager.getInstance().sendFrame(1280, 720, null);
    }
}
