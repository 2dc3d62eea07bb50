/*
 * Draws a horizontal playback bar for a sequence of edited clips with a draggable circular thumb,
 * and converts between the thumb's x position and time units. setEditorItemBeanList sums each
 * item's endTime minus startTime into totalUnits and derives pixelsPerUnit as width divided by
 * that total; onLayout recomputes it together with the vertical geometry once the size is known.
 * setPlayPosition moves the thumb from a time, while a drag moves it from touch and reports the
 * position back in units through SeekListener. onDraw marks the boundary after each clip but the
 * last with a short dark segment.
 */
package com.valdelix.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.log.Logger;

import model.EditorItem;

public class CustomProgressBar extends View {
    /**
     * With a width of 1000 px and 20000 total units this is 0.05, so unit 10000 sits at x = 500.
     */
    private float pixelsPerUnit;
    private float thumbX;
    private float centerY = 0;
    private float smallRadius;
    private float thumbRadius;
    private int totalUnits = 0;
    /**
     * Enlarges the thumb while true and gates move handling, so moves only count after a down on
     * the thumb.
     */
    private boolean dragging = false;
    private final Paint playheadPaint;
    private final Paint trackPaint;
    private final Paint thumbPaint;
    /**
     * Read by onDraw, so it must be set before the first draw.
     */
    private List<EditorItem> editorItems;
    private SeekListener seekListener;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        playheadPaint = new Paint();
        playheadPaint.setColor(0xffffffff);
        playheadPaint.setStrokeWidth(5.0f);
        playheadPaint.setAlpha(200);
        thumbPaint = new Paint();
        thumbPaint.setColor(0xffffffff);
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#191E24"));
        trackPaint.setStrokeWidth(5.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, centerY, getWidth(), centerY, playheadPaint);
        // separators between consecutive clips
        float previousEndX = 0f;
        // Stops before the last item, so n clips give n - 1 separators; each starts after the
        // previous one's end, e.g. 4000 units at 0.05 px put the first at x 200 to 205.
        for (int i = 0; i < editorItems.size() - 1; i++) {
            float startX = previousEndX + editorItems.get(i).getUnits() * pixelsPerUnit;
            canvas.drawLine(startX, centerY, startX + 5, centerY, trackPaint);
            previousEndX = startX + 5;
        }
        canvas.drawCircle(thumbX, centerY, dragging ? thumbRadius : smallRadius, thumbPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The dragging radius equals half the height, so the enlarged thumb fills the bar's
        // height; the idle one uses a third.
        centerY = getHeight() / 2.0f;
        smallRadius = getHeight() / 3.0f;
        thumbRadius = getHeight() / 2.0f;
        pixelsPerUnit = (float) getWidth() / totalUnits;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Only the horizontal distance to the thumb is tested; a down within thumbRadius
                // on either side starts a drag.
                if (x > thumbX - thumbRadius && x < thumbX + thumbRadius) {
                    dragging = true;
                    invalidate();
                    if (null != seekListener) {
                        seekListener.onStartTracking();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float x1 = event.getX();
                    // Moves outside 0 to width are ignored, leaving the thumb at its last valid
                    // position.
                    if (x1 >= 0 && x1 <= getWidth()) {
                        thumbX = x1;
                        invalidate();
                        if (null != seekListener) {
                            // Converts pixels back to units: x 500 at 0.05 px per unit reports
                            // 10000.
                            seekListener.onProgressChanged((int) (thumbX / pixelsPerUnit));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    invalidate();
                    if (null != seekListener) {
                        seekListener.onStopTracking();
                    }
                }
                break;
        }
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    public void setEditorItemBeanList(List<EditorItem> editorItems) {
        this.editorItems = editorItems;
        totalUnits = 0;
        for (EditorItem item : editorItems) {
            totalUnits += item.getEndTime() - item.getStartTime();
        }
        // The width may still be zero before layout; onLayout recomputes the ratio with the real
        // width.
        pixelsPerUnit = (float) getWidth() / totalUnits;
        Logger.log("widthCoefficient", pixelsPerUnit, totalUnits);
    }

    public void setOnSeekBarChangeListener(SeekListener listener) {
        this.seekListener = listener;
    }

    public interface SeekListener {
        void onStartTracking();

        void onStopTracking();

        void onProgressChanged(int progress);
    }

    /**
     * The inverse of the drag conversion: 10000 at 0.05 px per unit places the thumb at x 500.
     */
    public void setPlayPosition(int millisecond) {
        thumbX = millisecond * pixelsPerUnit;
        invalidate();
    }
}
