package app.recorder;

import android.opengl.EGLContext;
import android.opengl.GLES20;

import app.egl.EglCore;
import app.egl.EglSurface;
import app.log.Logger;
import video.recorder.Recorder;
import video.recorder.Recorder.RecorderListener;
import video.texture.TextureRenderer;

/**
 * The encoder behind RecordManager; every call comes on the record thread. Its calls keep the
 * names RecordManager gives them: sendFrame starts a recording, setBitrate draws the texture with
 * that id, requestKeyFrame drains what the encoder has made, setRecording turns on the microphone,
 * setFlip is timer mode, setPaused time-lapse and setOverlay slow motion.
 */
final class EncoderCore {
    private static EncoderCore instance;

    private Recorder recorder;
    private RecorderListener listener;
    private EglCore eglCore;
    private EglSurface eglSurface;
    private TextureRenderer renderer;
    private int width = 1280;
    private int height = 720;
    private int inputWidth;
    private int inputHeight;
    private int frameRate = 25;
    private boolean audioEnabled;
    private boolean muted;
    private boolean timerMode;
    private boolean timeLapse;
    private boolean slowMotion;
    private int slowFactor = 1;
    private long frameIndex;
    private long lastTimestamp;

    private EncoderCore() {
    }

    static EncoderCore getInstance() {
        if (instance == null) {
            instance = new EncoderCore();
        }
        return instance;
    }

    /**
     * Starts a recording of width x height (rounded down to even) into EncoderConfig's video path.
     * The listener's onRecordStart makes the render thread hand over its EGL context, and
     * setEglContext then begins drawing.
     */
    void sendFrame(int width, int height, RecorderListener listener) {
        this.width = width & ~1;
        this.height = height & ~1;
        this.listener = listener;
        recorder = new Recorder(EncoderConfig.getInstance().getLutDir(), this.width, this.height, frameRate, audioEnabled);
        try {
            recorder.prepare();
        } catch (Exception e) {
            fail(e);
            return;
        }
        recorder.setMuted(muted);
        frameIndex = 0;
        lastTimestamp = -1;
        listener.onRecordStart(recorder);
    }

    void setEglContext(EGLContext sharedContext) {
        if (recorder == null || eglCore != null) {
            return;
        }
        try {
            eglCore = new EglCore(sharedContext, EglCore.FLAG_RECORDABLE);
            eglSurface = new EglSurface(eglCore, recorder.getInputSurface(), true);
            eglSurface.makeCurrent();
            renderer = new TextureRenderer();
            renderer.setOutputSize(width, height);
            renderer.onInputSizeChanged(inputWidth, inputHeight);
            flushEncoder();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        listener.onResume(recorder);
    }

    /**
     * Draws the texture into the encoder's surface, stamped with this frame's time.
     */
    void setBitrate(int textureId) {
        if (eglSurface == null) {
            return;
        }
        long timestamp = nextTimestamp();
        if (timestamp <= lastTimestamp) {
            return;
        }
        lastTimestamp = timestamp;
        eglSurface.makeCurrent();
        GLES20.glViewport(0, 0, width, height);
        renderer.drawTexture(textureId);
        eglSurface.setPresentationTime(timestamp);
        eglSurface.swapBuffers();
    }

    /**
     * Time-lapse and timer mode stamp the frames one frame period apart (time-lapse keeps few
     * frames, so it plays back fast); slow motion stretches the real time by the slow factor;
     * otherwise the real time is used.
     */
    long nextTimestamp() {
        if (timeLapse || timerMode) {
            return frameIndex++ * 1000000000L / Math.max(frameRate, 1);
        }
        long elapsed = System.nanoTime() - recorder.getStartNanos();
        return slowMotion ? elapsed * slowFactor : elapsed;
    }

    void requestKeyFrame() {
        drain();
    }

    void drain() {
        if (eglSurface != null) {
            try {
                recorder.drainVideo(false);
            } catch (RuntimeException e) {
                fail(e);
            }
        }
    }

    void setSize(int width, int height) {
        if (recorder == null) {
            this.width = width & ~1;
            this.height = height & ~1;
        }
    }

    void setPosition(int width, int height) {
        if (inputWidth != width || inputHeight != height) {
            inputWidth = width;
            inputHeight = height;
            if (renderer != null) {
                renderer.onInputSizeChanged(width, height);
            }
        }
    }

    void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    void setRecording(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    void setMuted(boolean muted) {
        this.muted = muted;
        if (recorder != null) {
            recorder.setMuted(muted);
        }
    }

    void setFlip(boolean timerMode) {
        this.timerMode = timerMode;
    }

    void setPaused(boolean timeLapse) {
        this.timeLapse = timeLapse;
    }

    void setOverlay(boolean slowMotion, int slowFactor) {
        this.slowMotion = slowMotion;
        this.slowFactor = slowFactor;
    }

    /**
     * The recording's vertices and texture coordinates changed (crop or orientation).
     */
    void flushEncoder() {
        if (renderer != null) {
            renderer.setVertexArray(EncoderConfig.getInstance().getRecordVertices());
            renderer.setTextureArray(EncoderConfig.getInstance().getRecordTextureCoords());
        }
    }

    /**
     * Closes the file; the listener hears onStop, then onComplete (which scans it).
     */
    void stopEncoder() {
        if (recorder == null) {
            return;
        }
        Recorder finished = recorder;
        try {
            releaseEgl();
            finished.stop();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        recorder = null;
        listener.onStop(finished);
        listener.onComplete(finished);
        Logger.info("录像结束", finished.getPath());
    }

    /**
     * onError marks the take as failed, and the onComplete after it deletes the file.
     */
    private void fail(Throwable error) {
        Logger.error("录像失败", error.toString());
        Recorder failed = recorder;
        clear();
        if (listener != null) {
            listener.onError(error);
            listener.onComplete(failed);
        }
    }

    private void releaseEgl() {
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    void clear() {
        try {
            releaseEgl();
            if (recorder != null) {
                recorder.release();
            }
        } catch (RuntimeException e) {
            Logger.error("释放录像失败", e.toString());
        }
        recorder = null;
    }
}
