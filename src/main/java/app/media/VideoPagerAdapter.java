/*
 * Pages through a list of ImageOptions, inflating for each page a preview image and a play button.
 * The preview is loaded with Glide from the file, or from the dir when the file is null. Preview
 * taps send the page position to the VideoClickListener, and play taps send that item's File. Both
 * do nothing without a listener. Every page is reported as gone on a data change, so all pages are
 * rebuilt.
 */
package app.media;

import com.bumptech.glide.Glide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.options.ImageOptions;

import app.resources.IdRes;
import app.resources.LayoutIds;

import java.io.File;
import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {
    private ArrayList<ImageOptions> items;
    private VideoClickListener listener;

    public interface VideoClickListener {
        void onItemClick(View view, int position);

        /**
         * The file can be null for items whose preview came from the dir.
         */
        void onPlayClick(View view, File file);
    }

    public VideoPagerAdapter(ArrayList<ImageOptions> items) {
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
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which forces every page to be recreated after
        // notifyDataSetChanged.
        return -2;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // With a null root, the layout's root layout parameters are not applied. addView then
        // gives the page default parameters.
        View view = LayoutInflater.from(container.getContext()).inflate(LayoutIds.pageVideo, (ViewGroup) null);
        ImageView photoView = (ImageView) view.findViewById(IdRes.photo);
        ImageButton playButton = (ImageButton) view.findViewById(IdRes.playButton);
        ImageOptions item = this.items.get(position);
        if (item.getFile() != null) {
            Glide.with(container.getContext()).load(item.getFile()).into(photoView);
        } else {
            Glide.with(container.getContext()).load(item.getDir()).into(photoView);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (VideoPagerAdapter.this.listener != null) {
                    VideoPagerAdapter.this.listener.onItemClick(view, position);
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (VideoPagerAdapter.this.listener != null) {
                    // Reads the list again at tap time, so it returns whatever item sits at this
                    // index by then.
                    VideoPagerAdapter.this.listener.onPlayClick(view, VideoPagerAdapter.this.items.get(position).getFile());
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated page view is the page object itself.
        return view == object;
    }

    public ArrayList<ImageOptions> getItems() {
        return this.items;
    }

    public void setListener(VideoClickListener clickListener) {
        this.listener = clickListener;
    }
}
