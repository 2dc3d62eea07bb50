/*
 * Turns raw stream bytes into preview frames for one streaming session. createStream registers the
 * stream type with the native VNDK layer, picks a decoder and starts one worker thread running
 * decodeLoop. addStream feeds incoming bytes into VNDK, and decodeLoop pulls whole frames back
 * out, checks them and sends them to processFrame. processFrame either hands H264/H265 to the
 * hardware or software decoder, or converts YUV and JPEG frames itself before calling the
 * listener. The created flag gates every stage, and release clears it first so that the worker
 * loop ends before native resources are freed.
 */
package app.stream;

import android.media.MediaFormat;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.sdk.VNDK;

import app.core.DeviceApplication;
import app.device.ConnectionManager;
import app.device.StreamStatsMonitor;
import app.log.FrameSink;
import app.log.Logger;

import callbacks.PreviewFrameListener;

import media.CountrySync;

import player.FrameTiming;

import logging.AppLogger;

import softdecode.SoftwareDecoder;

import video.decode.HardwareDecoder;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoStream {

    /**
     * Set only by createStream and cleared only by release; addStream and decodeLoop both stop
     * acting once it is false.
     */
    private final AtomicBoolean created = new AtomicBoolean(false);

    private final PreviewFrameListener frameListener;
    /**
     * Holds a single thread that runs decodeLoop once; release nulls it after shutdown so a later
     * session can create a new one.
     */
    private ScheduledExecutorService decodeExecutor = null;

    /**
     * Both flags are cleared only when a frame of type 0xa1 arrives; until then every other frame
     * is skipped without being processed.
     */
    private boolean requestingIFrame = false;//正在请求I帧
    private boolean waitingIFrame = false;//等待I帧
    private final int[] frameInfo = new int[7]; //帧序号，帧大小，压缩类型，三个末字节，校验字节
    private int frameWidth = -1;
    private int frameHeight = -1;
    /**
     * Filled by VNDK.getJPEGPixels with width at index 0 and height at index 1.
     */
    private final int[] resolution = new int[2];
    /**
     * Starts at size 1; because frameWidth starts at -1, the first JPEG frame always reallocates
     * it to the real I420 size.
     */
    private byte[] yuvBuffer = new byte[1];

    private final Runnable decodeTask = this::runDecodeTaskSafely;

    public VideoStream(PreviewFrameListener listener) {
        frameListener = listener;
    }

    /**
     * Only creates a new executor when there is none or the previous one was shut down, so
     * repeated calls never start a second decode loop.
     */
    private void startDecodeThread() {
        if (decodeExecutor == null || decodeExecutor.isShutdown()) {
            decodeExecutor = Executors.newSingleThreadScheduledExecutor();
            decodeExecutor.submit(decodeTask);
        }
    }

    /**
     * Reads PlayInfo.decodeType, which initDecoder must have set before the worker thread starts.
     */
    private void decodeFrame(byte[] frame) {
        if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
            HardwareDecoder.getInstance().queueInput(frame);
        } else {
            SoftwareDecoder.getInstance().decode(frame);
        }
    }

    /**
     * Chooses the decode path: no hardware codec means SOFT, and JPEG or YUV streams with a
     * hardware codec mean NO_DECODE; otherwise the existing decodeType is kept. Only HARD or SOFT
     * start a decoder, and the frame listener is attached to it here.
     */
    private void initDecoder() {
        boolean isSupport = HardwareDecoder.getInstance().findCodec();
        Logger.debug("是否支持硬解码", isSupport, PlayInfo.streamType);
        if (!isSupport) {
            PlayInfo.decodeType = PlayInfo.DecodeType.SOFT;
        } else if (PlayInfo.streamType == PlayInfo.StreamType.JPEG || PlayInfo.streamType == PlayInfo.StreamType.YUV) {
            PlayInfo.decodeType = PlayInfo.DecodeType.NO_DECODE;
        }
        if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
            initHardwareDecoder();
        } else if (PlayInfo.decodeType == PlayInfo.DecodeType.SOFT) {
            initSoftwareDecoder();
        }
        DeviceApplication.getInstance().applyBufferParams();
        boolean isCache = FrameTiming.getInstance().isCacheFrame();
        String text = "缓存帧信息 ： isCacheFrame = " + isCache + " size = " + FrameTiming.bufferFrames + " time = " + FrameTiming.frameIntervalUs;
        AppLogger.getInstance().debug(text);
        Logger.info(text);
        // Cached frames are drained to the same listener that the decoders deliver to.
        if (isCache) {
            FrameTiming.getInstance().drainCache(frameListener);
        }
    }

    /**
     * H265 maps to the HEVC MIME type; every other stream type falls back to AVC (H264).
     */
    private void initHardwareDecoder() {
        String mimeType;
        if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
            mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        Logger.debug("初始化硬解码", mimeType);
        AppLogger.getInstance().debug("初始化硬解码器 mime = " + mimeType);
        HardwareDecoder.getInstance().start(mimeType);
        HardwareDecoder.getInstance().setFrameListener(frameListener);
    }

    private void initSoftwareDecoder() {
        Logger.info("初始化软解码");
        AppLogger.getInstance().debug("初始化软解码器");
        SoftwareDecoder.getInstance().init();
        SoftwareDecoder.getInstance().setFrameListener(frameListener);
    }

    /**
     * An exception from any frame ends decodeLoop for good. It is only printed, and the task is
     * not resubmitted, so decoding stays stopped until release and createStream are called again.
     */
    private void runDecodeTaskSafely() {
        try {
            decodeLoop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Data arriving before createStream, or after release, is logged and dropped. Accepted bytes
     * go to the native stream buffer, chosen by device type, and are then counted and passed to
     * FrameSink.
     */
    public void addStream(byte[] buffer, int len) {
        try {
            if (!created.get()) {
                Logger.error("请先初始化 addVideoStream");
                return;
            }
            ConnectionManager.getInstance().stop();
            if (PlayInfo.is872()) {
                VNDK.add872Stream(buffer, len);
            } else {
                VNDK.addVideoStream(buffer, len);
            }
            StreamStatsMonitor.getInstance().addByteCount(len);
            FrameSink.getInstance().consume(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The compareAndSet makes concurrent or repeated calls initialise only once. The native
     * stream, the decoder and then the decode thread are started in that order, because the loop
     * reads from VNDK and decodes through the chosen decoder.
     */
    public void createStream() {
        try {
            Logger.debug("create", PlayInfo.streamType, created.get());
            if (created.compareAndSet(false, true)) {
                Logger.warn("-------createVideoStream 初始化成功------");
                AppLogger.getInstance().debug("createVideoStream 初始化成功");
                VNDK.createVideoStream(PlayInfo.streamType.getType());
                initDecoder();
                startDecodeThread();
            }
        } catch (Exception e) {
            // A failure before the executor exists is undone with release, which resets created to
            // false so a later createStream can try again.
            if (decodeExecutor == null) {
                release();
            }
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on stream type: H264/H265 go to the decoder, YUV frames are padded to I420, and
     * anything else is treated as JPEG and converted through VNDK.
     */
    private void processFrame(byte[] videoOneFrame) {
        if (PlayInfo.streamType == PlayInfo.StreamType.H264 || PlayInfo.streamType == PlayInfo.StreamType.H265) {
            decodeFrame(videoOneFrame);
        } else if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
            if (frameListener != null) {
                // Only 120x120 luma-only frames are used; other lengths are dropped. Worked
                // numbers: Y is 14400 bytes, and U and V are 60*60 = 3600 bytes each, filled with
                // 0x80 (neutral chroma, so the image is grey), giving 14400*3/2 = 21600 bytes.
                if (videoOneFrame.length == 120 * 120) {
                    byte[] dst = new byte[120 * 120 * 3 / 2];
                    byte[] u = new byte[60 * 60];
                    byte[] v = new byte[60 * 60];
                    Arrays.fill(u, (byte) 0x80);
                    Arrays.fill(v, (byte) 0x80);
                    System.arraycopy(videoOneFrame, 0, dst, 0, videoOneFrame.length); //Y
                    System.arraycopy(u, 0, dst, videoOneFrame.length, 60 * 60);      //U
                    System.arraycopy(v, 0, dst, videoOneFrame.length + 60 * 60, 60 * 60);      //V
                    PlayInfo.setFrameResolution(120, 120);
                    StreamStatsMonitor.getInstance().setFrameSize(120, 120);
                    StreamStatsMonitor.getInstance().countDecodeFrame();
                    frameListener.onPreviewFrame(120, 120, dst);
                }
            }
        } else {
            StreamStatsMonitor.getInstance().countDecodeFrame();
            int result = VNDK.getJPEGPixels(videoOneFrame, videoOneFrame.length, resolution);
            if (result != 0) {
                Logger.error("VNDK.getJPEGPixels 失败");
                return;
            }
            // The buffer is reallocated only when the size changes, e.g. 640x480 gives 640*480*3/2
            // = 460800 bytes.
            if (frameWidth != resolution[0] || frameHeight != resolution[1]) {
                frameWidth = resolution[0];
                frameHeight = resolution[1];
                yuvBuffer = new byte[frameWidth * frameHeight * 3 / 2];
                StreamStatsMonitor.getInstance().setFrameSize(frameWidth, frameHeight);
                PlayInfo.setFrameResolution(frameWidth, frameHeight);
            }
            int ret = VNDK.convertJPEGToI420(videoOneFrame, videoOneFrame.length, yuvBuffer, frameWidth, frameHeight);
            if (ret == 0) {
                // The listener receives the same yuvBuffer array each time, and the next JPEG
                // frame overwrites it.
                frameListener.onPreviewFrame(frameWidth, frameHeight, yuvBuffer);
            }
        }
    }

    /**
     * Runs on the decode thread until release clears created. The boolean passed to
     * getVideoOneFrameArray is false for JPEG and YUV and true for H265, H264 and any other type.
     * frameInfo is refilled by each call and read right after it.
     */
    private void decodeLoop() {
        while (created.get()) {
            if (!created.get()) {
                return;
            }
            byte[] videoOneFrame;
            if (PlayInfo.streamType == PlayInfo.StreamType.JPEG) {
                videoOneFrame = VNDK.getVideoOneFrameArray(false, frameInfo);
            } else if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
                videoOneFrame = VNDK.getVideoOneFrameArray(false, frameInfo);
            } else if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
                videoOneFrame = VNDK.getVideoOneFrameArray(true, frameInfo);
            } else {
                videoOneFrame = VNDK.getVideoOneFrameArray(true, frameInfo);
            }
            // A null return means no complete frame is ready yet, and the loop polls again
            // straight away.
            if (videoOneFrame == null)
                continue;
            int frameSeq = frameInfo[0];//帧序号
            int frameSize = frameInfo[1];//帧大小
            int frameType = frameInfo[2];//压缩类型
            // An I-frame clears both recovery flags before the checks below, so that same frame is
            // processed normally.
            if (frameType == 0xa1) {//I帧
                StreamStatsMonitor.getInstance().setIFrameSize(frameSize);
                requestingIFrame = false;
                waitingIFrame = false;
            }
            if (requestingIFrame) {//主动发送请求I帧
                Logger.warn("主动发送请求I帧");
                CountrySync.requestIFrame();
                AppLogger.getInstance().debug("主动发送请求I帧");
            } else if (waitingIFrame) {//主动等待I帧
                Logger.warn("主动等待I帧");
                AppLogger.getInstance().debug("主动等待I帧");
            } else if (videoOneFrame.length == 5) {//只有5字节的帧
                if (PlayInfo.streamType == PlayInfo.StreamType.H264) {
                    CountrySync.requestIFrame();
                }
                Logger.error("检查I帧");
                AppLogger.getInstance().debug("检查I帧 帧序号= " + frameSeq + "_____" + frameType);
            } else {//校验帧
                // Compares the frame's last four bytes, found through the reported frame size,
                // with the check bytes in frameInfo[3..6]. When this test matches on a GK device,
                // the frame is dropped and waitingIFrame holds back every later frame until an
                // I-frame arrives. On other devices the frame is still processed.
                if (videoOneFrame[frameSize - 4] != (byte) frameInfo[3]
                        && videoOneFrame[frameSize - 3] != (byte) frameInfo[4]
                        && videoOneFrame[frameSize - 2] != (byte) frameInfo[5]
                        && videoOneFrame[frameSize - 1] != (byte) frameInfo[6]) {
                    if (PlayInfo.isGK()) {//国科校验信息
                        Logger.warn("国科校验数据，错误");
                        AppLogger.getInstance().debug("校验数据错误,主动等待I帧");
                        waitingIFrame = true;
                        continue;
                    }

                }
                StreamStatsMonitor.getInstance().countFhFrame();
                processFrame(videoOneFrame);
            }

        }
    }

    /**
     * Clearing created first makes decodeLoop exit. awaitTermination then blocks until it has, so
     * releaseVideoStream and the decoder shutdown never run while the loop is still reading
     * frames. A second call does nothing.
     */
    public void release() {
        try {
            if (created.compareAndSet(true, false)) {
                Logger.warn("-------release------");
                AppLogger.getInstance().debug("Stream Video release");
                if (decodeExecutor != null) {
                    decodeExecutor.shutdown();
                    try {
                        decodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    decodeExecutor = null;
                }
                VNDK.releaseVideoStream();
                HardwareDecoder.getInstance().stop();
                SoftwareDecoder.getInstance().release();
                FrameTiming.getInstance().release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
