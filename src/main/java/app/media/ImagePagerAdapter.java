/*
 * Pages through a list of ImageOptions, building one zoom-enabled image view per page and loading
 * it with Glide from the item's file, or from its dir when the file is null. A tap on a page
 * reports that page's position to the optional ClickListener. Because getItemPosition reports
 * every page as gone, notifyDataSetChanged makes the pager destroy and rebuild all live pages.
 */
package app.media;

import com.bumptech.glide.Glide;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.options.ImageOptions;

import widget.ZoomImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Shared by reference with the caller, so changes made through getItems show up after the next
     * notifyDataSetChanged.
     */
    private ArrayList<ImageOptions> items;
    private ClickListener listener;

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePagerAdapter(ArrayList<ImageOptions> items) {
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        ArrayList<ImageOptions> arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        // With a null list the pager sees zero pages and never calls instantiateItem, which
        // indexes the list without a null check.
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every existing page counts as removed and is
        // recreated on a data change.
        return -2;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ZoomImageView imageView = new ZoomImageView(container.getContext());
        imageView.enableZoom();
        ImageOptions item = this.items.get(position);
        if (item.getFile() != null) {
            Glide.with(container.getContext()).load(item.getFile()).into(imageView);
        } else {
            Glide.with(container.getContext()).load(item.getDir()).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ImagePagerAdapter.this.listener != null) {
                    // The position is the one captured when this page was built. A null listener
                    // makes the tap a no-op.
                    ImagePagerAdapter.this.listener.onItemClick(view, position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity comparison
        // is enough.
        return view == object;
    }

    public ArrayList<ImageOptions> getItems() {
        return this.items;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
