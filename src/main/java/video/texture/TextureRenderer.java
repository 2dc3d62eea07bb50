package video.texture;

import android.opengl.GLES20;

import app.gl.GlFilter;

/**
 * The last pass: draws a texture to the current surface with the configured vertices and texture
 * coordinates, once or twice side by side.
 */
public class TextureRenderer extends GlFilter {

    /**
     * The left and right halves of the surface each get the whole picture.
     */
    public void drawDual(int textureId) {
        int half = outputWidth / 2;
        GLES20.glViewport(0, 0, half, outputHeight);
        drawTexture(textureId);
        GLES20.glViewport(half, 0, half, outputHeight);
        drawTexture(textureId);
    }
}
