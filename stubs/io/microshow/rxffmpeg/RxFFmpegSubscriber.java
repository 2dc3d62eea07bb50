// Stand-in for RxFFmpeg's result subscriber (io.microshow:rxffmpeg, JitPack-only, native FFmpeg).
package io.microshow.rxffmpeg;

/**
 * Hears how a command ends; calls come on the main thread.
 */
public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
