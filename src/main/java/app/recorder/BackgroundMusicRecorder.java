/*
 * Records video through RecordManager and, when music was set, lays a background track over the
 * finished file with FFmpeg. One shared instance is configured by its setters, then start hands
 * recorderListener to the encoder; its callbacks switch the recording flag and relay events to the
 * RecordCallback on the main thread. While recording, onFrame requests key frames per frame, on a
 * fixed-rate timer, or every saveInterval frames. On completion with music pending, mergeMusic
 * runs FFmpeg and ffmpegSubscriber cleans up afterwards.
 */
package app.recorder;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.DeviceApplication;
import media.SubFrameSize;
import app.log.ByteConverter;
import app.log.Logger;
import app.log.MediaFiles;
import logging.AppLogger;
import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import video.recorder.Recorder;
import video.render.RenderManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundMusicRecorder {
    private static BackgroundMusicRecorder instance;
    /**
     * Set true only by onRecordStart and false by stop and the listener's stop, complete and error
     * callbacks; setSize and the frame capture paths act only while it is true.
     */
    private boolean recording = false;
    /**
     * Set by setMusic and cleared only in ffmpegSubscriber.onFinish.
     */
    private boolean musicPending = false;
    private String musicPath;
    /**
     * Set by the listener's onError; onComplete then deletes the video and skips scanning and
     * merging. start clears it.
     */
    private boolean mergeFailed = false;
    private String videoPath;
    private String mergedPath;
    /**
     * Also sets the timer period in timer mode: 25 gives 1000 / 25 = 40 ms between captures.
     */
    private int frameRate = 25;
    private Timer timer;
    private boolean timerMode = false;
    private boolean timeLapse = false;
    private boolean slowMotion;
    private int slowFactor = 5;
    private int frameCounter;
    /**
     * Must be positive before time-lapse frames arrive: the default 0 makes frameCounter %
     * saveInterval throw ArithmeticException.
     */
    private int saveInterval;
    /* 增加一个Handler，并且绑定主线程的Looper */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordCallback callback;
    private final Recorder.RecorderListener recorderListener = new Recorder.RecorderListener() {
        private void updateMergedPath() {
            mergedPath = MediaFiles.newMusicPath(DeviceApplication.rootPath);
        }

        private void notifyStart() {
            if (callback != null) {
                callback.onStart();
            }
        }

        private void notifyStop() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void notifyStopAfterError() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void notifyError(Throwable error) {
            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public void onError(Throwable error) {
            // Both posts go to the same main-thread Handler, which runs them in order, so the
            // callback sees onStop before onError.
            mergeFailed = true;
            recording = false;
            mainHandler.post(this::notifyStopAfterError);
            mainHandler.post(() -> notifyError(error));
        }

        @Override
        public void onStop(Recorder recorder) {
            recording = false;
            mainHandler.post(this::notifyStop);
        }

        @Override
        public void onComplete(Recorder recorder) {
            recording = false;
            if (mergeFailed) {
                MediaFiles.deleteFile(getVideoPath());
                mergeFailed = false;
                return;
            }
            if (!TextUtils.isEmpty(getVideoPath())) {
                MediaFiles.scanMediaFile(getVideoPath());
            }
            //视频录制完毕后再合并背景音乐
            if (musicPending) {
                // The delayed update from onRecordStart may not have run if recording ended within
                // a second, so the path is generated here instead.
                if (mergedPath == null) {
                    updateMergedPath();
                }
                mergeMusic();
            }
        }

        @Override
        public void onRecordStart(Recorder recorder) {
            // Only the first start notification releases the render surface; a repeat while
            // already recording skips it.
            if (!recording) {
                RenderManager.getInstance().releaseSurface();
            }
            recording = true;
            if (musicPending) {
                // 延迟1秒更新合并后的文件名
                mainHandler.postDelayed(this::updateMergedPath, 1000);
            }
        }

        @Override
        public void onResume(Recorder recorder) {
            // The callback's onStart is triggered from onResume, not from onRecordStart.
            mainHandler.post(this::notifyStart);
        }
    };
    private final RxFFmpegSubscriber ffmpegSubscriber = new RxFFmpegSubscriber() {

        @Override
        public void onFinish() {
            Logger.i("合并音乐完毕");

            if (!TextUtils.isEmpty(mergedPath)) {
                MediaFiles.scanMediaFile(mergedPath);
            }
            // 删除无音轨视频
            MediaFiles.deleteFile(getVideoPath());
            // The video is deleted before being scanned again, and both paths are cleared so a
            // later recording merges nothing unless setMusic is called again.
            MediaFiles.scanMediaFile(getVideoPath());
            musicPending = false;
            musicPath = null;
            mergedPath = null;
        }

        @Override
        public void onProgress(int progress, long progressTime) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(String message) {
            Logger.e("合并音乐异常", message);
        }
    };

    private BackgroundMusicRecorder() {

    }

    private void captureFrame(int bitrate) {
        if (!recording) {
            return;
        }
        // Per-frame mode: every frame while recording asks for a key frame and reapplies the
        // bitrate.
        RecordManager.getInstance().requestKeyFrame();
        RecordManager.getInstance().setBitrate(bitrate);
    }

    /**
     * Timer mode fires at a fixed rate instead of once per frame; the timer is created once and
     * keeps the bitrate from its first call. It is cancelled by stop, or on the first frame after
     * recording stops.
     */
    private void startTimerCapture(int bitrate) {
        if (!recording) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            return;
        }
        // 定时拍摄
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RecordManager.getInstance().requestKeyFrame();
                    RecordManager.getInstance().setBitrate(bitrate);
                }
            }, 0, 1000 / frameRate);
        }
    }

    private void captureByInterval(int bitrate) {
        if (!recording) {
            return;
        }
        frameCounter++;
        // With saveInterval 3, frames 1 and 2 are skipped and frame 3 captures and resets the
        // count; start never resets frameCounter, so a partial count carries into the next
        // recording.
        if (frameCounter % saveInterval == 0) {// 延时摄影每隔saveInterval帧保存1帧数据
            frameCounter = 0;
            RecordManager.getInstance().requestKeyFrame();
            RecordManager.getInstance().setBitrate(bitrate);
        }
    }

    public static BackgroundMusicRecorder getInstance() {
        // Created lazily on first call; all callers share this one instance and its settings.
        if (instance == null) {
            instance = new BackgroundMusicRecorder();
        }
        return instance;
    }

    private String getVideoPath() {
        return videoPath;
    }

    private void mergeMusic() {
        int duration;
        try {
            /* 设置数据源 */
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(getVideoPath());
            // 视频节目的长度,毫秒
            String extract = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metadataRetriever.release();
            // METADATA_KEY_DURATION is in milliseconds; an empty value or any exception falls back
            // to 10000 ms.
            duration = Integer.parseInt(ByteConverter.isEmpty(extract) ? "10000" : extract);
        } catch (Exception e) {
            e.printStackTrace();
            duration = 10000;
        }
        // Locale.US keeps a dot as the decimal separator for FFmpeg; 12345 ms becomes "12.345"
        // seconds.
        String time = String.format(Locale.US, "%.3f", duration / 1000f);
        // 合并音乐
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(getVideoPath());
        cmdlist.append("-i");
        cmdlist.append(musicPath);
        // -t cuts the output to the video's length so a longer track cannot extend it, and -vcodec
        // copy keeps the video stream without re-encoding.
        cmdlist.append("-t");
        cmdlist.append(time);
        cmdlist.append("-vcodec");
        cmdlist.append("copy");
        cmdlist.append(mergedPath);

        Logger.i("开始添加音乐");
        RxFFmpegInvoke.getInstance().runCommandAsync(cmdlist.build(), ffmpegSubscriber);
    }

    public void setSize(int width, int height) {
        if (!recording) {
            return;
        }
        // Width and height go in as the position, while the size always comes from SubFrameSize.
        RecordManager.getInstance().setPosition(width, height);
        RecordManager.getInstance().setSize(SubFrameSize.width, SubFrameSize.height);
    }

    public void setSlowMotion(boolean slowMotion) {
        this.slowMotion = slowMotion;
    }

    public void setSaveInterval(int saveInterval) {
        this.saveInterval = saveInterval;
    }

    public void setTimeLapse(boolean timeLapse) {
        this.timeLapse = timeLapse;
    }

    public void onFrame(int bitrate) {
        // Timer mode takes priority over time-lapse, which takes priority over per-frame capture.
        if (timerMode) {
            startTimerCapture(bitrate);
        } else if (timeLapse) {
            captureByInterval(bitrate);
        } else {
            captureFrame(bitrate);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void start(final String path, boolean micEnabled, final RecordCallback callback) {
        // Ignored while recording; the flag itself turns true only once the listener reports the
        // record start.
        if (recording) {
            return;
        }
        mergeFailed = false;
        this.callback = callback;
        videoPath = path;
        // Mode settings are read here, so setTimerMode, setTimeLapse, setSlowMotion and
        // setFrameRate must be called before start to affect this recording.
        EncoderConfig.getInstance().setLutDir(path);
        RecordManager.getInstance().startEncoder();
        RecordManager.getInstance().setFlip(timerMode);
        RecordManager.getInstance().setFrameRate(frameRate);
        RecordManager.getInstance().setPaused(timeLapse);
        RecordManager.getInstance().setOverlay(slowMotion, slowFactor);
        RecordManager.getInstance().setRecording(micEnabled);
        RecordManager.getInstance().setMuted(false);
        // Hands recorderListener to RecordManager; its callbacks drive the recording flag and the
        // later music merge.
        RecordManager.getInstance().sendFrame(SubFrameSize.width, SubFrameSize.height, recorderListener);

        String text = "\n录制视频: [" +
                "\n滤镜 = " + EncoderConfig.getInstance().getFilterType() +
                "\n缩放类型 = " + EncoderConfig.getInstance().getScaleMode() +
                "\n缩放比例 = " + EncoderConfig.getInstance().getScale() +
                "\n视频路径 = " + path +
                "\n插值帧率 = " + timerMode +
                "\n延时摄影 = " + timeLapse +
                "\n慢动作 = " + slowMotion +
                "\n录音 = " + micEnabled + "\n]";
        Logger.i(text);
        AppLogger.getInstance().log(text);
    }

    public void stop() {
        // Cancelling the timer here stops timer-mode captures at once rather than on the next
        // frame.
        recording = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        RecordManager.getInstance().stopEncoder();
    }

    public void setFrameRate(int fps) {
        frameRate = fps;
    }

    public void setTimerMode(boolean timerMode) {
        this.timerMode = timerMode;
    }

    public void setMusic(String path) {
        // Marks a merge for the next recording that completes without error; musicPath is read
        // when mergeMusic builds the command.
        musicPending = true;
        musicPath = path;
    }

    /**
     * Receives recording events, each delivered on the main thread through mainHandler.
     */
    public interface RecordCallback {
        void onStart();

        void onStop();

        void onError(Throwable error);
    }

}
