/*
 * Presents the quick-start guide as six images in a vertical pager with one scroll button. The
 * button's tag holds its mode: 0 advances one page and 1 returns to the first page. onPageSelected
 * switches the mode and the icon when the last page is reached or left. onCreate has to run
 * initViews before bindListeners, because the listeners use the views found there.
 */
package com.valdelix.hsfly.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import app.core.BaseActivity;
import app.view.ImagePagerAdapter;
import butterknife.ButterKnife;

import com.sj.baselibrary.view.VerticalViewPager;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.de.gps.R;

public class QuickStartActivity extends BaseActivity {

    ImageButton backButton;
    CustomButton scrollButton;
    VerticalViewPager imagePager;
    /**
     * Page order follows this array, and images.length - 1 marks the last page for the page
     * listener.
     */
    private int[] images = {
            R.drawable.img_quick_start_01,
            R.drawable.img_quick_start_02,
            R.drawable.img_quick_start_03,
            R.drawable.img_quick_start_04,
            R.drawable.img_quick_start_05,
            R.drawable.img_quick_start_06
    };

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        scrollButton = (CustomButton) findViewById(R.id.scroll_btn);
        imagePager = (VerticalViewPager) findViewById(R.id.image_vp);

        // The tag starts at 0 so the first click advances. The click handler unboxes it, so it
        // must never be left null.
        scrollButton.setTag(0);

        //设置Adapter
        imagePager.setAdapter(new ImagePagerAdapter(getContext(), images));
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On index 1 a click moves to index 2. On index 5 the tag is 1, so the click jumps
                // back to index 0.
                if ((Integer) scrollButton.getTag() == 0) {
                    imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);
                } else {
                    imagePager.setCurrentItem(0);
                }
            }
        });

        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // With six images, indices 0 to 4 get the down icon and tag 0, and index 5 gets
                // the up icon and tag 1.
                if (i < images.length - 1) {
                    scrollButton.setImageResource(R.drawable.ic_scroll_dawn);
                    scrollButton.setTag(0);
                } else {
                    scrollButton.setImageResource(R.drawable.ic_scroll_up);
                    scrollButton.setTag(1);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();
        setContentView(R.layout.activity_quick_start);
        ButterKnife.bind(this);
        initViews();
        bindListeners();

    }
}
