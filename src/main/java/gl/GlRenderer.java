/*
 * updateFrame and setFilterEnabled only set volatile flags; the render thread reads them.
 * onSurfaceCreated makes the OES texture and its SurfaceTexture and hands it to the listener, so
 * the player can decode into it. setVideoSize then sizes the offscreen passes, and
 * onSurfaceChanged sizes the view. Each draw takes the newest frame, runs the copy pass, runs the
 * style pass when enabled, and ends with a letterboxed pass to the screen. Nothing is drawn until
 * the video size is known.
 */
package gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.GlFilter;
import app.recorder.EncoderConfig;
import app.recorder.FilterFactory;
import filter.ArtStyle;

/**
 * The local video player's renderer. The player decodes into a SurfaceTexture on an external (OES)
 * texture; each frame is copied into a framebuffer, optionally passed through the style chosen for
 * the live view, and drawn to fit the view.
 */
public class GlRenderer implements GLSurfaceView.Renderer {

    public interface SurfaceListener {
        void onSurfaceTextureReady(SurfaceTexture surfaceTexture);
    }

    private final Context context;
    private SurfaceListener surfaceListener;
    private SurfaceTexture surfaceTexture;
    private OesFilter oesFilter;
    private GlFilter styleFilter;
    private GlFilter screenFilter;
    private int oesTexture;
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    private volatile boolean filterEnabled;
    private volatile boolean frameAvailable;
    /**
     * The SurfaceTexture's texture-coordinate transform. It is refreshed with each new frame and
     * read by OesFilter, and stays at identity until the first frame.
     */
    private final float[] texMatrix = new float[16];

    public GlRenderer(Context context) {
        this.context = context;
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        oesTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GlUtils.setTextureParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(oesTexture);
        oesFilter = new OesFilter();
        screenFilter = new GlFilter();
        // A new surface comes with a new GL context, so the style pass is built again lazily on
        // the next filtered draw.
        styleFilter = null;
        // The listener is read only here, so it must be set before rendering starts.
        if (surfaceListener != null) {
            surfaceListener.onSurfaceTextureReady(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateLayout();
    }

    /**
     * Called on the GL thread when the player knows the picture size.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // oesFilter exists only after onSurfaceCreated, so this call must come after it. Both
        // offscreen passes render at the video's own size; only the screen pass scales to the
        // view.
        oesFilter.onInputSizeChanged(width, height);
        oesFilter.initFrameBuffer(width, height);
        if (styleFilter != null) {
            styleFilter.onInputSizeChanged(width, height);
            styleFilter.initFrameBuffer(width, height);
        }
        updateLayout();
    }

    /**
     * The picture keeps its aspect ratio inside the view, with black bars on two sides.
     */
    private void updateLayout() {
        if (screenFilter == null || videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 view (0.56) gives sx = 1 and sy =
        // 0.56 / 1.78 = 0.32, so the bars are top and bottom. A 4:3 video in a 16:9 view gives sx
        // = 1.33 / 1.78 = 0.75 and sy = 1, so the bars are left and right.
        float videoRatio = (float) videoWidth / videoHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        float sx = videoRatio < viewRatio ? videoRatio / viewRatio : 1f;
        float sy = videoRatio < viewRatio ? 1f : viewRatio / videoRatio;
        // Same corner order as QuadVertices.VERTICES, shrunk by sx and sy.
        screenFilter.setVertexArray(new float[]{-sx, sy, -sx, -sy, sx, sy, sx, -sy});
    }

    /**
     * Called on the main thread for each decoded frame, before requestRender.
     */
    public void updateFrame(int frameCount) {
        frameAvailable = true;
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // updateTexImage must run on the render thread, so the main thread only raises a flag.
        // Several frames flagged before one draw are taken as the newest frame only.
        if (frameAvailable) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }
        // The black clear colour fills the bars around the shrunken quad.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        // The copy pass applies texMatrix and yields a framebuffer texture, which the style and
        // screen passes take as input.
        int texture = oesFilter.drawToFrameBuffer(oesTexture);
        if (filterEnabled) {
            if (styleFilter == null) {
                // The style is read only when the filter is built, so it stays fixed until the
                // next onSurfaceCreated clears styleFilter.
                ArtStyle style = EncoderConfig.getInstance().getFilterType();
                styleFilter = FilterFactory.createFilter(style);
                styleFilter.onInputSizeChanged(videoWidth, videoHeight);
                styleFilter.initFrameBuffer(videoWidth, videoHeight);
            }
            texture = styleFilter.drawToFrameBuffer(texture);
        }
        // The screen pass covers the whole view; the vertices from updateLayout make the bars.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        screenFilter.drawTexture(texture);
    }

    /**
     * Copies the external texture, turned by the SurfaceTexture's transform.
     */
    private class OesFilter extends GlFilter {
        private int matrixHandle;

        OesFilter() {
            // The vertex shader multiplies each texture coordinate by uTexMatrix. The fragment
            // shader needs the external-image extension to sample a samplerExternalOES.
            super(""
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n", ""
                    + "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES uTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n");
        }

        @Override
        protected void init() {
            super.init();
            matrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        }

        @Override
        protected void bindTexture(int textureId) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bound to the external target rather than GL_TEXTURE_2D, with the sampler on unit 0;
            // the latest transform is uploaded on each draw.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(textureHandle, 0);
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, texMatrix, 0);
        }
    }
}
