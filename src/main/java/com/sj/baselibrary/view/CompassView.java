/*
 * Draws a compass over a fixed background: either a centred static pointer or, when autoRotate is
 * on, the dial rotated by the last orientation. Both bitmaps are decoded once in the constructor.
 * setOrientation stores the angle and redraws only in auto-rotate mode, so a call to setAutoRotate
 * shows its effect on the next redraw.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.log.BitmapUtils;
import app.log.Logger;
import app.resources.DrawableRes;

public class CompassView extends View {
    private Bitmap fixedBitmap, dialBitmap;
    private boolean autoRotate = false;
    private float orientation;

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(DrawableRes.compassBackground);
        fixedBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.compassPointer);
        dialBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.compassDial);
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (autoRotate) {
            // The dial is drawn from the view's origin (0, 0) rather than centred, and the stored
            // orientation is passed as the rotation angle.
            BitmapUtils.drawRotatedBitmap(canvas, null, dialBitmap, orientation, 0, 0);
        } else {
            // Integer division centres in whole pixels; for example, a 101 px wide view and a 50
            // px wide pointer give 50 - 25 = 25.
            canvas.drawBitmap(fixedBitmap, getWidth() / 2 - fixedBitmap.getWidth() / 2, getHeight() / 2 - fixedBitmap.getHeight() / 2, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.log("-onLayout-");
    }

    /**
     * No invalidate here, so the view switches mode on its next redraw.
     */
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (autoRotate) {
            invalidate();
        }
    }
}
