/*
 * Draws a rounded track, centred text and a circular thumb, and moves the thumb by touch. thumbX
 * and downX carry the drag state between touch events, and onDraw paints from thumbX.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-confirm bar: the thumb is dragged from the left end; released at the right end it calls
 * the listener once and springs back, released earlier it only springs back.
 */
public class SlideUnLockView extends View {

    public interface OnUnLockListener {
        void onSuccess();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnUnLockListener listener;
    /**
     * Never null; setText turns null into "".
     */
    private String text = "";
    /**
     * The thumb's left edge in px, from 0 to width minus height; 0 at rest.
     */
    private float thumbX = 0;
    /**
     * Where in the thumb the finger landed; -1 means no drag is running.
     */
    private float downX = -1;

    public SlideUnLockView(Context context) {
        this(context, null);
    }

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnUnLockListener(OnUnLockListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /**
     * The thumb is a circle as wide as the view is high.
     */
    private float thumbSize() {
        return getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // For a 500 x 60 view, max is 440.
        float max = getWidth() - thumbSize();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch right of the thumb is refused, so no drag starts and later events of
                // that gesture are ignored.
                if (event.getX() > thumbX + thumbSize()) return false;
                // Thumb at 0 and finger at 30 gives downX 30; a move to 130 then puts thumbX at
                // 100.
                downX = event.getX() - thumbX;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downX < 0) return false;
                // Clamped so the thumb never leaves the track.
                thumbX = Math.max(0, Math.min(max, event.getX() - downX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downX < 0) return false;
                thumbX = Math.max(0, Math.min(max, event.getX() - downX));
                // A cancel never unlocks; only a release with the thumb at max does.
                boolean unlocked = event.getAction() == MotionEvent.ACTION_UP && thumbX >= max;
                downX = -1;
                // The thumb resets before the listener runs, so the bar is back at rest when
                // onSuccess fires.
                thumbX = 0;
                invalidate();
                if (unlocked && listener != null) listener.onSuccess();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        paint.setColor(isEnabled() ? Color.DKGRAY : Color.GRAY);
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h * 0.4f);
        // A text size of 0.4 of the height and a baseline at 0.64 of the height place the text
        // about the vertical middle.
        canvas.drawText(text, getWidth() / 2f, h * 0.64f, paint);
        paint.setColor(isEnabled() ? Color.rgb(0x2E, 0x9B, 0xF0) : Color.LTGRAY);
        // Centred at thumbX plus the radius, so thumbX 0 touches the left end.
        canvas.drawCircle(thumbX + h / 2, h / 2, h / 2, paint);
    }
}
