package render;

/**
 * Keeps the live view's latest output texture and frame size, as the render thread reports them
 * after each frame, for a consumer on the shared EGL context (the live stream push).
 */
public class FrameRenderer {
    private static FrameRenderer instance;
    private int textureId;
    private int width;
    private int height;

    public static synchronized FrameRenderer getInstance() {
        if (instance == null) {
            instance = new FrameRenderer();
        }
        return instance;
    }

    public synchronized void onContextCreated(int textureId, int width, int height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }

    public synchronized void release() {
        textureId = 0;
        width = 0;
        height = 0;
    }
}
