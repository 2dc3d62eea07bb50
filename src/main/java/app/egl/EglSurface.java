/*
 * Wraps one EGL surface belonging to an EglCore: either a window surface built on an Android
 * Surface, or an offscreen pbuffer of a fixed size. makeCurrent, swapBuffers and
 * setPresentationTime hand the stored handle to the EglCore. captureBitmap reads back the
 * framebuffer bound while its context is current. Only the offscreen constructor records width and
 * height, which captureBitmap uses.
 */
package app.egl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A window surface (screen or encoder input) or an offscreen pbuffer of an EglCore.
 */
public class EglSurface {
    private final EglCore eglCore;
    private EGLSurface eglSurface;
    private Surface surface;
    private final boolean releaseSurface;
    private int width;
    private int height;

    public EglSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public EglSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        this.releaseSurface = false;
        this.width = width;
        this.height = height;
        this.eglSurface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    /**
     * Reads the offscreen surface. GL rows run bottom-up, so the first row read is the picture's
     * first row as the filters drew it.
     */
    public Bitmap captureBitmap() {
        // Four bytes per RGBA pixel, so a 640 by 480 surface needs 1,228,800 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Reads from the framebuffer bound in the current context, so makeCurrent has to come
        // first on this thread.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 keeps its bytes in R, G, B, A order in memory, so the RGBA bytes copy over
        // unchanged.
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    public void release() {
        // The handle is checked so that a second release does not pass EGL_NO_SURFACE back to the
        // core.
        if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
        }
        eglSurface = EGL14.EGL_NO_SURFACE;
        // The Surface is released only when the constructor was told to own it.
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}
