/*
 * An image view that overlays a filled pie wedge, swept clockwise from the top by progress out of
 * 100. setProgress stores the value and redraws. onLayout sizes the arc's rectangle 400 px past
 * every edge, so the wedge covers the whole view instead of a circle inside it.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class PhotoAnimView extends androidx.appcompat.widget.AppCompatImageView {
    private int progress = 0;
    private Paint paint;
    /**
     * 3.6 degrees per unit, so progress 25 sweeps 90 degrees; values over 100 sweep past a full
     * circle.
     */
    private static float degreesPerUnit = 360f / 100f;
    private RectF arcBounds;

    public PhotoAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PhotoAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.parseColor("#90000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A start angle of -90 is the top of the oval. arcBounds comes from onLayout, so drawing
        // relies on layout having happened first.
        canvas.drawArc(arcBounds, -90, progress * degreesPerUnit, true, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int boundsOffset = 400;
        arcBounds = new RectF(-boundsOffset, -boundsOffset, getWidth() + boundsOffset, getHeight() + boundsOffset);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
