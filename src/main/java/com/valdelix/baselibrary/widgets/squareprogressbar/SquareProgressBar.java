/*
 * Shows an image under a square outline drawn in dispatchDraw, after the children, so the outline
 * lies on top. Each setter stores a value and invalidates. Every draw rebuilds the outline path
 * from the current size and draws only its first progress percent.
 */
package com.valdelix.baselibrary.widgets.squareprogressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An image framed by a square outline that fills clockwise from the top centre with the progress
 * (0 to 100).
 */
public class SquareProgressBar extends FrameLayout {

    private final ImageView imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke width in px; it also sets the inset of the outline.
     */
    private int strokeWidth = 10;
    private float cornerRadius = 0;
    /**
     * A percentage; values above 100 draw the full outline and values at or below 0 draw nothing.
     */
    private double progress = 0;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for an unknown colour string.
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setRoundedCorners(boolean rounded, float radius) {
        cornerRadius = rounded ? radius : 0;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The path runs half a stroke inside the edges, so the full stroke stays in bounds.
        float half = strokeWidth / 2f;
        Path outline = new Path();
        float left = half, top = half, right = getWidth() - half, bottom = getHeight() - half;
        // The radius is clamped to half the shorter side. On a 200 x 200 view with stroke 10 the
        // box runs 5 to 195, so r is at most 95.
        float r = Math.max(0, Math.min(cornerRadius, Math.min(right - left, bottom - top) / 2));
        // The outline starts at the top centre, so the fill starts there.
        outline.moveTo((left + right) / 2, top);
        outline.lineTo(right - r, top);
        // Arc angles step 270, 0, 90 and 180 degrees, turning each corner clockwise.
        outline.arcTo(new RectF(right - 2 * r, top, right, top + 2 * r), 270, 90, false);
        outline.lineTo(right, bottom - r);
        outline.arcTo(new RectF(right - 2 * r, bottom - 2 * r, right, bottom), 0, 90, false);
        outline.lineTo(left + r, bottom);
        outline.arcTo(new RectF(left, bottom - 2 * r, left + 2 * r, bottom), 90, 90, false);
        outline.lineTo(left, top + r);
        outline.arcTo(new RectF(left, top, left + 2 * r, top + 2 * r), 180, 90, false);
        outline.close();
        PathMeasure measure = new PathMeasure(outline, false);
        Path part = new Path();
        // Take 200 x 200 with stroke 10, r 0 and progress 25: the perimeter is 760, so 190 px is
        // drawn, 95 to the top-right corner and 95 down, ending mid right side.
        measure.getSegment(0, (float) (measure.getLength() * Math.min(progress, 100) / 100), part, true);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(part, paint);
    }
}
