package app.filter.adapter;

import app.gl.GlFilter;
import app.gl.GlFilterGroup;
import app.recorder.FilterFactory;
import filter.ArtStyle;
import scale.ScaleType;

/**
 * The live view's filter chain: one style filter, whose texture coordinates also carry the zoom.
 * A new style replaces the filter on the render thread.
 */
public class FilterAdapter extends GlFilterGroup {
    private ArtStyle style;
    private ScaleType scaleType = ScaleType.CENTER_INVARIANT;
    private float scale = 1.0f;
    private float offsetX;
    private float offsetY;

    public FilterAdapter(ArtStyle style) {
        this.style = style;
        filters.add(FilterFactory.createFilter(style));
    }

    @Override
    public void setFilterConfig(ArtStyle style) {
        if (style == this.style) {
            return;
        }
        this.style = style;
        destroy();
        GlFilter filter = FilterFactory.createFilter(style);
        filters.add(filter);
        if (inputWidth > 0 && inputHeight > 0) {
            onInputSizeChanged(inputWidth, inputHeight);
        }
        setOutputSize(outputWidth, outputHeight);
        applyZoom();
    }

    @Override
    public void setScaleFactor(ScaleType scaleType, float scale) {
        this.scaleType = scaleType;
        this.scale = scale;
        applyZoom();
    }

    @Override
    public void setDimensions(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        applyZoom();
    }

    private void applyZoom() {
        for (GlFilter filter : filters) {
            filter.setTextureArray(zoomCoords(scaleType, scale, offsetX, offsetY));
        }
    }

    /**
     * The framebuffer coordinates shrunk about the zoom centre: scale 2 shows the middle half.
     * CENTER_VARIABLE moves the centre by the offsets, CENTER_INVARIANT keeps it at 0.5.
     */
    public static float[] zoomCoords(ScaleType scaleType, float scale, float offsetX, float offsetY) {
        float cx = 0.5f;
        float cy = 0.5f;
        if (scaleType == ScaleType.CENTER_VARIABLE) {
            cx += offsetX;
            cy += offsetY;
        }
        float s = scale <= 0 ? 1.0f : scale;
        float[] base = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};
        float[] coords = new float[8];
        for (int i = 0; i < 8; i += 2) {
            coords[i] = cx + (base[i] - cx) / s;
            coords[i + 1] = cy + (base[i + 1] - cy) / s;
        }
        return coords;
    }
}
