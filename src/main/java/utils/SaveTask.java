package utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import bean.ProgressMessage;
import bean.SaveOpusBean;
import model.SongBean;
import usb.config.UsbSettings;

/**
 * Saves the edited clips as one mp4 in the album folder (UsbSettings.logPrefix): each clip is cut
 * to [startTime, endTime), the cuts are joined in order, and the chosen song is laid under them up
 * to the joined length. MediaExtractor and MediaMuxer copy the coded samples without re-encoding,
 * so a cut starts at the key frame at or before its start, and two sounds cannot be mixed: with a
 * song the song is the sound; without one the clips keep their own sound if the volume is on.
 * Messages to the handler: 9008 the step count (one per clip, one for the song), 9009 a
 * ProgressMessage, 9001 an error, 9002 done with the output path.
 */
public class SaveTask {
    private final Context context;
    private final SaveOpusBean saveBean;
    private final Handler handler;

    public SaveTask(Context context, SaveOpusBean saveBean, Handler handler) {
        this.context = context;
        this.saveBean = saveBean;
        this.handler = handler;
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
                File output = new File(UsbSettings.logPrefix, name);
                try {
                    save(output.getAbsolutePath());
                    MediaScannerConnection.scanFile(context, new String[]{output.getAbsolutePath()}, null, null);
                    handler.obtainMessage(9002, output.getAbsolutePath()).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    output.delete();
                    handler.obtainMessage(9001).sendToTarget();
                }
            }
        }.start();
    }

    private void save(String path) throws IOException {
        List<SaveOpusBean.OpusItem> items = saveBean.getItems();
        SongBean song = saveBean.getSongBean();
        boolean clipSound = song == null && saveBean.isVolumeOn();
        handler.obtainMessage(9008, items.size() + (song == null ? 0 : 1)).sendToTarget();

        List<MediaExtractor> extractors = new ArrayList<>();
        MediaMuxer muxer = null;
        try {
            // every clip is opened first: an unreadable clip fails before anything is written
            Track[] videos = new Track[items.size()];
            Track[] sounds = new Track[items.size()];
            Track audio = null;
            for (int i = 0; i < items.size(); i++) {
                String clipPath = items.get(i).getPath().getAbsolutePath();
                videos[i] = open(clipPath, "video/", extractors);
                if (videos[i] == null) {
                    throw new IOException("no video track: " + clipPath);
                }
                if (clipSound) {
                    sounds[i] = open(clipPath, "audio/", extractors);
                    if (audio == null) {
                        audio = sounds[i];
                    }
                }
            }
            Track music = null;
            if (song != null) {
                music = audio = open(song.getPath(), "audio/", extractors);
                if (music == null) {
                    throw new IOException("no audio track: " + song.getPath());
                }
            }
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = muxer.addTrack(videos[0].format);
            int audioTrack = audio == null ? -1 : muxer.addTrack(audio.format);
            muxer.start();

            long offsetUs = 0;
            for (int i = 0; i < items.size(); i++) {
                SaveOpusBean.OpusItem item = items.get(i);
                long startUs = item.getStartTime() * 1000L;
                long endUs = item.getEndTime() * 1000L;
                long baseUs = copy(videos[i], muxer, videoTrack, startUs, endUs, -1, offsetUs, i + 1);
                if (sounds[i] != null) {
                    copy(sounds[i], muxer, audioTrack, baseUs, endUs, baseUs, offsetUs, 0);
                }
                offsetUs += endUs - baseUs;
            }
            if (music != null) {
                copy(music, muxer, audioTrack, 0, offsetUs, 0, 0, items.size() + 1);
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            for (MediaExtractor extractor : extractors) {
                extractor.release();
            }
        }
    }

    /**
     * A file opened with one of its tracks selected.
     */
    private static class Track {
        final MediaExtractor extractor;
        final MediaFormat format;

        Track(MediaExtractor extractor, MediaFormat format) {
            this.extractor = extractor;
            this.format = format;
        }
    }

    /**
     * Opens path with its first track whose type starts with mimePrefix selected; null when it has
     * none. An unreadable file throws.
     */
    private static Track open(String path, String mimePrefix, List<MediaExtractor> extractors) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractors.add(extractor);
        extractor.setDataSource(path);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return new Track(extractor, format);
            }
        }
        return null;
    }

    /**
     * Writes the samples of the track from the key frame at or before startUs up to endUs
     * (exclusive). Source time baseUs lands at offsetUs in the output; a negative baseUs takes the
     * first sample read. Reports progress as step when step > 0. Returns the base.
     */
    private long copy(Track source, MediaMuxer muxer, int track, long startUs, long endUs,
                      long baseUs, long offsetUs, int step) {
        MediaExtractor extractor = source.extractor;
        int bufferSize = source.format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? source.format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 21;
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        String title = step > saveBean.getItems().size() ? "music" : "cut";
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        int percent = -1;
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            long timeUs = extractor.getSampleTime();
            if (timeUs >= endUs) {
                break;
            }
            if (baseUs < 0) {
                baseUs = timeUs;
            }
            if (timeUs >= baseUs) {
                info.set(0, size, offsetUs + timeUs - baseUs, extractor.getSampleFlags());
                muxer.writeSampleData(track, buffer, info);
            }
            int now = (int) (Math.max(0, timeUs - startUs) * 100 / Math.max(1, endUs - startUs));
            if (step > 0 && now != percent) {
                percent = now;
                handler.obtainMessage(9009, new ProgressMessage(step, title, percent)).sendToTarget();
            }
            extractor.advance();
        }
        if (step > 0) {
            handler.obtainMessage(9009, new ProgressMessage(step, title, 100)).sendToTarget();
        }
        return baseUs < 0 ? startUs : baseUs;
    }
}
