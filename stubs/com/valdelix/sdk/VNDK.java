/*
 * Stand-in for the native USB/video library com.valdelix.sdk.VNDK (libVNDK), which can't be had.
 * Only the members the app calls, in plain Java: it splits what it is fed into the frames its
 * callers read. USB: frames FF 'V' 'S' seq(2) len(2, little-endian) type 0 xor 0 payload, as
 * usb.UsbCommands builds them; a frame whose payload XOR differs from byte 9 is dropped. Video:
 * Annex-B H.264/H.265 units (00 00 01 start codes), JPEG pictures (FFD8..FFD9) or 120x120 luma
 * planes (YUV). Pixel helpers: JPEG size and JPEG/NV12 to I420.
 */
package com.valdelix.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class VNDK {

    private static final int USB_HEADER = 11;
    private static final int WAIT_MS = 100;
    private static final int YUV = 0x05;

    private static final Stream usb = new Stream();
    private static final Stream video = new Stream();
    private static int videoType;
    private static int frameSeq;

    public static String getVersion() {
        return "java-stand-in";
    }

    /** Bytes fed in and not yet handed out as frames. */
    private static class Stream {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private boolean open;

        synchronized void open() {
            pending.reset();
            open = true;
        }

        synchronized void close() {
            open = false;
            pending.reset();
            notifyAll();
        }

        synchronized void add(byte[] data, int len) {
            if (!open || data == null || len <= 0) return;
            pending.write(data, 0, Math.min(len, data.length));
            notifyAll();
        }

        synchronized byte[] bytes() {
            return pending.toByteArray();
        }

        synchronized void drop(int count) {
            byte[] rest = pending.toByteArray();
            pending.reset();
            pending.write(rest, count, rest.length - count);
        }

        synchronized void await() {
            try {
                wait(WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void createUsbStream() {
        usb.open();
    }

    public static void releaseUsbStream() {
        usb.close();
    }

    public static void addUsbStream(byte[] data, int len) {
        usb.add(data, len);
    }

    /**
     * Next complete USB frame's payload, or null after a short wait. info = {offset of the payload
     * in the returned array, its length, frame type}.
     */
    public static byte[] getUsbOneFrame(int[] info) {
        synchronized (usb) {
            byte[] b = usb.bytes();
            int start = indexOf(b, 0, (byte) 0xFF, (byte) 'V', (byte) 'S');
            if (start < 0) {
                // Keep a possible partial header at the end.
                usb.drop(Math.max(0, b.length - 2));
                usb.await();
                return null;
            }
            if (b.length - start < USB_HEADER) {
                usb.drop(start);
                usb.await();
                return null;
            }
            int len = (b[start + 5] & 0xFF) | ((b[start + 6] & 0xFF) << 8);
            if (b.length - start < USB_HEADER + len) {
                usb.drop(start);
                usb.await();
                return null;
            }
            byte[] payload = Arrays.copyOfRange(b, start + USB_HEADER, start + USB_HEADER + len);
            byte xor = 0;
            for (byte x : payload) xor ^= x;
            if (xor != b[start + 9]) {
                // Corrupt: skip this header and look for the next one.
                usb.drop(start + 3);
                return null;
            }
            usb.drop(start + USB_HEADER + len);
            info[0] = 0;
            info[1] = len;
            info[2] = b[start + 7] & 0xFF;
            return payload;
        }
    }

    public static void createVideoStream(int type) {
        videoType = type;
        frameSeq = 0;
        video.open();
    }

    public static void releaseVideoStream() {
        video.close();
    }

    public static void addVideoStream(byte[] data, int len) {
        video.add(data, len);
    }

    public static void add872Stream(byte[] data, int len) {
        video.add(data, len);
    }

    /**
     * Next complete unit, or null after a short wait. A unit ends where the next one starts, so the
     * last one is handed out once more data follows it. info = {sequence, size, type (0xA1 key
     * frame, 0xA0 other), the unit's last four bytes}.
     */
    public static byte[] getVideoOneFrameArray(boolean annexB, int[] info) {
        synchronized (video) {
            byte[] b = video.bytes();
            int start, end;
            boolean key;
            if (videoType == YUV) {
                start = 0;
                end = b.length >= 120 * 120 ? 120 * 120 : -1;
                key = true;
            } else if (annexB) {
                start = indexOf(b, 0, (byte) 0, (byte) 0, (byte) 1);
                end = start < 0 ? -1 : indexOf(b, start + 3, (byte) 0, (byte) 0, (byte) 1);
                if (end > start && b[end - 1] == 0) end--;
                if (start > 0 && b[start - 1] == 0) start--;
                key = false;
                if (end > 0) {
                    int nal = b[indexOf(b, start, (byte) 0, (byte) 0, (byte) 1) + 3] & 0xFF;
                    key = videoType == 0x04 ? ((nal >> 1) & 0x3F) >= 16 && ((nal >> 1) & 0x3F) <= 34
                            : (nal & 0x1F) == 5 || (nal & 0x1F) == 7;
                }
            } else {
                start = indexOf(b, 0, (byte) 0xFF, (byte) 0xD8);
                int eoi = start < 0 ? -1 : indexOf(b, start + 2, (byte) 0xFF, (byte) 0xD9);
                end = eoi < 0 ? -1 : eoi + 2;
                key = true;
            }
            if (end <= start) {
                if (start > 0) video.drop(start);
                video.await();
                return null;
            }
            byte[] frame = Arrays.copyOfRange(b, start, end);
            video.drop(end);
            info[0] = ++frameSeq;
            info[1] = frame.length;
            info[2] = key ? 0xA1 : 0xA0;
            for (int i = 0; i < 4; i++) {
                info[3 + i] = frame.length >= 4 ? frame[frame.length - 4 + i] : 0;
            }
            return frame;
        }
    }

    /** Width and height from the JPEG's SOF marker into resolution; 0 when found. */
    public static int getJPEGPixels(byte[] jpeg, int len, int[] resolution) {
        for (int i = 2; i + 8 < len; ) {
            if ((jpeg[i] & 0xFF) != 0xFF) return -1;
            int marker = jpeg[i + 1] & 0xFF;
            if (marker >= 0xC0 && marker <= 0xC3) {
                resolution[1] = ((jpeg[i + 5] & 0xFF) << 8) | (jpeg[i + 6] & 0xFF);
                resolution[0] = ((jpeg[i + 7] & 0xFF) << 8) | (jpeg[i + 8] & 0xFF);
                return 0;
            }
            i += 2 + (((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF));
        }
        return -1;
    }

    public static int convertJPEGToI420(byte[] jpeg, int len, byte[] yuv, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, len);
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) return -1;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        bitmap.recycle();
        int u = width * height, v = u + u / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, bl = c & 0xFF;
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * bl + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int i = (y / 2) * (width / 2) + x / 2;
                    yuv[u + i] = (byte) (((-38 * r - 74 * g + 112 * bl + 128) >> 8) + 128);
                    yuv[v + i] = (byte) (((112 * r - 94 * g - 18 * bl + 128) >> 8) + 128);
                }
            }
        }
        return 0;
    }

    /** NV12 (Y plane, then UV interleaved) to I420 (Y, U, V planes). */
    public static void convertNV12ToI420(byte[] src, byte[] dst, int width, int height) {
        int ySize = width * height, q = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < q; i++) {
            dst[ySize + i] = src[ySize + 2 * i];
            dst[ySize + q + i] = src[ySize + 2 * i + 1];
        }
    }

    private static int indexOf(byte[] b, int from, byte... pattern) {
        outer:
        for (int i = Math.max(0, from); i + pattern.length <= b.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (b[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
