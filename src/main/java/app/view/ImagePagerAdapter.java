/*
 * Feeds a ViewPager one page per image resource id, creating all ImageViews up front and reusing
 * the same view for a position each time that page is shown.
 */
package app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: ViewPager适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> views;
    private int[] resIds;

    public ImagePagerAdapter(Context context, int[] resIds) {
        this.resIds = resIds;
        views = new ArrayList<>();
        // One view per id, so views and resIds stay index-aligned and getCount equals
        // resIds.length.
        for (int i = 0; i < resIds.length; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            views.add(view);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position);
        // The image is set again on every instantiate, since destroyItem only detaches the view.
        view.setImageResource(resIds[position]);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the page key.
        return view == object;
    }
}
