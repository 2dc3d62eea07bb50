/*
 * Receives a newly created EGL context with its size and texture id.
 */
package callbacks;

import android.opengl.EGLContext;

public interface EglContextListener {

    void onEglContextCreated(EGLContext eglContext, int width, int height, int textureId);
}
