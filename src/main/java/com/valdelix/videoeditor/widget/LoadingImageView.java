/*
 * Darkens the not-yet-loaded right part of an image and draws a white line at the boundary, driven
 * by a 0 to 100 percentage. setProgress turns the percentage into a fraction and redraws; onDraw
 * lets the image draw first, then covers from width times that fraction to the right edge.
 */
package com.valdelix.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingImageView extends AppCompatImageView {
    private Paint maskPaint;
    private Paint linePaint;
    private float progress = 0.0f;

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#F2000000"));
        // Setting alpha after the color replaces the color's own alpha with 100.
        maskPaint.setAlpha(100);
        linePaint = new Paint();
        linePaint.setColor(0xffffffff);
        linePaint.setStrokeWidth(4.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mask the part not loaded yet
        if (progress != 1) {
            float x = (int) (getWidth() * progress);
            canvas.drawRect(x, 0, getWidth(), getHeight(), maskPaint);
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }

    public void setProgress(int current) {
        // Float division, so 40 becomes 0.4; the value is not clamped to 0 to 100.
        progress = current / 100f;
        invalidate();
    }

}
