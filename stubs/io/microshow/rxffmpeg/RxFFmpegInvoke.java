// Stand-in for RxFFmpeg's runner (io.microshow:rxffmpeg, JitPack-only, native FFmpeg). It runs the
// one command the app gives, "-i video -i music -t seconds -vcodec copy output", with
// MediaExtractor and MediaMuxer: the video track and the first audio track are copied, both cut
// at the given length. Other commands end in onError.
package io.microshow.rxffmpeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RxFFmpegInvoke {
    private static RxFFmpegInvoke instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxFFmpegInvoke getInstance() {
        if (instance == null) {
            instance = new RxFFmpegInvoke();
        }
        return instance;
    }

    /**
     * This stub never calls onProgress or onCancel, unlike the library, which reports progress
     * while FFmpeg runs.
     */
    public void runCommandAsync(String[] command, RxFFmpegSubscriber subscriber) {
        new Thread(() -> {
            try {
                run(command);
                mainHandler.post(subscriber::onFinish);
            } catch (Exception e) {
                mainHandler.post(() -> subscriber.onError(String.valueOf(e.getMessage())));
            }
        }, "RxFFmpegInvoke").start();
    }

    /**
     * Only "-i" and "-t" are read, and exactly two inputs are accepted; the last argument is taken
     * as the output path and all other options are ignored. The FFmpeg-backed library runs any
     * ffmpeg command line.
     */
    private void run(String[] command) throws Exception {
        List<String> inputs = new ArrayList<>();
        long limitUs = Long.MAX_VALUE;
        for (int i = 0; i < command.length - 1; i++) {
            if ("-i".equals(command[i])) {
                inputs.add(command[++i]);
            } else if ("-t".equals(command[i])) {
                // Only plain seconds parse here; a duration such as "00:00:10", which ffmpeg
                // accepts, throws and ends in onError.
                limitUs = (long) (Double.parseDouble(command[++i]) * 1000000);
            }
        }
        if (inputs.size() != 2) {
            throw new IllegalArgumentException("unsupported command");
        }
        MediaExtractor video = open(inputs.get(0), "video/");
        MediaExtractor audio = open(inputs.get(1), "audio/");
        MediaMuxer muxer = new MediaMuxer(command[command.length - 1], MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int videoTrack = muxer.addTrack(video.getTrackFormat(video.getSampleTrackIndex()));
            int audioTrack = muxer.addTrack(audio.getTrackFormat(audio.getSampleTrackIndex()));
            muxer.start();
            copy(video, muxer, videoTrack, limitUs);
            copy(audio, muxer, audioTrack, limitUs);
            muxer.stop();
        } finally {
            muxer.release();
            video.release();
            audio.release();
        }
    }

    private MediaExtractor open(String path, String mimePrefix) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return extractor;
            }
        }
        extractor.release();
        throw new IllegalArgumentException("no " + mimePrefix + " track in " + path);
    }

    private void copy(MediaExtractor extractor, MediaMuxer muxer, int track, long limitUs) {
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            info.size = extractor.readSampleData(buffer, 0);
            if (info.size < 0 || extractor.getSampleTime() > limitUs) {
                break;
            }
            info.offset = 0;
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
