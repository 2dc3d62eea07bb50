/*
 * Fetches a full-size image from the device at DeviceApplication.deviceIp and rebuilds it from
 * length-prefixed packets, which arrive either over a TCP socket to port 8888 or as USB packets
 * pushed into readFromUsb. On its own thread, run reports the thumbnail and picks a capture mode.
 * It then either sends a USB flag, or connects, writes a request header and reads the reply in
 * readData. Both read paths share buffer, receivedLength and expectedLength, and closeStreams
 * resets them. Results reach the CaptureCallback as onProgress, as onFileReady with the whole
 * payload, or as onSaved with the bitmap when no original arrives.
 */
package app.photo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import app.core.DeviceApplication;
import app.device.NetworkBinder;
import app.log.ByteConverter;
import app.log.Logger;
import callbacks.CaptureCallback;
import usb.UsbCommands;

class OriginalImageReader implements Runnable {

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private CaptureCallback callback;
    private String savePath;
    private Bitmap bitmap;

    /**
     * The rebuild state: buffer is sized to the declared total, receivedLength counts the bytes
     * copied into it so far, and expectedLength holds that declared total.
     */
    private byte[] buffer;
    private int receivedLength;
    private int expectedLength;

    private long connectStartTime;
    private long readStartTime;

    /**
     * Both are in milliseconds. connectTimeout limits socket creation. readTimeout goes to
     * setSoTimeout, so a silent device makes read throw, which ends readData through its catch.
     */
    private int connectTimeout = 3000;
    private int readTimeout = 6000;

    /**
     * The read timeout is fixed here from the PlayInfo state at construction, not at start().
     */
    public OriginalImageReader() {
        adjustTimeout();
    }

    /**
     * Opens the socket and sends one request header, but reads nothing. On any IOException the
     * callback gets onSaved and the fields are cleared, so the following readData returns at once.
     */
    private void connect(boolean readOriginal) {
        try {
            InetAddress serverAddr = InetAddress.getByName(DeviceApplication.deviceIp);
            socket = NetworkBinder.getInstance().createSocket(serverAddr, 8888, connectTimeout);
            connectStartTime = System.currentTimeMillis();
            Logger.log("开始连接socket");
            socket.setSoTimeout(readTimeout);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // With no EXIF make or model set, firmware V3.6.1 on UDP_1080 gets the 12-byte header
            // and other devices get the 14-byte header with the original flag. With either EXIF
            // field set, HI2K, HI4K and deviceId 52 still get the 14-byte header, and every other
            // device gets the EXIF header.
            if (TextUtils.isEmpty(ConfigureInfo.EXIF_MAKE)
                    && TextUtils.isEmpty(ConfigureInfo.EXIF_MODEL)) {
                if (PlayInfo.firVersion.equals("V3.6.1")
                        && PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
                    outputStream.write(PhotoRenderer.buildDefaultHeader());
                } else {
                    outputStream.write(PhotoRenderer.buildHeaderBytes(readOriginal));
                }
            } else {
                if (PlayInfo.deviceType == PlayInfo.DeviceType.HI2K
                        || PlayInfo.deviceType == PlayInfo.DeviceType.HI4K
                        || PlayInfo.deviceId == 52) {
                    outputStream.write(PhotoRenderer.buildHeaderBytes(readOriginal));
                } else {
                    outputStream.write(PhotoRenderer.buildExifHeader());
                }
            }

            // The result is only logged and does not change the flow.
            boolean result = socket.isConnected();
            Logger.logValues("获取原图-连接状态", result);

        } catch (IOException e) {
            Logger.logError("获取原图-连接Socket失败 " + (System.currentTimeMillis() - connectStartTime));
            e.printStackTrace();
            notifyFailure();
            closeStreams();
        }
    }

    /**
     * Blocks on the stream until the declared total arrives, the stream ends, a packet is rejected
     * or a read times out. Each chunk is copied to an exact-size array so the length checks below
     * see only the bytes actually read.
     */
    private void readData() {
        if (socket == null || inputStream == null)
            return;

        readStartTime = System.currentTimeMillis();
        Logger.log("开始读取数据");
        try {
            byte[] buf = new byte[1048576];
            int len = 0;
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                byte[] realBuf = new byte[len];
                System.arraycopy(buf, 0, realBuf, 0, realBuf.length);
                // a packet starting with 0xFF 0xFF carries the 4-byte total length
                if (realBuf.length >= 6
                        && realBuf[0] == (byte) 0xFF
                        && realBuf[1] == (byte) 0xFF) {
                    // The rest of the packet after the 6-byte prefix is the start of the payload.
                    // For example, a 100-byte packet that declares 2000 allocates 2000 bytes,
                    // copies 94 and sets receivedLength to 94.
                    byte[] lengthBuf = new byte[4];
                    System.arraycopy(realBuf, 2, lengthBuf, 0, 4);
                    expectedLength = ByteConverter.bytesToInt(lengthBuf);
                    // A declared total smaller than the payload already in this packet is
                    // rejected, and so is any negative total.
                    if (expectedLength < realBuf.length - 6) {
                        Logger.log("数据异常");
                        notifyFailure();
                        closeStreams();
                        break;
                    }
                    buffer = new byte[expectedLength];
                    System.arraycopy(realBuf, 6, buffer, 0, realBuf.length - 6);
                    receivedLength = realBuf.length - 6;
                } else {
                    // A continuation packet that comes before any header (buffer still null) is
                    // rejected. So is one that would run past the declared total.
                    if (buffer == null || realBuf.length > buffer.length - receivedLength) {
                        Logger.log("数据异常");
                        notifyFailure();
                        closeStreams();
                        break;
                    }
                    System.arraycopy(realBuf, 0, buffer, receivedLength, realBuf.length);
                    receivedLength += realBuf.length;
                }
                Logger.logValues("正在取原图", expectedLength, receivedLength);
                if (callback != null) {
                    // For example, 94 of 2000 bytes gives (int) 4.7, which is 4. With a declared
                    // total of 0, the ratio 0/0 is NaN, and NaN casts to 0.
                    int percentage = (int) (((float) receivedLength / (float) expectedLength) * 100);
                    callback.onProgress(percentage);
                }
                // Completion needs an exact match. closeStreams then nulls socket, and that stops
                // the failure report after the loop.
                if (receivedLength == expectedLength) {
                    if (callback != null) {
                        Logger.log("取原图成功");
                        callback.onFileReady(buffer, savePath);
                    }
                    closeStreams();
                    break;
                }
            }
            // Every break runs closeStreams first. So socket is still non-null only when the
            // stream ended before the total arrived, and only in that case is onSaved called here.
            if (socket != null) {
                notifyFailure();
            }
            closeStreams();
            Logger.logValues("读取原图结束", System.currentTimeMillis() - readStartTime);
        } catch (IOException e) {
            Logger.logError("读取原图失败 " + (System.currentTimeMillis() - readStartTime));
            e.printStackTrace();
            notifyFailure();
            closeStreams();
        }
    }

    /**
     * Passes the bitmap from setBitmap and the save path to onSaved. It is used on every error,
     * and run also uses it for modes that do not fetch the original.
     */
    private void notifyFailure() {
        if (callback != null) {
            callback.onSaved(bitmap, savePath);
        }
    }

    /**
     * Clearing the state first means the next packet must be a header again. Closing the socket
     * also closes its streams, so the stream closes below act on streams that are already closed.
     */
    public void closeStreams() {
        buffer = null;
        receivedLength = 0;
        expectedLength = 0;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the read timeout from 6000 to 10000 ms for the listed device types and for device ids
     * 3, 6, 10 and 17. All other devices keep 6000.
     */
    public void adjustTimeout() {
        if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_2048
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1920
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1280
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_2048
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_1920
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_1280
                || PlayInfo.deviceId == 3
                || PlayInfo.deviceId == 6
                || PlayInfo.deviceId == 10
                || PlayInfo.deviceId == 17) {
            readTimeout = 10000;
        }
    }

    /**
     * Handles one USB packet per call, using the same header and continuation rules as readData.
     * Packets are ignored unless DeviceApplication reports recording, which is the same flag run
     * checks before asking over USB.
     */
    public void readFromUsb(byte[] data) {
        if (!DeviceApplication.getInstance().isRecording())
            return;

        readStartTime = System.currentTimeMillis();
        Logger.log("开始读取数据");
        byte[] buf = new byte[data.length];
        System.arraycopy(data, 0, buf, 0, data.length);
        // a packet starting with 0xFF 0xFF carries the 4-byte total length
        if (data.length >= 6
                && buf[0] == (byte) 0xFF
                && buf[1] == (byte) 0xFF) {
            byte[] lengthBuf = new byte[4];
            System.arraycopy(buf, 2, lengthBuf, 0, 4);

            expectedLength = ByteConverter.bytesToInt(lengthBuf);
            if (expectedLength < buf.length - 6) {
                Logger.log("数据异常");
                notifyFailure();
                closeStreams();
                return;
            }
            buffer = new byte[expectedLength];
            // A header packet of exactly 6 bytes allocates the buffer but copies no payload.
            if (data.length > 6) {
                System.arraycopy(buf, 6, buffer, 0, buf.length - 6);
                receivedLength = buf.length - 6;
            }
        } else {
            if (buffer != null && buf.length <= buffer.length - receivedLength) {
                System.arraycopy(buf, 0, buffer, receivedLength, buf.length);
                receivedLength += buf.length;
            } else {
                Logger.log("数据异常");
                notifyFailure();
                closeStreams();
                return;
            }
        }
        Logger.logValues("正在取原图", expectedLength, receivedLength);
        if (callback != null) {
            int percentage = (int) (((float) receivedLength / (float) expectedLength) * 100);
            callback.onProgress(percentage);
        }
        // There is no end-of-stream case here: an unfinished transfer simply waits for further
        // calls.
        if (receivedLength == expectedLength) {
            if (callback != null) {
                Logger.log("取原图成功");
                callback.onFileReady(buffer, savePath);
            }
            closeStreams();
        }
        Logger.logValues("USB读取原图耗时", System.currentTimeMillis() - readStartTime);
    }

    public void setCallback(CaptureCallback callback) {
        this.callback = callback;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Each call starts a new thread named after the class, and every such thread runs on this same
     * instance's fields.
     */
    public void start() {
        new Thread(this, getClass().getSimpleName()).start();
    }

    @Override
    public void run() {
        // The thumbnail is reported before any network or USB work starts.
        if (callback != null) {
            callback.onThumbnail(bitmap);
        }
        PhotoRenderer.CaptureMode mode = PhotoRenderer.decideCaptureMode();
        // A null mode means no device rule applied, so the configured
        // ConfigureInfo.IMAGE_SAVE_TYPE is used instead.
        if (mode == null) {
            mode = ConfigureInfo.IMAGE_SAVE_TYPE;
        }
        if (mode == PhotoRenderer.CaptureMode.LOCAL_REMOTE) {
            // While recording, the request goes over USB, and the reply comes back later through
            // readFromUsb. The flag argument is false here and true in the original branch below.
            if (DeviceApplication.getInstance().isRecording()) {
                UsbCommands.sendFlag(false);
            } else {
                // The non-original request is sent and the socket is closed without reading. The
                // code then falls through to onSaved.
                connect(false);
                closeStreams();
            }
        } else if (mode == PhotoRenderer.CaptureMode.LOCAL_REMOTE_ORIGINAL) {
            if (DeviceApplication.getInstance().isRecording()) {
                UsbCommands.sendFlag(true);
            } else {
                connect(true);
                readData();
            }
            // Returning here skips the onSaved below, because readData or readFromUsb report the
            // outcome themselves.
            return;
        }
        // Reached by LOCAL_REMOTE and by every mode that requests no original, such as LOCAL_ONLY.
        notifyFailure();

    }

}
