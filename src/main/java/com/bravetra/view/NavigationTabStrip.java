/*
 * setTitles builds equal-width TextView tabs from string resource ids, and each click handler
 * holds its own tab index. setViewPager links the pager and adds a page listener that moves the
 * selected state to the matching tab. Clicks check for a missing pager, so the titles may be set
 * first. Calling setTitles after setViewPager leaves no tab marked until the next page change.
 */
package com.bravetra.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * One tab per title over a ViewPager: a tap on a tab shows its page while the strip is enabled,
 * and the tab of the shown page is marked.
 */
public class NavigationTabStrip extends LinearLayout {

    private ViewPager viewPager;

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(int[] titles) {
        removeAllViews();
        // The selected state is listed first because ColorStateList uses the first state set that
        // matches. The empty set matches any view, so gray is the fallback.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, Color.GRAY});
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(colors);
            // Copied into a final local so that each lambda keeps its own tab index.
            final int index = i;
            tab.setOnClickListener(v -> {
                if (isEnabled() && viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            });
            // A width of 0 with weight 1 splits the strip evenly; four tabs get a quarter each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Each call adds one more page listener to the pager.
     */
    public void setViewPager(ViewPager pager, int index) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        pager.setCurrentItem(index);
        // Called directly because setCurrentItem does not report onPageSelected when index is
        // already the current page.
        select(index);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Marks at most one tab, and none if position is past the last tab.
            getChildAt(i).setSelected(i == position);
        }
    }
}
