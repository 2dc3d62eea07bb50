/*
 * Static helpers for taking a photo. renderFiltered draws a bitmap through a style filter in an
 * offscreen EGL surface. decideCaptureMode picks how a capture is fetched, based on PlayInfo and
 * encoder state. The build methods produce the request headers that OriginalImageReader writes to
 * the device socket, and every header begins with the same ten bytes 0x00 to 0x09 followed by two
 * equal command bytes.
 */
package app.photo;

import android.graphics.Bitmap;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;

import app.log.ByteConverter;
import app.log.Logger;

import logging.AppLogger;
import app.recorder.EncoderConfig;
import app.recorder.FilterFactory;
import app.egl.EglCore;
import app.egl.EglSurface;
import app.gl.GlFilter;
import gl.GlUtils;
import scale.ScaleType;
import input.BitmapInputFilter;
import filter.ArtStyle;

public class PhotoRenderer {

    /**
     * OriginalImageReader.run acts only on the two LOCAL_REMOTE modes. Any other mode ends in
     * onSaved with the local bitmap.
     */
    public enum CaptureMode {
        LOCAL_ONLY,              // 仅本地拍照
        LOCAL_REMOTE,            // 先本地再远程
        LOCAL_REMOTE_ORIGINAL,   // 先本地再远程(原图)
        LOCAL_REMOTE_THM         // 远程thm类型
    }

    /**
     * Returns null for a null input; otherwise the result matches the input's width and height.
     * The bitmap texture goes into the BitmapInputFilter framebuffer, then through the style
     * filter onto the surface, and is read back before every GL object is released.
     */
    public static Bitmap renderFiltered(Bitmap raw, ArtStyle style,
                                        ScaleType scaleType, float aspectVal,
                                        float centerXVal, float centerYVal) {
        if (raw == null) return null;

        int w = raw.getWidth();
        int h = raw.getHeight();

        EglCore eglCore = new EglCore();
        EglSurface surface = new EglSurface(eglCore, w, h);
        // Makes the new surface current on the calling thread, which all the GL calls below depend
        // on.
        surface.makeCurrent();

        BitmapInputFilter buffer = new BitmapInputFilter();
        buffer.setBitmap(raw, w, h);

        GlFilter filter = FilterFactory.createFilter(style);
        int texId = GlUtils.createTexture(buffer.getBitmap());
        buffer.onInputSizeChanged(w, h);
        buffer.initFrameBuffer(w, h);
        buffer.setOutputSize(w, h);

        filter.onInputSizeChanged(w, h);
        filter.setOutputSize(w, h);
        surface.makeCurrent();
        filter.drawTexture(buffer.drawToFrameBuffer(texId));

        Bitmap result = surface.captureBitmap();

        // cleanup
        buffer.destroy();
        filter.destroy();
        surface.release();
        eglCore.release();

        return result;
    }

    /**
     * Rules run in order and the first match wins. For example, cameraIndex 1 returns LOCAL_ONLY
     * even while a filter is active. Returns null when no rule applies.
     */
    public static CaptureMode decideCaptureMode() {
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2
                || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320
                || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640
                || PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId()
                || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
            Logger.logInfo("872仅本地拍照");
            AppLogger.getInstance().log("872仅本地拍照");
            return CaptureMode.LOCAL_ONLY;
        } else if (PlayInfo.isHisi()) {
            Logger.logInfo("海思仅本地拍照");
            AppLogger.getInstance().log("海思仅本地拍照");
            return CaptureMode.LOCAL_ONLY;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048
                && ("V3.2.6".equals(PlayInfo.firVersion)
                || "V3.2.5".equals(PlayInfo.firVersion))) {
            AppLogger.getInstance().log("错误过渡程序仅本地拍照");
            return CaptureMode.LOCAL_ONLY;
        } else if (PlayInfo.cameraIndex != 0) {
            Logger.logInfo("非主镜头仅本地拍照");
            AppLogger.getInstance().log("非主镜头仅本地拍照");
            return CaptureMode.LOCAL_ONLY;
        } else if (EncoderConfig.getInstance().isFilterActive()) {
            Logger.logInfo("效果渲染中不取原图");
            AppLogger.getInstance().log("效果渲染中不取原图");
            return CaptureMode.LOCAL_REMOTE;
        }
        return null;
    }

    /**
     * Fourteen bytes: the prefix, the 0x11 pair, a zero byte, and a final byte that is 0 for the
     * original and 1 otherwise.
     */
    public static byte[] buildHeaderBytes(boolean original) {
        byte[] hdr = new byte[14];
        hdr[0] = (byte) 0x00;
        hdr[1] = (byte) 0x01;
        hdr[2] = (byte) 0x02;
        hdr[3] = (byte) 0x03;
        hdr[4] = (byte) 0x04;
        hdr[5] = (byte) 0x05;
        hdr[6] = (byte) 0x06;
        hdr[7] = (byte) 0x07;
        hdr[8] = (byte) 0x08;
        hdr[9] = (byte) 0x09;
        hdr[10] = (byte) 0x11;
        hdr[11] = (byte) 0x11;
        hdr[12] = (byte) 0x00;
        if (original) {
            hdr[13] = (byte) 0x00; // 原图
        } else {
            hdr[13] = (byte) 0x01;
        }
        return hdr;
    }

    /**
     * Twelve bytes: the prefix and the 0x16 pair, with no flag byte.
     */
    public static byte[] buildDefaultHeader() {
        return new byte[]{
                (byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04,
                (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09,
                (byte) 0x16, (byte) 0x16
        };
    }

    /**
     * The prefix, the 0x17 pair, one length byte, then the name and model text. The cast keeps
     * only the low 8 bits of the length, so 300 text bytes are announced as 44.
     */
    public static byte[] buildExifHeader() {
        byte[] info = ByteConverter.stringToBytes(
                "name=" + ConfigureInfo.EXIF_MAKE + "&model=" + ConfigureInfo.EXIF_MODEL);
        byte[] hdr = new byte[13 + info.length];
        hdr[0] = (byte) 0x00;
        hdr[1] = (byte) 0x01;
        hdr[2] = (byte) 0x02;
        hdr[3] = (byte) 0x03;
        hdr[4] = (byte) 0x04;
        hdr[5] = (byte) 0x05;
        hdr[6] = (byte) 0x06;
        hdr[7] = (byte) 0x07;
        hdr[8] = (byte) 0x08;
        hdr[9] = (byte) 0x09;
        hdr[10] = (byte) 0x17;
        hdr[11] = (byte) 0x17;
        hdr[12] = (byte) info.length;
        System.arraycopy(info, 0, hdr, 13, info.length);
        return hdr;
    }

    /**
     * Appends the text in the platform default charset to a 14-byte header whose final byte is
     * 0x02. For example, a two-byte text gives 16 bytes.
     */
    public static byte[] buildHeaderWithText(String text) {
        int baseLen = 14;
        byte[] buf = new byte[baseLen + text.getBytes().length];
        byte[] hdr = {
                (byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04,
                (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09,
                (byte) 0x11, (byte) 0x11, (byte) 0x00, (byte) 0x02
        };
        for (int i = 0; i < baseLen; i++) {
            buf[i] = hdr[i];
        }
        for (int i = 0; i < text.getBytes().length; i++) {
            buf[baseLen + i] = text.getBytes()[i];
        }
        return buf;
    }
}
