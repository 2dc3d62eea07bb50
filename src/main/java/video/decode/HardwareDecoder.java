/*
 * Singleton wrapper around a MediaCodec video decoder running in asynchronous mode. findCodec must
 * run before start, because start's selectColorFormat reads the MediaCodecInfo that findCodec
 * records. start fills a pool of reusable output arrays and starts the codec with callbacks on its
 * own HandlerThread. Frames passed to queueInput wait in a queue that the input callback drains
 * one frame per free buffer. Decoded frames are copied into pooled arrays and sent to FrameTiming
 * or the preview listener, and consumers give arrays back through returnFrameBuffer. stop releases
 * the codec, the thread and both queues.
 */
package video.decode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.sdk.VNDK;

import app.core.DeviceApplication;
import app.device.StreamStatsMonitor;
import app.log.Logger;
import callbacks.PreviewFrameListener;
import player.FrameTiming;
import logging.AppLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class HardwareDecoder {
    private MediaCodecInfo codecInfo;
    //解码类型
    private String mimeType = "video/avc";
    private MediaCodec codec;
    /**
     * Chosen in start. In deliverFrame, the semi-planar value triggers the NV12-to-I420
     * conversion.
     */
    private int colorFormat = 0;
    private PreviewFrameListener frameListener;
    /**
     * 线程管理
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HardwareDecoder instance;

    /**
     * Concurrent queue, so any thread can fill it while the codec's handler thread drains it.
     */
    private final ConcurrentLinkedQueue<byte[]> inputQueue = new ConcurrentLinkedQueue<>();
    // 解码输出帧的复用缓冲池
    private LinkedBlockingQueue<byte[]> frameBuffers;
    /**
     * 帧的宽高
     */
    private int frameWidth = 0;
    /**
     * Both sizes stay 0 until the first onOutputFormatChanged call.
     */
    private int frameHeight = 0;

    private HardwareDecoder() {
    }

    public static HardwareDecoder getInstance() {
        if (instance == null) {
            synchronized (HardwareDecoder.class) {
                if (instance == null) {
                    instance = new HardwareDecoder();
                }
            }
        }
        return instance;
    }

    /**
     * Set in start just before the codec is configured. Every input timestamp is measured from it.
     */
    private long startTimeNanos;

    /**
     * With setCallback given a handler, these callbacks run on handlerThread.
     */
    MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException exception) {
            Logger.error("异步解码错误: " + exception.getMessage());
            AppLogger.getInstance().log("异步解码错误 :" + exception.getMessage());
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            // 从输入队列中获取待解码数据
            byte[] frameData = inputQueue.poll();
            // Presentation time in microseconds since start ran. For example, 33 ms after start
            // gives 33000.
            long pts = (System.nanoTime() - startTimeNanos) / 1000L; // 计算实时时间戳
            // With no frame waiting, the buffer is queued back empty (length 0) rather than held.
            int length = 0;
            if (frameData != null) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                if (buffer != null) {
                    // 将数据放入输入缓冲区
                    buffer.put(frameData, 0, frameData.length);
                    length = frameData.length;
                } else {
                    // Returning here leaves the index unqueued and drops the frame already polled.
                    Logger.error("inputBuffer is null");
                    return;
                }
            }

            codec.queueInputBuffer(index, 0, length, pts, 0);
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int outIndex, @NonNull MediaCodec.BufferInfo info) {
            ByteBuffer outputBuffer = codec.getOutputBuffer(outIndex);
            // With the pool empty or already cleared by stop, the decoded frame is dropped. The
            // buffer is released without rendering because no output surface was configured.
            if (outputBuffer != null && frameBuffers != null) {
                // 判断是否为关键帧
                boolean isKeyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                byte[] bytes = frameBuffers.poll();
                if (bytes == null) {
                    codec.releaseOutputBuffer(outIndex, false);
                    return;
                }
                // Copies info.size bytes into a pooled array. Each pooled array holds 1280*720*3/2
                // = 1,382,400 bytes.
                outputBuffer.get(bytes, 0, info.size);
                codec.releaseOutputBuffer(outIndex, false);
                deliverFrame(bytes, isKeyFrame);
            } else {
                Logger.error("outputBuffer is null");
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            // The new size is stored and reported to StreamStatsMonitor and PlayInfo. deliverFrame
            // uses it for conversion and for listener calls.
            frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            Logger.logAll("onOutputFormatChanged: ", frameWidth, frameHeight);
            StreamStatsMonitor.getInstance().setFrameSize(frameWidth, frameHeight);
            PlayInfo.setFrameResolution(frameWidth, frameHeight);
        }
    };

    /**
     * 每解码出来视频回调
     *
     * @param frameBuffer
     */
    private void deliverFrame(byte[] frameBuffer, boolean isKeyFrame) {
        StreamStatsMonitor.getInstance().countDecodeFrame();
        // Semi-planar output is converted into a newly allocated array of the same length, and
        // consumers receive that array. In the other branch, consumers receive the pooled array
        // itself.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            byte[] dstFrameData = new byte[frameBuffer.length];
            VNDK.convertNV12ToI420(frameBuffer, dstFrameData, frameWidth, frameHeight);
            // When FrameTiming is enabled it takes every frame and the listener gets none.
            if (FrameTiming.getInstance().isEnabled()) {
                FrameTiming.getInstance().onFrame();
                FrameTiming.getInstance().setFrameSize(frameWidth, frameHeight);
                FrameTiming.getInstance().putFrame(dstFrameData);
            } else {
                if (frameListener != null) {
                    frameListener.onPreviewFrame(frameWidth, frameHeight, dstFrameData);
                }
            }
        } else {
            if (FrameTiming.getInstance().isEnabled()) {
                FrameTiming.getInstance().onFrame();
                FrameTiming.getInstance().setFrameSize(frameWidth, frameHeight);
                FrameTiming.getInstance().putFrame(frameBuffer);
            } else {
                if (frameListener != null) {
                    frameListener.onPreviewFrame(frameWidth, frameHeight, frameBuffer);
                }
            }
        }
    }

    /**
     * 判断是否使用硬解码
     *
     * @param codecName
     * @return
     */
    private boolean isHardwareSupported(String codecName) {
        // The manufacturer is upper-cased so the contains checks ignore case. Several manufacturer
        // names return false. For the rest, DeviceApplication decides.
        String model = Build.MANUFACTURER.toUpperCase();

        AppLogger.getInstance().log("解码器：设备：" + model + " 解码器：" + codecName);
        Logger.log("解码器：设备：" + model + " 解码器：" + codecName);

        // 一加不支持
        if (model.contains("ONEPLUS")) {
            return false;
        }
        // vivo不支持
        if (model.contains("VIVO")) {
            return false;
        }
        // oppo不支持
        if (model.contains("OPPO")) {
            return false;
        }

        // 小米不支持
        if (model.contains("XIAOMI")) {
            return false;
        }

        return DeviceApplication.getInstance().isLogEnabled();

    }

    public void queueInput(byte[] buffers) {
        // The array is stored by reference, so the caller should not reuse it afterwards.
        inputQueue.offer(buffers);
    }


    /**
     * Takes the first planar or semi-planar YUV420 entry in the codec's list and returns 0 when
     * there is none. A list with an unsupported format, then semi-planar, then planar yields
     * semi-planar.
     */
    public int selectColorFormat() {
        int colorFormat = 0;
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        Logger.log("length-" + capabilities.colorFormats.length + "==" + Arrays.toString(capabilities.colorFormats));
        for (int i = 0; i < capabilities.colorFormats.length && colorFormat == 0; i++) {
            int format = capabilities.colorFormats[i];
            switch (format) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                    colorFormat = format;
                    break;
                default:
                    Logger.log("Skipping unsupported color format " + format);
                    break;
            }
        }
        Logger.log("color format " + colorFormat);
        return colorFormat;
    }


    public void start(String mimeType) {
        this.mimeType = mimeType;
        try {
            //高清
            frameBuffers = new LinkedBlockingQueue<byte[]>(PlayInfo.frameRate + 10);
            for (int i = 0; i < PlayInfo.frameRate + 10; i++) {
                //高清
                byte[] frame = new byte[1280 * 720 * 3 / 2];
                frameBuffers.add(frame);
            }
            colorFormat = selectColorFormat();
            // 高清视频参数
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, 1280, 720);
            //COLOR_FormatYUV420PackedPlanar;COLOR_FormatYUV420Planar为YUV420
            //COLOR_FormatYUV420PackedSemiPlanar;COLOR_FormatYUV420SemiPlanar为NV12
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 设置关键帧间隔为1秒

            // This lookup searches ALL_CODECS by format, so the created decoder can differ from
            // the one findCodec recorded. If none is found, the IOException path below is taken.
            MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
            String name = list.findDecoderForFormat(format);
            if (name == null) {
                throw new IOException("no decoder for " + mimeType);
            }
            Logger.logTag("解码器", "当前使用的 name is " + name, mimeType, colorFormat);

            AppLogger.getInstance().log("创建解码器 :" + name);
            codec = MediaCodec.createByCodecName(name);

            startTimeNanos = System.nanoTime(); // 记录开始时间

            handlerThread = new HandlerThread("DecodeHardManager");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            // setCallback comes before configure, which is what puts MediaCodec into asynchronous
            // mode.
            codec.setCallback(codecCallback, handler);

            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IOException e) {
            AppLogger.getInstance().log("硬解码创建失败 :" + e.getMessage());
            Logger.error("硬解码创建失败 MimeType:" + mimeType + "ColorFormat :" + colorFormat + " error:" + e.getMessage());
        }

    }

    /**
     * 查找可用的解码器
     * MediaCodecList.REGULAR_CODECS (0): 常规编解码器
     * MediaCodecList.ALL_CODECS (1): 所有編解码器，包括被嵌套的编解码器
     *
     * @return
     */
    public boolean findCodec() {
        // The mime type follows PlayInfo.streamType. start later overwrites it with its own
        // argument.
        mimeType = PlayInfo.streamType == PlayInfo.StreamType.H265 ? "video/hevc" : "video/avc";
        // Returns on the first non-encoder regular codec that lists the mime type. The answer
        // comes from isHardwareSupported, and false is returned when no codec matches.
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecs = list.getCodecInfos();
        for (MediaCodecInfo codec : codecs) {
            if (!codec.isEncoder()) {
                String[] types = codec.getSupportedTypes();
                for (String mime : types) {
                    if (mime.equalsIgnoreCase(mimeType)) {
                        String name = codec.getName();
                        this.codecInfo = codec;
                        Logger.logTag("解码器", "codec:" + name + ",MIME=" + mime);
                        AppLogger.getInstance().log("查找硬件的解码器 :" + name);
                        return isHardwareSupported(name.toUpperCase());
                    }
                }
            }

        }
        return false;
    }

    public void stop() {
        // The codec is stopped before its handler thread quits, so callbacks end before their
        // looper goes away. Every step checks for null, so stop can run again.
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        if (handler != null) {
            handler = null;
        }
        if (frameBuffers != null) {
            frameBuffers.clear();
            frameBuffers = null;
        }
        // Leftover compressed frames are cleared so a later start does not decode them.
        inputQueue.clear();
    }

    public void returnFrameBuffer(byte[] buffer) {
        // After stop the pool is null, so returned arrays are simply dropped.
        if (frameBuffers != null) {
            frameBuffers.offer(buffer);
        }
    }

    public void setFrameListener(PreviewFrameListener frameListener) {
        // The listener receives frames only while FrameTiming is disabled.
        this.frameListener = frameListener;
    }
}
