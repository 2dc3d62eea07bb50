/*
 * Owns the render thread and its handler, and turns caller requests into messages posted to that
 * thread. attachSurface starts the thread, setViewSize sizes and resumes rendering, and shutdown
 * tears down and joins the thread. feedFrame bypasses the queue and calls the thread directly,
 * since that path posts its own frame messages.
 */
package video.render;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

public class RenderManager {

    private static RenderManager instance = null;

    private RenderHandler handler;
    /**
     * Guards only the message sends; the null check on handler happens before the lock is taken.
     */
    private final Object lock = new Object();

    private RenderThread thread;

    private RenderManager() {

    }

    /**
     * getLooper blocks until the new thread's looper exists, so the handler is never built on a
     * null looper; the thread also gets the handler so it can post frames to itself.
     */
    private synchronized void startRenderThread() {
        thread = new RenderThread("RenderThread");
        thread.start();
        handler = new RenderHandler(thread.getLooper(), thread);
        thread.setHandler(handler);
    }

    /**
     * quitSafely lets messages already queued, such as the destroy from shutdown, run before the
     * looper ends, and join waits for that. If the wait is interrupted, the references are dropped
     * anyway.
     */
    private synchronized void stopRenderThread() {
        if (handler == null) {
            if (thread != null) {
                thread.quitSafely();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                thread = null;
            }
            return;
        }
        handler.sendEmptyMessage(RenderHandler.MSG_SURFACE_RELEASE);
        thread.quitSafely();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        thread = null;
        handler = null;
    }

    public static synchronized RenderManager getInstance() {
        if (instance == null) {
            instance = new RenderManager();
        }
        return instance;
    }

    /**
     * Reads the field once into a local, so a concurrent stop that sets it to null cannot slip in
     * between the check and the call.
     */
    public void feedFrame(byte[] readerBuffer, int width, int height) {
        RenderThread current = thread;
        if (current != null) {
            current.feedFrame(readerBuffer, width, height);
        }
    }


    public void resume() {
        if (handler == null) {
            return;
        }
        synchronized (lock) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_START_RENDER));
        }
    }

    public void releaseSurface() {
        if (handler == null) {
            return;
        }
        synchronized (lock) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_SHARE_CONTEXT));
        }
    }

    public void pause() {
        if (handler == null) {
            return;
        }
        synchronized (lock) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_STOP_RENDER));
        }
    }

    /**
     * The resize message also sets running through initRenderer; the extra start message only
     * repeats that.
     */
    public void setViewSize(int width, int height) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_SURFACE_CHANGED, width, height));
        }
        resume();
    }

    /**
     * A new thread starts on every call, and the attach message is the first in its queue, so EGL
     * setup runs before any later request.
     */
    public void attachSurface(SurfaceHolder holder) {
        startRenderThread();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_SURFACE_ATTACH, holder));
        }
    }

    /**
     * Order matters: pause stops new frames, the destroy message is queued next, and
     * stopRenderThread drains it before joining, so GL teardown happens on the render thread.
     */
    public void shutdown() {
        pause();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_SURFACE_DESTROYED));
        }
        stopRenderThread();
    }

    public void requestUpdate() {
        if (handler == null) {
            return;
        }
        synchronized (lock) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_REFRESH));
        }
    }

    public void updateInfo() {
        if (handler == null) {
            return;
        }
        synchronized (lock) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_DATA_UPDATED));
        }
    }

    public void updateLayout() {
        if (handler == null) {
            return;
        }
        synchronized (lock) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_SURFACE_LAYOUT));
        }
    }
}
