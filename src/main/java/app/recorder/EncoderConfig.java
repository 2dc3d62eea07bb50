/*
 * Holds one shared set of drawing and recording settings: quad vertex and texture coordinates for
 * on-screen rendering and for recording, the filter style, scale mode and factor, LUT locations,
 * an EGL context and a filter listener. Setters that change what is drawn notify their consumers
 * right away: style and scale changes make RenderManager redo its layout, new render coordinates
 * make it update its info, and new record coordinates make RecordManager flush its encoder. Both
 * coordinate sets start from the same QuadVertices arrays.
 */
package app.recorder;

import android.opengl.EGLContext;

import filter.ArtStyle;
import callbacks.EglContextListener;
import gl.QuadVertices;
import gl.RenderMode;
import scale.ScaleType;
import video.render.RenderManager;

public class EncoderConfig {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static EncoderConfig instance;
    private EGLContext eglContext;
    private EglContextListener filterParam;
    private float[] renderVertices;
    private float[] renderTextureCoords;
    private float[] recordVertices;
    private float[] recordTextureCoords;
    private float offsetX;
    private float offsetY;
    private RenderMode mode = RenderMode.SINGLE;
    private ArtStyle filterType = ArtStyle.SOURCE;
    private ScaleType scaleMode = ScaleType.CENTER_VARIABLE;
    private float scale = 1.0f;
    private String lutDir;
    private String lutPath;

    private EncoderConfig() {
        float[] vertices = QuadVertices.VERTICES;
        this.renderVertices = vertices;
        float[] textureCoords = QuadVertices.TEX_COORDS;
        // Render and record fields start out referencing the same arrays; they only diverge once
        // setRenderCoords or setRecordCoords replaces a pair.
        this.recordTextureCoords = textureCoords;
        this.renderTextureCoords = textureCoords;
        this.recordVertices = vertices;
        this.lutPath = null;
        this.lutDir = null;
    }

    public static EncoderConfig getInstance() {
        if (instance == null) {
            instance = new EncoderConfig();
        }
        return instance;
    }

    public RenderMode getMode() {
        return this.mode;
    }

    public ArtStyle getFilterType() {
        return this.filterType;
    }

    public String getLutPath() {
        return this.lutPath;
    }

    public float[] getRenderTextureCoords() {
        return this.renderTextureCoords;
    }

    public float[] getRecordTextureCoords() {
        return this.recordTextureCoords;
    }

    public EglContextListener getFilterParam() {
        return this.filterParam;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public float[] getRenderVertices() {
        return this.renderVertices;
    }

    public float[] getRecordVertices() {
        return this.recordVertices;
    }

    public String getLutDir() {
        return this.lutDir;
    }

    public ScaleType getScaleMode() {
        return this.scaleMode;
    }

    public float getScale() {
        return this.scale;
    }

    // A filter counts as active when a style is chosen or the picture is scaled.
    public boolean isFilterActive() {
        // SOURCE and NONE both mean no style; for example SOURCE at scale 1.0 is inactive, while
        // SOURCE at scale 1.5 counts as active because of the scale.
        if (getFilterType() != ArtStyle.SOURCE && getFilterType() != ArtStyle.NONE) {
            return true;
        }
        return this.scale != 1.0f;
    }

    public void setMode(RenderMode mode) {
        this.mode = mode;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public void setFilterType(ArtStyle filterType) {
        this.filterType = filterType;
        // The field is set before updateLayout is called on the same thread, so the layout pass
        // sees the new style.
        RenderManager.getInstance().updateLayout();
    }

    public void setLutPath(String lutPath) {
        this.lutPath = lutPath;
    }

    public void setFilterParam(EglContextListener filterParam) {
        this.filterParam = filterParam;
    }

    public void setLutDir(String lutDir) {
        this.lutDir = lutDir;
    }

    public void setScaleMode(ScaleType scaleType, float scale) {
        this.scaleMode = scaleType;
        this.scale = scale;
        RenderManager.getInstance().updateLayout();
    }

    public void setRecordCoords(float[] vertices, float[] textureCoords) {
        this.recordVertices = vertices;
        this.recordTextureCoords = textureCoords;
        // The flush is queued on RecordManager's encoder thread and does nothing when no encoder
        // thread is running.
        RecordManager.getInstance().flushEncoder();
    }

    public void setRenderCoords(float[] vertices, float[] textureCoords) {
        this.renderVertices = vertices;
        this.renderTextureCoords = textureCoords;
        RenderManager.getInstance().updateInfo();
    }
}
