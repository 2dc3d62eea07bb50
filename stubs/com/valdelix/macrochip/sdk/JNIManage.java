// Stand-in for the native image library (visual tracker, gesture detector, panorama stitcher) that
// the app loads as JNIManage. The engines are not rebuilt: tracking keeps the selected box, no
// gesture is ever detected, the target is never lost, and stitching lays the frames' luma side by side in one JPEG.
package com.valdelix.macrochip.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.util.List;

public class JNIManage {

    /** The last target given to the tracker, {x, y, w, h}. */
    private static final int[] target = new int[4];

    /**
     * One tracker step on a YUV frame. When flag is set, param {x, y, w, h} is the new target;
     * the box written to bndbox stays on the last target. Returns true when the target is lost,
     * which this stand-in never reports.
     */
    public static boolean setYUVData(byte[] yuv, int width, int height, int[] bndbox, boolean flag, int[] param) {
        if (flag && param != null && param.length >= 4) {
            System.arraycopy(param, 0, target, 0, 4);
        }
        System.arraycopy(target, 0, bndbox, 0, 4);
        return false;
    }

    /** Gesture detection on a YUV frame: 0 none, 1 photo gesture, 2 video gesture. */
    public static int detectGesture(byte[] yuv, int width, int height) {
        return 0;
    }

    /** Writes the frames' luma planes side by side as a JPEG; returns 1 on success, 0 otherwise. */
    public static int imageStitchByYUVs(int width, int height, List<byte[]> frames, String path) {
        if (frames == null || frames.isEmpty() || width <= 0 || height <= 0) return 0;
        Bitmap bitmap = Bitmap.createBitmap(width * frames.size(), height, Bitmap.Config.ARGB_8888);
        for (int f = 0; f < frames.size(); f++) {
            byte[] yuv = frames.get(f);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * width + x;
                    int l = i < yuv.length ? yuv[i] & 0xFF : 0;
                    bitmap.setPixel(f * width + x, y, Color.rgb(l, l, l));
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            bitmap.recycle();
        }
    }
}
