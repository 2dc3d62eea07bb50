/*
 * Bundles the settings for drawing a text label: alignment, size and shadow come from the
 * constructor. No setters exist, so every instance keeps the "%" suffix and opaque black color,
 * and the other values never change after construction.
 */
package app.style2;

import android.graphics.Paint;

public class LabelStyle {
    private Paint.Align align;
    private String suffix = "%";
    private int color = 0xFF000000;
    private float size;
    private boolean shadow;

    public LabelStyle(Paint.Align align, float size, boolean shadow) {
        this.align = align;
        this.size = size;
        this.shadow = shadow;
    }

    public Paint.Align getAlign() { return align; }
    public String getSuffix() { return suffix; }
    public int getColor() { return color; }
    public float getSize() { return size; }
    public boolean isShadow() { return shadow; }
}
