package app.gl;

import java.util.ArrayList;
import java.util.List;

import filter.ArtStyle;
import scale.ScaleType;

/**
 * A chain of filters, each drawing into its own framebuffer at the input size; the last texture
 * is the chain's output. Subclasses choose the filters from the style and zoom settings.
 */
public abstract class GlFilterGroup {
    protected final List<GlFilter> filters = new ArrayList<>();
    protected int inputWidth;
    protected int inputHeight;
    protected int outputWidth;
    protected int outputHeight;

    public abstract void setFilterConfig(ArtStyle style);

    public abstract void setScaleFactor(ScaleType scaleType, float scale);

    public abstract void setDimensions(float offsetX, float offsetY);

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
        for (GlFilter filter : filters) {
            filter.onInputSizeChanged(width, height);
            filter.initFrameBuffer(width, height);
        }
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        for (GlFilter filter : filters) {
            filter.setOutputSize(width, height);
        }
    }

    public int applyFilters(int textureId) {
        for (GlFilter filter : filters) {
            textureId = filter.drawToFrameBuffer(textureId);
        }
        return textureId;
    }

    public void destroy() {
        for (GlFilter filter : filters) {
            filter.destroy();
        }
        filters.clear();
    }
}
