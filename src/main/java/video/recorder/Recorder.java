/*
 * Records an H.264 video track, and an optional AAC track from the microphone, into one MP4 file.
 * prepare configures the video encoder with an input Surface for the caller to render into and
 * creates the muxer. With sound on, it also starts an AudioRecord and a thread that feeds and
 * drains the AAC encoder. drainVideo moves encoded frames to the muxer from the caller's thread.
 * Both drain paths register their track on the first format change, and the muxer starts only once
 * every expected track exists; muxerLock guards it because audio runs on its own thread. stop ends
 * audio, then video, then stops the muxer and releases everything.
 */
package video.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.log.Logger;

/**
 * Writes one MP4 file: an H.264 encoder fed through its input Surface, an optional AAC track from
 * the microphone, and a MediaMuxer that starts once every track is known.
 */
public class Recorder {

    public interface RecorderListener {
        void onRecordStart(Recorder recorder);

        void onResume(Recorder recorder);

        void onStop(Recorder recorder);

        void onComplete(Recorder recorder);

        void onError(Throwable error);
    }

    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Mono 16-bit PCM at this rate is 88200 bytes per second.
     */
    private static final int SAMPLE_RATE = 44100;
    /**
     * Each dequeue waits at most 10 ms, so drain's limit of 1000000 / TIMEOUT_US = 100 empty polls
     * is about one second.
     */
    private static final long TIMEOUT_US = 10000;

    private final String path;
    private final int width;
    private final int height;
    private final int frameRate;
    /**
     * Not final because prepareAudio clears it when the microphone fails. addTrack reads it to
     * decide whether to wait for an audio track, so a stale true would keep the muxer from ever
     * starting.
     */
    private boolean audioEnabled;
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private AudioRecord audioRecord;
    private Surface inputSurface;
    private MediaMuxer muxer;
    /**
     * Guards muxer, both track indices and muxerStarted, which the audio thread and the video
     * caller both touch.
     */
    private final Object muxerLock = new Object();
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Until this is set, drain drops encoded samples instead of writing them.
     */
    private boolean muxerStarted;
    /**
     * Zero point for the audio presentation times; getStartNanos also exposes it.
     */
    private long startNanos;
    private Thread audioThread;
    /**
     * Written by stopAudio on the caller's thread and polled by the audio thread, hence volatile.
     */
    private volatile boolean audioRunning;
    private volatile boolean muted;
    /**
     * Reused across drainVideo calls, which all run on the caller's thread.
     */
    private final MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();

    public Recorder(String path, int width, int height, int frameRate, boolean audioEnabled) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.audioEnabled = audioEnabled;
    }

    /**
     * 0.2 bit per pixel and frame: 1280x720 at 25 fps gives 4608000 bit/s.
     */
    public static int bitRate(int width, int height, int frameRate) {
        // The cast to long makes the product 64-bit before dividing. For example, 1920x1080 at 30
        // fps gives 12441600 bit/s.
        return (int) (width * (long) height * frameRate / 5);
    }

    public void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate(width, height, frameRate));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // One key frame per second of video.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The Surface must be created after configure and before start.
        inputSurface = videoEncoder.createInputSurface();
        videoEncoder.start();
        // Created now but started only in addTrack, once the encoders report their output formats.
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Taken before the audio thread starts, so every audio timestamp is positive.
        startNanos = System.nanoTime();
        if (audioEnabled) {
            prepareAudio();
        }
    }

    /**
     * Without a usable microphone (no permission), the file is written without sound.
     */
    private void prepareAudio() throws IOException {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            // The buffer is twice max(minSize, 4096) bytes; with a minimum of 3528 that gives
            // 8192.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096) * 2);
        } catch (RuntimeException e) {
            audioRecord = null;
        }
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.warn("录音不可用，录制无声视频");
            if (audioRecord != null) audioRecord.release();
            audioRecord = null;
            audioEnabled = false;
            return;
        }
        MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
        audioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioEncoder.start();
        // The encoder is started before recording and before the thread, because the thread
        // dequeues input buffers right away.
        audioRecord.startRecording();
        audioRunning = true;
        audioThread = new Thread(this::recordAudio, "RecorderAudio");
        audioThread.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public String getPath() {
        return path;
    }

    public long getStartNanos() {
        return startNanos;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    private void recordAudio() {
        // 2048 bytes is 1024 mono 16-bit samples, about 23 ms at 44100 Hz.
        byte[] pcm = new byte[2048];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean ending = false;
        while (true) {
            int index = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                // The flag is sampled only when an input buffer is free. The buffer read in that
                // same pass is the one that carries end-of-stream.
                ending = !audioRunning;
                int read = audioRecord.read(pcm, 0, pcm.length);
                // A negative read (an error code) queues an empty buffer that still has a
                // timestamp.
                if (read < 0) read = 0;
                // Muting zeroes the data after the read, so the microphone is still consumed and
                // the timeline goes on as silence.
                if (muted) java.util.Arrays.fill(pcm, (byte) 0);
                ByteBuffer input = audioEncoder.getInputBuffer(index);
                input.clear();
                input.put(pcm, 0, read);
                // Timestamps come from the wall clock since prepare, in microseconds.
                long pts = (System.nanoTime() - startNanos) / 1000;
                audioEncoder.queueInputBuffer(index, 0, read, pts,
                        ending ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
            // Every pass first drains without waiting. Once end-of-stream has been queued, a
            // second drain waits up to a second for it. The loop ends when either drain returns
            // the end-of-stream buffer.
            if (drain(audioEncoder, info, false) || ending && drain(audioEncoder, info, true)) {
                break;
            }
        }
    }

    /**
     * Moves encoded video to the muxer. With endOfStream the input is closed first and the call
     * waits for the codec's last buffer.
     */
    public void drainVideo(boolean endOfStream) {
        if (endOfStream) {
            // This signalling call only works for Surface input, which this encoder uses.
            videoEncoder.signalEndOfInputStream();
        }
        drain(videoEncoder, videoInfo, endOfStream);
    }

    /**
     * Returns true once the end-of-stream buffer came out. Waiting for it gives up after a second
     * without output, so a codec that never ends its stream cannot hold the file open.
     */
    private boolean drain(MediaCodec codec, MediaCodec.BufferInfo info, boolean untilEnd) {
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // A non-waiting drain returns at the first empty poll. A waiting drain returns
                // false after 100 empty polls in a row.
                if (!untilEnd || ++idle > 1000000 / TIMEOUT_US) return false;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Reported once per encoder, before its first data buffer; this is what registers
                // the track.
                addTrack(codec, codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is not written as a sample, because the muxer takes it
                    // from the track format.
                    info.size = 0;
                }
                synchronized (muxerLock) {
                    // Samples are dropped before the muxer starts; with sound on, this covers
                    // video frames encoded before the audio format arrived.
                    if (info.size > 0 && muxerStarted && data != null) {
                        // Limits the buffer to exactly this sample's bytes.
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        muxer.writeSampleData(codec == videoEncoder ? videoTrack : audioTrack, data, info);
                    }
                }
                // Released whether or not the sample was written, so the codec never runs out of
                // output buffers.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    /**
     * The muxer starts when the video track and, with sound, the audio track are added; the
     * video encoder is then asked for a key frame so the file begins with one.
     */
    private void addTrack(MediaCodec codec, MediaFormat format) {
        // Holding the lock makes the other thread see the track index and muxerStarted together.
        synchronized (muxerLock) {
            if (codec == videoEncoder) {
                videoTrack = muxer.addTrack(format);
            } else {
                audioTrack = muxer.addTrack(format);
            }
            // With sound on, the first encoder to report waits, and the second one starts the
            // muxer. For example: video reports first, audioTrack is still -1, so start happens on
            // the audio format.
            if (videoTrack >= 0 && (!audioEnabled || audioTrack >= 0)) {
                muxer.start();
                muxerStarted = true;
                // Video frames dropped before the start may include the last key frame. Requesting
                // a sync frame makes the next written frame one.
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                videoEncoder.setParameters(params);
            }
        }
    }

    /**
     * Ends both tracks and closes the file.
     */
    public void stop() {
        // Audio ends first: the join means the audio end-of-stream has been written before the
        // muxer stops.
        stopAudio();
        if (videoEncoder != null) {
            drainVideo(true);
        }
        synchronized (muxerLock) {
            // MediaMuxer.stop throws if the muxer was never started, for example when no format
            // ever arrived.
            if (muxerStarted) {
                muxer.stop();
                muxerStarted = false;
            }
        }
        // release nulls each field it frees, so calling it again after stop does nothing more.
        release();
    }

    private void stopAudio() {
        // Clearing the flag makes the audio thread queue end-of-stream and exit; the join waits
        // for that.
        audioRunning = false;
        if (audioThread != null) {
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
            audioThread = null;
        }
    }

    public void release() {
        // The thread is stopped before audioRecord and audioEncoder are freed, since it still uses
        // both.
        stopAudio();
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder.release();
            audioEncoder = null;
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder.release();
            videoEncoder = null;
        }
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
    }
}
