/*
 * Runs on the render thread's looper and turns each message code into a call on its RenderThread.
 * Width and height travel in arg1 and arg2, and a surface holder, frame buffer or byte array
 * travels in obj. Because the thread is held weakly, each case does nothing once the thread has
 * been collected.
 */
package video.render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler {
    /**
     * A weak reference keeps queued messages from holding the render thread alive.
     */
    private WeakReference<RenderThread> ownerRef;

    /**
     * Message codes: senders must use one of these, or one of the ignored codes below, to avoid
     * the default case.
     */
    public static final int MSG_SURFACE_ATTACH = 1;

    public static final int MSG_START_RENDER = 0x100;
    public static final int MSG_STOP_RENDER = 0x101;
    public static final int MSG_PLAYER_START = 0x102;
    public static final int MSG_PLAYER_STOP = 0x103;

    public static final int MSG_SURFACE_CHANGED = 2;
    public static final int MSG_FRAME_DATA = 3;
    public static final int MSG_SURFACE_LAYOUT = 4;
    public static final int MSG_SURFACE_DESTROYED = 0x06;
    public static final int MSG_SURFACE_RELEASE = 0x08;
    public static final int MSG_REFRESH = 0x106;
    public static final int MSG_DATA_UPDATED = 0x108;
    public static final int MSG_SHARE_CONTEXT = 0x200;

    public static final int MSG_FEED_FRAME = 0x107;

    public RenderHandler(Looper looper, RenderThread owner) {
        super(looper);
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SURFACE_ATTACH:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().setupSurface((SurfaceHolder)msg.obj);
                }
                break;

            case MSG_SURFACE_CHANGED:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().initRenderer(msg.arg1, msg.arg2);
                }
                break;

            case MSG_SURFACE_LAYOUT:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().updateLayout();
                }
                break;

            case MSG_SURFACE_DESTROYED:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().teardown();
                }
                break;

            case MSG_SURFACE_RELEASE:
                // sent right before the thread quits; nothing to do here
                break;

            // This code publishes the thread's EGL context to RecordManager through
            // releaseSurface.
            case MSG_SHARE_CONTEXT:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().releaseSurface();
                }
                break;

            case MSG_STOP_RENDER:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().pause();
                }
                break;
            case MSG_START_RENDER:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().resumeRender();
                }
                break;
            case MSG_REFRESH:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().requestUpdate();
                }
                break;
            case MSG_DATA_UPDATED:
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().updateInfo();
                }
                break;

            // Draws the frame posted by scheduleFrame; the obj must be a FrameBuffer.
            case MSG_FRAME_DATA:
                if(ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().submitFrame((FrameBuffer) msg.obj);
                }
                break;

            // These codes are accepted and ignored so they do not reach the throwing default.
            case 5:
            case MSG_PLAYER_START:
            case MSG_PLAYER_STOP:
                break;

            // Feeds raw bytes with width in arg1 and height in arg2; the obj must be a byte array.
            case MSG_FEED_FRAME:
                if(ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().feedFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
                break;

            // Any code not listed here crashes the looper, so a new message type needs its own
            // case before it is sent.
            default:
                throw new IllegalStateException("Can not handle message what is: " + msg.what);

        }
    }
}
