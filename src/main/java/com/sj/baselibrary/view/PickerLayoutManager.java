/*
 * A horizontal LinearLayoutManager that shrinks children, and optionally fades them, by their
 * distance from the centre after each scroll and layout. It also colours the text of the first
 * attached child. The no-argument constructor passes a null context to the superclass. It keeps
 * the attached RecyclerView for lookups when scrolling stops.
 */
package com.sj.baselibrary.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {
    /**
     * scaleAmount is how much a child at or beyond distance d0 shrinks, and scaleRatio sets d0 as
     * a fraction of half the width. Both start at 0, and scaleChildren returns at once while d0 is
     * 0.
     */
    private float scaleAmount;
    private float scaleRatio;
    private boolean alphaEnabled;
    private RecyclerView recyclerView;
    private PickerLayoutManager.SelectionListener selectionListener;

    public interface SelectionListener {
    }

    protected PickerLayoutManager() {
        super(null);
    }

    private void scaleChildren() {
        float mid = getWidth() / 2.0f;
        float d0 = mid * scaleRatio;
        if (d0 == 0.0f) return;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) continue;

            float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            // Linear falloff. For example, width 400 gives mid 200, and ratio 0.5 gives d0 = 100;
            // with amount 0.3, a child centred at 250 gets 1 - 0.3 × 50 / 100 = 0.85, and any
            // child 100 px or more away gets 0.7.
            float scale = (float) 1.0 + (-1 * scaleAmount * Math.min(d0, Math.abs(mid - childMid)) / d0);

            child.setScaleX(scale);
            child.setScaleY(scale);

            if (alphaEnabled) {
                child.setAlpha(scale);
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // only scroll and rescale in horizontal orientation
        if (getOrientation() == 0) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            scaleChildren();
            return scrolled;
        }

        // In vertical orientation no horizontal scroll is consumed.
        return 0;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
        // Index 0 is the leftmost attached child, not necessarily adapter position 0, and the cast
        // requires item views to be TextViews.
        View childAt = getChildAt(0);
        if (childAt != null) {
            TextView textView = (TextView) childAt;
            textView.setTextColor(Color.parseColor("#59B3F9"));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // idle scroll state
        if (state == 0 && selectionListener != null) {
            // Scans for the largest scaleY, which belongs to the child nearest the centre.
            float d0 = 0.0f;

            for (int i = 0; i < getChildCount(); i++) {
                TextView child = (TextView) getChildAt(i);
                if (null != child) {
                    if (d0 < child.getScaleY()) {
                        d0 = child.getScaleY();
                        recyclerView.getChildLayoutPosition(child);
                    }
                }
            }

        }
    }

}
