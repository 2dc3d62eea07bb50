/*
 * A horizontal LinearLayoutManager for a snapping slider. Attaching it to a RecyclerView also
 * attaches a LinearSnapHelper, and every scroll and layout rescales and fades children by their
 * distance from the centre. When scrolling goes idle, it finds the child whose centre is closest
 * to the list's centre and reports that child's layout position to the SnapListener. The idle
 * search casts children to TextView.
 */
package com.sj.baselibrary.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SliderLayoutManager extends LinearLayoutManager {
    private SnapListener snapListener;
    private RecyclerView recyclerView;

    public interface SnapListener {
        void onSnapped(int position);
    }

    protected SliderLayoutManager() {
        super(null);
    }

    /**
     * Needs recyclerView, which is set in onAttachedToWindow.
     */
    private int getCenterX() {
        // Centre in the list's own coordinates, like child positions. For left 100 and right 500 this gives 200.
        return (recyclerView.getRight() - recyclerView.getLeft()) / 2;
    }

    private void scaleChildren() {
        // Guards the division by getWidth() below.
        if (getWidth() == 0) return;
        float mid = getWidth() / 2.0f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) continue;

            float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            // Square-root falloff. For width 400, a centred child gets 1.0; a child 100 px away
            // gets 1 - 0.66 × 0.5 = 0.67; a child at the edge, 200 px away, gets about 1 - 0.66 ×
            // 0.707 ≈ 0.53.
            float scale = (float) (1.0 - Math.sqrt(Math.abs(mid - childMid) / getWidth()) * 0.66f);

            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(scale);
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

        return 0;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // Each attach creates a new snap helper, which settles the nearest child at the centre
        // after a fling.
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // idle scroll state
        if (state == 0) {
            int recyclerCenterX = getCenterX();
            // The best distance starts at the full width, so position stays -1 if no child is
            // closer than that, and -1 is still passed to the listener.
            int d = recyclerView.getWidth();
            int position = -1;

            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                TextView child = (TextView) getChildAt(i);
                if (null != child) {
                    int childCenterX = getDecoratedLeft(child) +
                            (getDecoratedRight(child) - getDecoratedLeft(child)) / 2;
                    int diff = Math.abs(childCenterX - recyclerCenterX);

                    if (diff < d) {
                        d = diff;
                        // Layout position, which can differ from the adapter position while
                        // adapter changes are pending.
                        position = recyclerView.getChildLayoutPosition(child);
                    }
                }
            }

            if (snapListener != null) {
                snapListener.onSnapped(position);
            }
        }
    }

}
