/*
 * Static entry points that turn UI requests into capture and recording work. startRecord sets the
 * photo size, hands the watermark and callback to ImageSource, then asks RenderManager for an
 * update. The playback family sizes the video through SubFrameSize, configures the
 * BackgroundMusicRecorder singleton and starts or stops it, then sends start or stop commands
 * through CountrySync over UDP or the other transport. Sizes and flags are static state read from
 * PlayInfo and ConfigureInfo, so each start path writes the frame size before the recorder starts.
 * The remaining methods forward filter, scale, orientation and split-screen changes to
 * EncoderConfig or TextureScaler.
 */
package media;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.model.Watermark;

import java.io.File;

import app.core.DeviceApplication;
import app.log.MediaFiles;
import app.photo.ImageSource;
import app.recorder.BackgroundMusicRecorder;
import app.recorder.EncoderConfig;
import filter.ArtStyle;
import callbacks.StartStopListener;
import callbacks.SuccessCallback;
import callbacks.TaskCallback;
import gl.RenderMode;
import scale.ScaleType;
import video.render.RenderManager;

/**
 * 视频录制、回放控制中心
 */
public class RecordController {

    //region 录像控制处理
    /**
     * 开始录像
     */
    public static void startRecord(MediaPixel MediaPixel, Watermark watermark, SuccessCallback callback) {
        // Fixed size is on by default. It is switched off only when no size is given and no device
        // rule below picks one.
        ImageSource.getInstance().setUseFixedSize(true);

        // With a null argument, a default comes from the device type or id. For example, a UDP_4K
        // device captures at P_4K and deviceId 1 or 2 captures at P_720.
        MediaPixel targetPixel = null;
        if (null == MediaPixel) {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {
                targetPixel = MediaPixel.P_4K;
            } else if (PlayInfo.DeviceType.HZ_5G_1080_1 == PlayInfo.deviceType || PlayInfo.DeviceType.UDP_1080 == PlayInfo.deviceType || PlayInfo.DeviceType.I_1080 == PlayInfo.deviceType) {
                targetPixel = MediaPixel.P_1080;
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048 || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_2048_2048) {
                targetPixel = MediaPixel.P_4K;
            } else if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {
                targetPixel = MediaPixel.P_1080;
            } else if (PlayInfo.deviceId == 1 || PlayInfo.deviceId == 2 || PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
                targetPixel = MediaPixel.P_720;
            } else {
                // targetPixel stays null here, so FrameSize falls back to the source frame size.
                ImageSource.getInstance().setUseFixedSize(false);
            }
        } else {
            targetPixel = MediaPixel;
        }
        // Writes FrameSize.width and height, possibly narrowed by the current crop ratio, before
        // the render request below.
        FrameSize.applyPixel(targetPixel);
        ImageSource.getInstance().setWatermark(watermark);
        ImageSource.getInstance().setCallback(callback);

        // A new image file is created under the application root, and its path goes to
        // EncoderConfig through setLutPath.
        File file = MediaFiles.newImageFile(DeviceApplication.rootPath);
        EncoderConfig encoderConfig = EncoderConfig.getInstance();
        encoderConfig.setLutPath(file.getPath());
        RenderManager.getInstance().requestUpdate();
    }

    /**
     * Same as startRecord, but with no watermark.
     */
    public static void startRecordDefault(MediaPixel MediaPixel, SuccessCallback callback) {
        startRecord(MediaPixel, null, callback);
    }
    //endregion


    //region 回放控制处理
    public static void startPlayback(boolean is_start, boolean hasSound, MediaPixel MediaPixel, int frameRate, boolean isTimeLapse, TaskCallback callback) {
        // Delegates with slow motion off.
        startPlaybackWithOptions(is_start, hasSound, MediaPixel, frameRate, isTimeLapse, false, callback);
    }

    public static void startPlaybackWithOptions(boolean is_start, boolean hasSound, MediaPixel MediaPixel, int frameRate, boolean isTimeLapse, boolean isSlowMotion, TaskCallback callback) {
        // Maps recorder events onto the task callback: onStop reports onFinish and onError
        // reports onError; with a null callback they are dropped.
        BackgroundMusicRecorder.RecordCallback recordCallback = new BackgroundMusicRecorder.RecordCallback() {
            @Override
            public void onStart() {
                if (null != callback)
                    callback.onStart();
            }

            @Override
            public void onStop() {
                if (null != callback)
                    callback.onFinish();
            }

            @Override
            public void onError(Throwable throwable) {
                if (null != callback)
                    callback.onError(throwable);
            }
        };
        // Only the start branch uses a size. When none is given and no device rule matches, it
        // stays null and the source frame size is used.
        MediaPixel targetVideoPixel = null;
        if (is_start) {
            if (null == MediaPixel) {
                if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {
                    targetVideoPixel = MediaPixel.P_1080;
                } else if (PlayInfo.is872()) {
                    targetVideoPixel = MediaPixel.P_720;
                    frameRate = 25;
                    isTimeLapse = true;
                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
                    targetVideoPixel = MediaPixel.P_720;
                }
            } else {
                targetVideoPixel = MediaPixel;
            }
            SubFrameSize.applyPixel(targetVideoPixel);

            String path = MediaFiles.newVideoPath(DeviceApplication.rootPath);
            // All recorder settings are applied before start; isTimeLapse drives timer mode and
            // isSlowMotion drives slow motion, while the time-lapse flag is cleared.
            BackgroundMusicRecorder.getInstance().setTimeLapse(false);
            BackgroundMusicRecorder.getInstance().setSlowMotion(isSlowMotion);
            BackgroundMusicRecorder.getInstance().setFrameRate(frameRate);
            BackgroundMusicRecorder.getInstance().setTimerMode(isTimeLapse);
            BackgroundMusicRecorder.getInstance().start(path, hasSound, recordCallback);

            // The device is told to record only when the config flag allows it and the device is
            // neither 872 nor Hisi. UDP transport uses the UDP variant of the command.
            if (ConfigureInfo.RECORD_CMD_START && !PlayInfo.is872() && !PlayInfo.isHisi()) {
                if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                    CountrySync.sendStartRecordUdp();
                } else {
                    CountrySync.sendStartRecord();
                }
            }
        } else {
            // Stop ends the local recorder first, then sends the matching stop command under the
            // same device checks, gated by RECORD_CMD_STOP.
            BackgroundMusicRecorder.getInstance().stop();
            if (ConfigureInfo.RECORD_CMD_STOP && !PlayInfo.is872() && !PlayInfo.isHisi()) {
                if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                    CountrySync.sendStopRecordUdp();
                } else {
                    CountrySync.sendStopRecord();
                }
            }
        }
    }

    public static void startPlaybackSimple(boolean is_start, boolean hasSound, MediaPixel MediaPixel, TaskCallback callback) {
        // Uses the current PlayInfo.frameRate, with time-lapse off.
        startPlayback(is_start, hasSound, MediaPixel, PlayInfo.frameRate, false, callback);
    }

    public static void startPlaybackDefault(boolean is_start, boolean hasSound, TaskCallback callback) {
        // A null size lets startPlaybackWithOptions pick a device default.
        startPlaybackSimple(is_start, hasSound, null, callback);
    }

    public static void startPlaybackFile(boolean is_start, String musicUrl, MediaPixel MediaPixel, TaskCallback callback) {
        // A null music URL returns before anything else runs, so the caller gets no onStart,
        // onFinish or onError.
        if (null == musicUrl)
            return;
        // Same event mapping as in startPlaybackWithOptions.
        BackgroundMusicRecorder.RecordCallback recordCallback = new BackgroundMusicRecorder.RecordCallback() {
            @Override
            public void onStart() {
                if (null != callback)
                    callback.onStart();
            }

            @Override
            public void onStop() {
                if (null != callback)
                    callback.onFinish();
            }

            @Override
            public void onError(Throwable throwable) {
                if (null != callback)
                    callback.onError(throwable);
            }
        };
        // The music URL is stored even when no device is connected and nothing is started.
        BackgroundMusicRecorder.getInstance().setMusic(musicUrl);

        // Without a connected device, neither start nor stop does anything.
        if (DeviceApplication.getInstance().isDeviceConnected()) {
            if (is_start) {//手机录像
                // A null size is passed straight through, so SubFrameSize uses the source frame
                // size rather than a device default.
                SubFrameSize.applyPixel(MediaPixel);

                String path = MediaFiles.newVideoPath(DeviceApplication.rootPath);
                BackgroundMusicRecorder.getInstance().setTimeLapse(false);
                BackgroundMusicRecorder.getInstance().setSlowMotion(false);
                BackgroundMusicRecorder.getInstance().setFrameRate(PlayInfo.frameRate);
                BackgroundMusicRecorder.getInstance().setTimerMode(false);
                // Sound is off and the frame rate is the current PlayInfo.frameRate, with
                // time-lapse, slow motion and timer mode cleared.
                BackgroundMusicRecorder.getInstance().start(path, false, recordCallback);

                // Unlike startPlaybackWithOptions, the command here is sent without checking
                // ConfigureInfo.RECORD_CMD_START or RECORD_CMD_STOP.
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        CountrySync.sendStartRecordUdp();
                    } else {
                        CountrySync.sendStartRecord();
                    }
                }
            } else {
                BackgroundMusicRecorder.getInstance().stop();
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        CountrySync.sendStopRecordUdp();
                    } else {
                        CountrySync.sendStopRecord();
                    }
                }
            }
        }
    }

    public static void startPlaybackFileDefault(boolean is_start, String musicUrl, TaskCallback callback) {
        startPlaybackFile(is_start, musicUrl, null, callback);
    }

    /**
     * Time-lapse capture. It writes to a time-lapse path, turns the time-lapse flag on and sets
     * the save interval, and it acts only while a device is connected.
     */
    public static void startRecordCapture(boolean is_start, MediaPixel MediaPixel, int interval, TaskCallback callback) {
        BackgroundMusicRecorder.RecordCallback recordCallback = new BackgroundMusicRecorder.RecordCallback() {
            @Override
            public void onStart() {
                if (null != callback)
                    callback.onStart();
            }

            @Override
            public void onStop() {
                if (null != callback)
                    callback.onFinish();
            }

            @Override
            public void onError(Throwable throwable) {
                if (null != callback)
                    callback.onError(throwable);
            }
        };
        if (DeviceApplication.getInstance().isDeviceConnected()) {
            if (is_start) {//手机录像
                SubFrameSize.applyPixel(MediaPixel);

                String path = MediaFiles.newTimeLapsePath(DeviceApplication.rootPath);
                BackgroundMusicRecorder.getInstance().setFrameRate(PlayInfo.frameRate);
                BackgroundMusicRecorder.getInstance().setTimeLapse(true);
                BackgroundMusicRecorder.getInstance().setSlowMotion(false);
                BackgroundMusicRecorder.getInstance().setSaveInterval(interval);
                // Sound is always off for this capture.
                BackgroundMusicRecorder.getInstance().start(path, false, recordCallback);

                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        CountrySync.sendStartRecordUdp();
                    } else {
                        CountrySync.sendStartRecord();
                    }
                }
            } else {
                // Stopping also needs a connected device; otherwise stop is not called.
                BackgroundMusicRecorder.getInstance().stop();
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        CountrySync.sendStopRecordUdp();
                    } else {
                        CountrySync.sendStopRecord();
                    }
                }
            }
        }
    }
    //endregion

    //region 滤镜控制
    public static void setFrameCallback(final ArtStyle relativeCb) {

        EncoderConfig.getInstance().setFilterType(relativeCb);
    }
    //endregion

    //region 比例控制
    public static void setScreenScale(final ScreenScaleType type) {
        // Also stores the type in PlayInfo, where the FrameSize and SubFrameSize width corrections
        // read it. Sizes already applied are not recomputed here.
        TextureScaler.applyScaleType(type);
    }
    //endregion

    //region 视频源控制
    public static void setVideoSource(final ScaleType scaleType, final float mumber) {
        EncoderConfig.getInstance().setScaleMode(scaleType, mumber);
    }
    //endregion

    //region 屏幕方向控制
    public static void setScreenOrientation(final ScreenOrientation orientation) {
        // Portrait orientations change the recording width only on the next
        // SubFrameSize.applyPixel.
        TextureScaler.applyOrientation(orientation);
    }
    //endregion

    //region 分屏控制
    public static void toggleScreenMode(final StartStopListener startStopListener) {
        // SINGLE switches to DUAL and reports onStart. Any other mode switches to SINGLE and
        // reports onStop. A null listener is allowed.
        if (EncoderConfig.getInstance().getMode() == RenderMode.SINGLE) {
            EncoderConfig.getInstance().setMode(RenderMode.DUAL);
            if (null != startStopListener) {
                startStopListener.onStart();
            }
        } else {
            EncoderConfig.getInstance().setMode(RenderMode.SINGLE);
            if (null != startStopListener) {
                startStopListener.onStop();
            }
        }


    }
    //endregion

}
