/*
 * A SeekBar made vertical by measuring with width and height swapped, rotating the canvas 90°
 * before the normal draw, and mapping the touch Y position to progress itself. Touches reach it
 * only after setCanTouch(true); until then dispatchTouchEvent consumes them without handling.
 * onTouchEvent tracks a drag state: a down event starts dragging at once, but inside a scrolling
 * container the drag waits until the finger moves past touchSlop. Progress changes and touch steps
 * call onSizeChanged with the current size, which passes swapped dimensions to the superclass.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class VerticalSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {
    /**
     * Added to progress only when the touch falls inside the padded track.
     */
    float progressOffset;
    /**
     * Never assigned here, so it stays 0 and any vertical movement after a down event in a
     * scrolling container starts a drag.
     */
    private int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean inScrollingContainer = false;
    private boolean canTouch = false;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void requestParentNoIntercept() {
        ViewParent p = getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Example: height 200 with 10 px padding at top and bottom leaves 180; y = 55 gives off = 45,
     * value = 135 and scale = 0.75. With max 100 and offset 0, setProgress(100 - 75) gives 25.
     * Touches above the track give 0 and touches below it give max, so progress grows downward,
     * and the two out-of-bounds cases ignore progressOffset.
     */
    private void setProgressFromTouch(MotionEvent event) {
        int w = getHeight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();
        final int available = w - top - bottom;

        int y = (int) event.getY();
        float scale;
        float progress = 0;

        if (y > w - bottom) {
            scale = 0.0f;
        } else if (y < top) {
            scale = 1.0f;
        } else {
            progress = progressOffset;
            final int off = y - top;
            final int value = available - off;
            scale = (float) value / (float) available;
        }
        final float max = getMax();
        progress += scale * max;
        setProgress((int) (max - progress));
    }

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    void startDragging() {
        dragging = true;
    }

    void stopDragging() {
        dragging = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the event as handled even when touch is off, so it is swallowed
        // here.
        return canTouch ? super.dispatchTouchEvent(ev) : true;
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating 90° clockwise about the origin and then shifting by the width puts the
        // horizontal bar back in view, with its start at the top.
        c.rotate(90);
        c.translate(0, -getWidth());
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures a horizontal bar whose length is this view's height, and the
        // result is swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes are swapped so the superclass lays its track out along the height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isInScrollingContainer()) {
                    setPressed(true);
                    invalidate();
                    startDragging();
                    setProgressFromTouch(event);
                    requestParentNoIntercept();
                    // Passes the current size through the swapped override again after the
                    // progress change.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                } else {
                    // Inside a scrolling container, only the Y position is recorded; whether to
                    // drag is decided on the next move.
                    downY = event.getY();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgressFromTouch(event);
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    return true;
                } else {
                    final float y = event.getY();
                    // A move larger than touchSlop turns the gesture into a drag, and the parent
                    // is then asked not to intercept.
                    if (Math.abs(y - downY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startDragging();
                        setProgressFromTouch(event);
                        requestParentNoIntercept();
                        onSizeChanged(getWidth(), getHeight(), 0, 0);
                        return true;
                    } else {
                        onSizeChanged(getWidth(), getHeight(), 0, 0);
                        return true;
                    }
                }

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setProgressFromTouch(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    startDragging();
                    setProgressFromTouch(event);
                    stopDragging();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

        }
        // Every event is consumed while the view is enabled.
        return true;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setInScrollingContainer(boolean isInScrollingContainer) {
        inScrollingContainer = isInScrollingContainer;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Each progress change, from code or from touch, re-applies the swapped size.
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
