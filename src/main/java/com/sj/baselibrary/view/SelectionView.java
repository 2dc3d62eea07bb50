/*
 * Lets the user drag out a rectangle over the view, draws it as a translucent fill with an outline
 * and optional caption, and reports the result to an OnSelectionListener. Touch handling is off
 * until setTouch(true). With it on, a press fixes one corner and moves stretch the rectangle to
 * the finger. Release either reports left, top, width and height, or clears the rectangle and
 * reports a cancel. Callers can also push a rectangle with setFollowRect, recolour it with
 * setColor and empty it with clearSelection.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class SelectionView extends View {

    public interface OnSelectionListener {
        void onSelected(int left, int top, int width, int height);
        void onCancel();
    }

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private Rect selectionRect;
    private String text;
    private OnSelectionListener listener;
    private int downX;
    private int downY;
    /**
     * Minimum edge length in pixels for an accepted selection; 0 means not yet computed, so it is
     * derived on a release.
     */
    private int minSize = 0;
    private boolean touchEnabled = false;

    public SelectionView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // 初始化轮廓画笔
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in raw pixels, not density-scaled.
        strokePaint.setStrokeWidth(8);
        strokePaint.setColor(Color.GREEN);

        // 初始化选框
        selectionRect = new Rect();

        // 初始化填充画笔
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GREEN);
        fillPaint.setAlpha(50);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50);
        textPaint.setColor(Color.GREEN);
        textPaint.setStyle(Paint.Style.FILL);
    }

    public void clearSelection() {
        selectionRect.set(0, 0, 0, 0);
        text = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制填充
        fillPaint.setColor(strokePaint.getColor());
        fillPaint.setAlpha(50);
        strokePaint.setAlpha(220);
        canvas.drawRect(selectionRect, fillPaint);

        // 绘制轮廓
        canvas.drawRect(selectionRect, strokePaint);

        if (text != null && !text.isEmpty()) {
            textPaint.setColor(strokePaint.getColor());
            // The caption is centred horizontally and drawn 50 px below the rectangle's bottom
            // edge.
            canvas.drawText(text, selectionRect.centerX(), selectionRect.bottom + 50 , textPaint);
        }
    }

    private boolean pendingReset = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch pass to the views beneath.
        if (!touchEnabled) {
            return touchEnabled;
        }
        // 重置画笔颜色
        strokePaint.setColor(Color.GREEN);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Each axis is ordered so left <= right and top <= bottom, whichever way the
                // finger drags: a press at (300,200) moved to (100,250) gives left 100, right 300,
                // top 200, bottom 250.
                if (event.getX() > downX) {
                    selectionRect.left = downX;
                    selectionRect.right = (int) event.getX();
                } else {
                    selectionRect.left = (int) event.getX();
                    selectionRect.right = downX;
                }

                if (event.getY() > downY) {
                    selectionRect.top = downY;
                    selectionRect.bottom = (int) event.getY();
                } else {
                    selectionRect.top = (int) event.getY();
                    selectionRect.bottom = downY;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (minSize == 0) {
                    // Integer division makes the threshold step in multiples of 80: a height of
                    // 1080 gives 80 and 1440 gives 160. Any height under 720 gives 0, which leaves
                    // minSize at 0, so it is recomputed on each release.
                    minSize = (this.getHeight() / 720) * 80;
                }

                int width = selectionRect.right - selectionRect.left;
                int height = selectionRect.bottom - selectionRect.top;

                // 重置条件检查
                if (height > minSize && width > minSize) { // 最小尺寸限制
                    // Rejects selections at least four times as tall as wide: width 100 with
                    // height 400 fails (400 / 4 = 100), while width 101 passes.
                    if (height / 4 >= width) {
                        selectionRect.left = 0;
                        selectionRect.right = 0;
                        selectionRect.top = 0;
                        selectionRect.bottom = 0;
                        // The selection is too narrow for its height
                        Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    } else {
                        if (listener != null) {
                            // Reports width and height rather than right and bottom.
                            listener.onSelected(
                                    selectionRect.left,
                                    selectionRect.top,
                                    selectionRect.right - selectionRect.left,
                                    selectionRect.bottom - selectionRect.top
                            );
                        }
                    }
                } else {
                    // 选择区域太小，直接重置
                    selectionRect.left = 0;
                    selectionRect.right = 0;
                    selectionRect.top = 0;
                    selectionRect.bottom = 0;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
                break;
        }
        invalidate();
        // Returning true while enabled keeps move and up events coming to this view for the rest
        // of the gesture.
        return touchEnabled;
    }

    public void setColor(int color) {
        this.strokePaint.setColor(color);
    }

    /**
     * Keeps the caller's Rect object itself, so later changes the caller makes show on the next
     * redraw, and a following drag edits that same object.
     */
    public void setFollowRect(Rect rect) {
        this.selectionRect = rect;
        this.invalidate();
    }

    public void setOnFollowListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        // Does not invalidate, so the caption appears on the next redraw.
        this.text  = text;
    }

    public void setTouch(boolean touchEnabled){
        this.touchEnabled = touchEnabled;
    }
}
