package preview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import video.render.RenderManager;

/**
 * The live view's surface. Its life cycle drives RenderManager: a new surface starts the render
 * thread, a size change starts rendering at that size, and a destroyed surface stops it.
 */
public class PreviewView extends SurfaceView implements SurfaceHolder.Callback {

    public PreviewView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        RenderManager.getInstance().attachSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        RenderManager.getInstance().setViewSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RenderManager.getInstance().shutdown();
    }
}
