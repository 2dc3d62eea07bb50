/*
 * Builds a row of interval choices in code and shows it as a popup to the left of an anchor. A tap
 * highlights the choice, closes the popup and reports the value in seconds. Each item's tag holds
 * its value, which both select and highlight read back.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.log.ViewUtils;

/**
 * The time-lapse interval in seconds; the chosen one is highlighted and handed to the listener.
 */
public class TimeLapseIntervalPopup {
    public interface OnIntervalChangeListener {
        void onIntervalChange(int interval);
    }

    /**
     * Interval choices in seconds, in display order; each becomes one item labelled like "5s".
     */
    private static final int[] INTERVALS = {2, 5, 10, 20, 30};
    private final PopupWindow popup;
    private final LinearLayout contentView;
    private OnIntervalChangeListener intervalChangeListener;

    public TimeLapseIntervalPopup(Context context, int interval) {
        contentView = new LinearLayout(context);
        // ARGB colour: mostly opaque dark grey.
        contentView.setBackgroundColor(0xE0202020);
        int padding = ViewUtils.dpToPx(context, 8);
        for (int value : INTERVALS) {
            TextView item = new TextView(context);
            item.setText(value + "s");
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            // Stored as a boxed Integer, which select and highlight cast back.
            item.setTag(value);
            item.setOnClickListener(this::select);
            contentView.addView(item);
        }
        // Sets the start highlight before the popup exists; an interval not in INTERVALS leaves
        // every item white.
        highlight(interval);
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void select(View item) {
        int interval = (Integer) item.getTag();
        highlight(interval);
        // The popup closes before the listener runs, so the listener sees it already dismissed.
        popup.dismiss();
        if (intervalChangeListener != null) {
            intervalChangeListener.onIntervalChange(interval);
        }
    }

    private void highlight(int interval) {
        for (int i = 0; i < contentView.getChildCount(); i++) {
            TextView item = (TextView) contentView.getChildAt(i);
            // The Integer tag is unboxed for the comparison, so only the item equal to interval
            // turns yellow.
            item.setTextColor((Integer) item.getTag() == interval ? Color.YELLOW : Color.WHITE);
        }
    }

    public void setOnIntervalChangeListener(OnIntervalChangeListener listener) {
        intervalChangeListener = listener;
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    /** To the left of the anchor. */
    public void showAt(View anchor) {
        // Measuring first gives the width before the first layout. For a 200 px wide row, the x
        // offset of -200 puts its right edge on the anchor's left edge, and -anchor height lines
        // its top up with the anchor's top.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(anchor, -contentView.getMeasuredWidth(), -anchor.getHeight());
    }

    public void dismissPopup() {
        popup.dismiss();
    }
}
