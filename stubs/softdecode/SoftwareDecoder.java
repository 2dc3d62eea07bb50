// Stand-in for the native software H.264/H.265 decoder (an FFmpeg-based library shipped as .so).
// It hands the frames to the platform's MediaCodec through HardwareDecoder, which delivers I420
// frames to the same listener; without any platform decoder the frames are dropped.
package softdecode;

import android.media.MediaFormat;

import com.valdelix.baselibrary.model.PlayInfo;

import app.log.Logger;
import callbacks.PreviewFrameListener;
import video.decode.HardwareDecoder;

public class SoftwareDecoder {
    private static SoftwareDecoder instance;
    private boolean started;

    public static SoftwareDecoder getInstance() {
        if (instance == null) {
            instance = new SoftwareDecoder();
        }
        return instance;
    }

    public void init() {
        HardwareDecoder decoder = HardwareDecoder.getInstance();
        try {
            decoder.findCodec();
            decoder.start(PlayInfo.streamType == PlayInfo.StreamType.H265
                    ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC);
            started = true;
        } catch (RuntimeException e) {
            Logger.error("no platform decoder", e.toString());
        }
    }

    public void setFrameListener(PreviewFrameListener listener) {
        HardwareDecoder.getInstance().setFrameListener(listener);
    }

    public void decode(byte[] frame) {
        if (started) {
            HardwareDecoder.getInstance().queueInput(frame);
        }
    }

    public void release() {
        if (started) {
            HardwareDecoder.getInstance().stop();
            started = false;
        }
    }
}
