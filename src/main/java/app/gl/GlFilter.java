/*
 * Draws a textured quad through a vertex and fragment shader pair, either to whatever framebuffer
 * is bound or into a framebuffer the filter owns. On the GL thread the order is:
 * onInputSizeChanged and initFrameBuffer, then drawToFrameBuffer or drawTexture each frame, then
 * destroy. drawTexture builds the program through init while program is 0. destroy sets it back to
 * 0, so a later draw rebuilds it. GlFilterGroup chains filters by feeding each drawToFrameBuffer
 * result into the next one.
 */
package app.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import gl.GlUtils;
import gl.QuadVertices;

/**
 * Draws one texture through a fragment shader, to the current surface or into its own
 * framebuffer. The program is built on the first draw, on the thread that owns the GL context.
 * Subclasses give the fragment shader, which reads uTexture at vTexCoord and may use uTexelSize
 * (one input pixel in texture units).
 */
public class GlFilter {
    /**
     * Positions arrive as two floats per vertex, so GL fills z with 0 and w with 1. Texture
     * coordinates pass through unchanged.
     */
    public static final String VERTEX_SHADER = ""
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";
    /**
     * Every subclass shader starts with this, which gives init the uTexture and uTexelSize names
     * it looks up.
     */
    public static final String HEADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform vec2 uTexelSize;\n";
    public static final String FRAGMENT_SHADER = HEADER
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Framebuffer passes keep the texture's row order: the bottom of the quad samples t = 0.
     */
    protected static final float[] FRAMEBUFFER_COORDS = {
            0f, 1f,
            0f, 0f,
            1f, 1f,
            1f, 0f
    };

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * Zero means not built yet, and drawTexture checks this before each draw.
     */
    protected int program;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    protected int texelSizeHandle;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    /**
     * Input size in pixels. It feeds uTexelSize, and 0 in either dimension leaves that uniform
     * unset.
     */
    protected int inputWidth;
    protected int inputHeight;
    /**
     * Only stored here; no drawing in this class reads them.
     */
    protected int outputWidth;
    protected int outputHeight;
    /**
     * Built and cleared together, and non-null only between initFrameBuffer and
     * destroyFrameBuffer.
     */
    protected int[] frameBuffers;
    protected int[] frameBufferTextures;
    /**
     * Size of the current framebuffer, compared in initFrameBuffer to skip rebuilding at the same
     * size.
     */
    private int frameWidth;
    private int frameHeight;

    public GlFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GlFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    /**
     * Only the quad and coordinate buffers are filled here; the program waits for the first draw.
     */
    public GlFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        setVertexArray(QuadVertices.VERTICES);
        setTextureArray(FRAMEBUFFER_COORDS);
    }

    /**
     * A name the shader does not declare gives location -1.
     */
    protected void init() {
        program = GlUtils.createProgram(vertexShader, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
        texelSizeHandle = GLES20.glGetUniformLocation(program, "uTexelSize");
    }

    /**
     * Takes effect at the next drawTexture: 1280 by 720 gives uTexelSize 0.00078125, 0.0013889.
     */
    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setVertexArray(float[] vertices) {
        vertexBuffer = GlUtils.createFloatBuffer(vertices);
    }

    /**
     * Replaces the buffer used from the next draw on; FilterAdapter sends its zoom coordinates
     * through here.
     */
    public void setTextureArray(float[] coords) {
        textureBuffer = GlUtils.createFloatBuffer(coords);
    }

    /**
     * Builds the framebuffer that drawToFrameBuffer draws into; a new size replaces the old one.
     */
    public void initFrameBuffer(int width, int height) {
        // At the same size with a framebuffer already built, it is kept. Any other size frees the
        // old one first.
        if (frameBuffers != null && frameWidth == width && frameHeight == height) {
            return;
        }
        destroyFrameBuffer();
        frameWidth = width;
        frameHeight = height;
        frameBuffers = new int[1];
        frameBufferTextures = GlUtils.createTextures(1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[0]);
        // Null data allocates storage for the texture without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTextures[0], 0);
        // Restores the default framebuffer and texture so the calls that follow do not draw into
        // this one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void destroyFrameBuffer() {
        // Each array is nulled after deletion, so a second call deletes nothing.
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(1, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    /**
     * Sets the uniforms of a subclass; the program is in use.
     */
    protected void onDrawArraysPre() {
    }

    /**
     * The input goes on unit 0 and the sampler is pointed at it; ImageProcessor overrides this for
     * three planes.
     */
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);
    }

    public void drawTexture(int textureId) {
        if (program == 0) {
            init();
        }
        GLES20.glUseProgram(program);
        // glVertexAttribPointer reads from the buffer's position, so the position is reset on
        // every draw.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Skipped when the shader lacks uTexelSize (-1) or the size is still 0, which would give
        // infinity.
        if (texelSizeHandle >= 0 && inputWidth > 0 && inputHeight > 0) {
            GLES20.glUniform2f(texelSizeHandle, 1f / inputWidth, 1f / inputHeight);
        }
        bindTexture(textureId);
        // Runs with the program in use and the input bound, just before the quad is drawn.
        onDrawArraysPre();
        // Four vertices as a triangle strip make the two triangles of the full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes, texture and program are unbound so the next filter starts from the default
        // state.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Returns the framebuffer's texture, or the input itself when no framebuffer was built.
     */
    public int drawToFrameBuffer(int textureId) {
        // With no framebuffer nothing is drawn and the input passes on unchanged, so such a filter
        // drops out of a chain.
        if (frameBuffers == null) {
            return textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        // The viewport stays at the framebuffer size afterwards, so drawing to a surface later
        // needs its own glViewport.
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        drawTexture(textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The filter owns this texture: the next call overwrites it and destroy deletes it.
        return frameBufferTextures[0];
    }

    /**
     * After this, the next drawTexture builds a fresh program. drawToFrameBuffer passes its input
     * through until initFrameBuffer runs again.
     */
    public void destroy() {
        destroyFrameBuffer();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
