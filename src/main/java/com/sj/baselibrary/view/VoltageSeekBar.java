/*
 * A seek bar that only displays a level from 0 to 100 and recolors itself by swapping its progress
 * drawable on every setProgress call. It uses the low-power drawable when the low-power flag is
 * set, the low drawable at 30 or below, and the normal drawable above 30.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import resources.DrawableIds;

public class VoltageSeekBar extends AppCompatSeekBar {
    /**
     * Read only by setProgress, so a change takes effect at the next setProgress call.
     */
    private boolean lowPower = false;

    public VoltageSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoltageSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setMax(100);
        this.setProgress(0);
    }

    public void resetProgressDrawable() {
        // Forces the low-power drawable whatever lowPower says, and keeps the old bounds so it
        // draws in place without waiting for a new layout.
        Rect bounds = this.getProgressDrawable().getBounds();
        this.setProgressDrawable(this.getResources().getDrawable(DrawableIds.voltage_progress_low_power));
        this.getProgressDrawable().setBounds(bounds);
    }

    // Display only: all touch input is consumed.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Bounds are captured before the swap and restored after it, because a freshly loaded
        // drawable has none and would not draw in place until the next layout. Example: with
        // lowPower false, progress 30 picks the low drawable and 31 picks the normal one.
        Rect bounds = this.getProgressDrawable().getBounds();
        if (this.lowPower) {
            this.setProgressDrawable(this.getResources().getDrawable(DrawableIds.voltage_progress_low_power));
        } else {
            if (progress <= 30) {
                this.setProgressDrawable(this.getResources().getDrawable(DrawableIds.voltage_progress_low));
            } else {
                this.setProgressDrawable(this.getResources().getDrawable(DrawableIds.voltage_progress_normal));
            }
        }
        this.getProgressDrawable().setBounds(bounds);
    }
}
