/*
 * Builds one ImageView page per image for a ViewPager, loads each full path with Glide, and turns
 * the release of a touch on a page into a tap callback.
 */
package adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.model.ImageItem;

import com.bumptech.glide.Glide;

import java.util.List;

import com.github.chrisbanes.photoview.OnViewTapListener;

/** The image selector's preview pages: one full-size image each; a tap is passed to the listener. */
public class ImagePagerAdapter extends PagerAdapter {
    private final List<ImageItem> images;
    private final Activity activity;
    private OnViewTapListener listener;

    public ImagePagerAdapter(List<ImageItem> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(images.get(position).path).into(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any ACTION_UP counts as a tap, with no check on movement or duration, and
                // returning true keeps the whole gesture on the page.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onViewTap(view, event.getX(), event.getY());
                }
                return true;
            }
        });
        // The pager does not attach pages itself, so instantiateItem adds the view and destroyItem
        // removes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view doubles as its own page key, which is why identity is enough here.
        return view == object;
    }
}
