/*
 * Trims a single EditorItem by dragging two handle views over three thumbnail images and a
 * duration label. onLayout computes scale, the source duration per pixel of width, once a bean is
 * set, and drags use it to turn handle pixel positions into start and end times. A down on a
 * handle starts a drag and calls CutListener.onCutStart; each move repositions the handle, writes
 * the new start or end into the bean and resizes the label; up or cancel calls onCutEnd with the
 * changed bean. dispatchDraw outlines the kept range and masks the parts outside the handles, and
 * setChecked swaps the border color and handle backgrounds.
 */
package com.valdelix.videoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import resources.DrawableIds;
import app.resources.LayoutIds;
import resources.ViewIds;

import model.EditorItem;

public class EditorItemView extends FrameLayout {
    private final ImageView leftHandle;
    private final ImageView rightHandle;
    /**
     * Changed in place by drags; the same object is passed to onCutEnd.
     */
    private EditorItem itemBean;
    private final ImageView leftThumb;
    private final ImageView rightThumb;
    private final ImageView centerThumb;
    private boolean leftDragging = false;
    private boolean rightDragging = false;
    private final Paint borderPaint;
    private final Paint maskPaint;
    private final TextView durationText;
    /**
     * A source duration of 10000 over 1000 px gives 10 time units per pixel.
     */
    private float scale;
    private CutListener cutListener;

    public EditorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutIds.EDITOR_ITEM, this);
        leftHandle = findViewById(ViewIds.LEFT_HANDLE);
        rightHandle = findViewById(ViewIds.RIGHT_HANDLE);
        leftThumb = findViewById(ViewIds.LEFT_THUMB);
        rightThumb = findViewById(ViewIds.RIGHT_THUMB);
        centerThumb = findViewById(ViewIds.CENTER_THUMB);
        durationText = findViewById(ViewIds.DURATION_TEXT);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#F7C30A"));
        borderPaint.setStrokeWidth(10f);
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#B0000000"));
    }

    /**
     * Must be set before layout, because onLayout skips computing scale while no bean is set.
     */
    public void setItemBean(EditorItem itemBean) {
        this.itemBean = itemBean;
        durationText.setText(String.format("%ss", (itemBean.getEndTime() - this.itemBean.getStartTime()) / 1000));
    }

    public void setThumbnails(Bitmap leftThumbBitmap, Bitmap rightThumbBitmap, Bitmap centerThumbBitmap) {
        leftThumb.setImageBitmap(leftThumbBitmap);
        rightThumb.setImageBitmap(rightThumbBitmap);
        centerThumb.setImageBitmap(centerThumbBitmap);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the border and masks sit on top of the thumbnails; the lines
        // run from the right edge of the left handle to the left edge of the right handle at the
        // top and bottom.
        canvas.drawLine(leftHandle.getX() + leftHandle.getWidth(), 0, rightHandle.getX(), 0, borderPaint);
        canvas.drawLine(leftHandle.getX() + leftHandle.getWidth(), getHeight(), rightHandle.getX(), getHeight(), borderPaint);
        // Darkens everything left of the left handle and right of the right handle, i.e. the
        // trimmed-away range.
        canvas.drawRect(0, 0, leftHandle.getX(), getHeight(), maskPaint);
        canvas.drawRect(rightHandle.getX() + rightHandle.getWidth(), 0, getWidth(), getHeight(), maskPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != itemBean) {
            // time units per pixel of width
            scale = (float) itemBean.getSourceDuration() / getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The left handle is tested first; a down inside neither handle starts no drag,
                // and later moves then change no times.
                if (event.getX() > leftHandle.getX() && event.getX() < leftHandle.getX() + leftHandle.getWidth()) {
                    leftDragging = true;
                } else if (event.getX() > rightHandle.getX() && event.getX() < rightHandle.getX() + rightHandle.getWidth()) {
                    rightDragging = true;
                }
                if (null != cutListener && (leftDragging || rightDragging)) {
                    cutListener.onCutStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onCutEnd fires only when a drag was active, and both flags are cleared so the
                // next gesture starts fresh.
                if (null != cutListener && (leftDragging || rightDragging)) {
                    cutListener.onCutEnd(itemBean);
                }
                leftDragging = false;
                rightDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Keeps the handle centered on the finger, accepting x only while the handle stays
                // right of 0 and left of the right handle; a left edge at 100 px with scale 10
                // sets start 1000.
                if (leftDragging && x - leftHandle.getWidth() / 2f > 0 && x + leftHandle.getWidth() / 2f < rightHandle.getX()) {
                    leftHandle.setX(x - leftHandle.getWidth() / 2f);
                    itemBean.setStartTime((int) (leftHandle.getX() * scale));
                } else if (rightDragging && x - rightHandle.getWidth() / 2f >= leftHandle.getX() + leftHandle.getWidth() && x + rightHandle.getWidth() / 2f <= getWidth()) {
                    rightHandle.setX(x - rightHandle.getWidth() / 2f);
                    // The end uses the right handle's right edge, so x 850 with width 50 at scale
                    // 10 gives 9000, and a handle at the far right maps to the full source
                    // duration.
                    itemBean.setEndTime((int) ((rightHandle.getX() + rightHandle.getWidth()) * scale));
                }
                durationText.setText(String.format("%ss", (itemBean.getEndTime() - itemBean.getStartTime()) / 1000));
                // Places the label in the gap between the handles and sizes it to that gap.
                durationText.setX(leftHandle.getX() + leftHandle.getWidth());
                ViewGroup.LayoutParams layoutParams = durationText.getLayoutParams();
                layoutParams.width = (int) (rightHandle.getX() - leftHandle.getX() - leftHandle.getWidth());
                durationText.requestLayout();
                invalidate();
                break;
        }
        // Consuming every event keeps the gesture's move and up events on this view.
        return true;
    }

    public void setChecked(boolean isChecked) {
        // A checked item gets a white border and the checked handle drawables, an unchecked one a
        // grey border and the unchecked ones.
        if (isChecked) {
            borderPaint.setColor(Color.WHITE);
            leftHandle.setBackgroundResource(DrawableIds.CHECKED_LEFT_HANDLE);
            rightHandle.setBackgroundResource(DrawableIds.CHECKED_RIGHT_HANDLE);
        } else {
            borderPaint.setColor(Color.parseColor("#B4B4B5"));
            leftHandle.setBackgroundResource(DrawableIds.UNCHECKED_LEFT_HANDLE);
            rightHandle.setBackgroundResource(DrawableIds.UNCHECKED_RIGHT_HANDLE);
        }
    }

    public void setOnCutListener(CutListener cutListener) {
        this.cutListener = cutListener;
    }

    public interface CutListener {
        void onCutStart();

        void onCutEnd(EditorItem itemBean);
    }
}
