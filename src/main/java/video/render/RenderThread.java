/*
 * A handler thread that owns the EGL context and window surface and draws decoded frames through
 * GlRenderer. Frames arrive on a caller thread through feedFrame, which copies them into pooled
 * buffers and posts them to this thread's queue. processFrame then renders, swaps, recycles the
 * buffer and hands the texture to recording and listeners. setupSurface must run before
 * initRenderer, and teardown releases everything.
 */
package video.render;

import android.os.HandlerThread;
import android.view.SurfaceHolder;

import app.device.StreamStatsMonitor;
import app.egl.EglCore;
import app.egl.EglSurface;
import app.recorder.BackgroundMusicRecorder;
import app.recorder.EncoderConfig;
import app.recorder.RecordManager;
import callbacks.EglContextListener;
import video.decode.HardwareDecoder;

public class RenderThread extends HandlerThread {
    private EglCore eglCore;
    private EglSurface eglSurface;
    private int frameWidth, frameHeight;
    /**
     * Written on the render thread and read by feedFrame on the caller thread, hence volatile.
     */
    private volatile boolean running = false;
    private RenderHandler handler;
    /**
     * Created by setupSurface and cleared by teardown; feedFrame copies it to a local so a
     * concurrent teardown cannot null it mid-call.
     */
    private volatile FramePool frameQueue = null;

    public RenderThread(String name) {
        super(name);
    }

    /**
     * The frame size is set before rendering so the processor's framebuffer matches. The buffer
     * goes back to the pool only after the swap, once GL has read its planes.
     */
    private void processFrame(FrameBuffer frame) {
        GlRenderer.getInstance().setFrameSize(frame.width, frame.height);
        GlRenderer.getInstance().render(frame.getYBuffer(), frame.getUBuffer(), frame.getVBuffer());
        eglSurface.swapBuffers();
        frameQueue.recycle(frame);
        StreamStatsMonitor.getInstance().countDrawFrame();
        if (BackgroundMusicRecorder.getInstance().isRecording()) {
            int textureId = GlRenderer.getInstance().getOutputTexture();
            BackgroundMusicRecorder.getInstance().setSize(frame.width, frame.height);
            BackgroundMusicRecorder.getInstance().onFrame(textureId);
        }
        EglContextListener listener = EncoderConfig.getInstance().getFilterParam();
        if(listener != null) {
            listener.onEglContextCreated(eglCore.getEglContext(), frame.width, frame.height, GlRenderer.getInstance().getOutputTexture());
        }
    }

    /**
     * Removing older pending frame messages and posting at the front means only the newest frame
     * is drawn; a removed frame is not offered back to the pool, so obtain allocates a new one
     * when the pool runs dry.
     */
    private void scheduleFrame(FrameBuffer frame) {
        if (!running || handler == null) {
            return;
        }
        // only the newest frame is kept pending
        handler.removeMessages(RenderHandler.MSG_FRAME_DATA);
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(RenderHandler.MSG_FRAME_DATA, frame));
    }

    /**
     * Frames that arrive after teardown are ignored, because the surface or pool is then null.
     */
    void submitFrame(FrameBuffer frame) {
        if (frame != null && eglSurface != null && frameQueue != null) {
            processFrame(frame);
        }
    }


    /**
     * A size change clears the pool so buffers of the old size are not reused; obtain also
     * replaces any mismatched buffer. The byte array goes back to the decoder only after it has
     * been copied.
     */
    public void feedFrame(byte[] data, int width, int height) {
        FramePool pool = frameQueue;
        if (!running || pool == null) {
            return;
        }

        if(frameWidth != width || frameHeight != height) {
            pool.clear();
        }

        frameWidth = width;
        frameHeight = height;
        FrameBuffer frame = pool.obtain(data, width, height);
        HardwareDecoder.getInstance().returnFrameBuffer(data);
        scheduleFrame(frame);
    }

    public void setHandler(RenderHandler handler) {
        this.handler = handler;
    }

    void resumeRender() {
        running = true;
    }

    /**
     * Reads eglCore, so setupSurface must have run first.
     */
    void releaseSurface() {
        RecordManager.getInstance().setEglContext(eglCore.getEglContext());
    }


    void pause() {
        running = false;
    }

    /**
     * Rendering is enabled only once the surface size is known.
     */
    void initRenderer(int width, int height) {
        GlRenderer.getInstance().onSurfaceCreated(width, height);
        running = true;
    }

    /**
     * The surface is made current before reset, because reset creates GL textures in the current
     * context.
     */
    void setupSurface(SurfaceHolder holder) {
        frameQueue = new FramePool();
        eglCore = new EglCore(null, 1);
        eglSurface = new EglSurface(eglCore, holder.getSurface(), false);
        eglSurface.makeCurrent();
        GlRenderer.getInstance().reset();
        EncoderConfig.getInstance().setEglContext(eglCore.getEglContext());
    }

    /**
     * running is cleared first, so feedFrame stops accepting frames before the pool is dropped.
     */
    void teardown() {
        running = false;
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }

        GlRenderer.getInstance().release();
    }

    void requestUpdate() {
        GlRenderer.getInstance().requestUpdate();
    }

    public void updateInfo() {
        GlRenderer.getInstance().updateRenderer();
    }

    public void updateLayout() {
        GlRenderer.getInstance().updateFilterSettings();
    }
}
