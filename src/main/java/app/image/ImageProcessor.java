/*
 * Converts a planar YUV frame held in three byte buffers into an RGB framebuffer texture, reusing
 * the GlFilter draw path. The caller supplies getTextureCount texture ids and sets the size
 * through onInputSizeChanged and initFramebuffer. Each frame it calls drawYuvToTexture, which
 * uploads the planes and draws once. The bindTexture override binds all three planes instead of a
 * single input. destroy deletes those plane textures along with the framebuffer and program.
 */
package app.image;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

import app.gl.GlFilter;

/**
 * Turns the Y, U and V planes of an I420 frame into one RGB texture: each plane is uploaded as a
 * luminance texture and a shader converts them (BT.601) into the framebuffer.
 */
public class ImageProcessor extends GlFilter {
    /**
     * There is no HEADER here, so uTexture and uTexelSize resolve to -1 and are ignored. Y is used
     * as is and chroma is centred on 0.5. Y 0.5 with U and V at 0.5 gives grey 0.5, and V at 0.6
     * raises red to about 0.64.
     */
    private static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTextureY;\n"
            + "uniform sampler2D uTextureU;\n"
            + "uniform sampler2D uTextureV;\n"
            + "void main() {\n"
            + "    float y = texture2D(uTextureY, vTexCoord).r;\n"
            + "    float u = texture2D(uTextureU, vTexCoord).r - 0.5;\n"
            + "    float v = texture2D(uTextureV, vTexCoord).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";
    private final int[] planeHandles = new int[3];
    private int[] planeTextures;

    public ImageProcessor() {
        super(FRAGMENT);
    }

    public int getTextureCount() {
        return 3;
    }

    @Override
    protected void init() {
        super.init();
        planeHandles[0] = GLES20.glGetUniformLocation(program, "uTextureY");
        planeHandles[1] = GLES20.glGetUniformLocation(program, "uTextureU");
        planeHandles[2] = GLES20.glGetUniformLocation(program, "uTextureV");
    }

    public void initFramebuffer(int width, int height) {
        initFrameBuffer(width, height);
    }

    /**
     * Returns the framebuffer texture holding the frame in RGB.
     */
    public int drawYuvToTexture(int[] textures, ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        // Kept in a field because bindTexture reads it during drawToFrameBuffer.
        planeTextures = textures;
        upload(textures[0], y, inputWidth, inputHeight);
        // Chroma planes are half size on each axis, so 640 by 480 gives 320 by 240; an odd size
        // rounds down.
        upload(textures[1], u, inputWidth / 2, inputHeight / 2);
        upload(textures[2], v, inputWidth / 2, inputHeight / 2);
        // textures[0] is passed only to fit the signature. Without a framebuffer this returns it,
        // the Y plane, unconverted.
        return drawToFrameBuffer(textures[0]);
    }

    private void upload(int texture, ByteBuffer plane, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Rows are tightly packed bytes, and a width such as 321 is not a multiple of the default
        // alignment of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // Luminance puts each byte in r, g and b, which is why the shader reads .r.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
    }

    @Override
    protected void bindTexture(int textureId) {
        // Plane i goes on unit i and sampler i; textureId is not used.
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[i]);
            GLES20.glUniform1i(planeHandles[i], i);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The plane textures came from the caller but are deleted here.
        if (planeTextures != null) {
            GLES20.glDeleteTextures(planeTextures.length, planeTextures, 0);
            planeTextures = null;
        }
    }
}
