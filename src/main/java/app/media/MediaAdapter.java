/*
 * Drives a RecyclerView grid where each ImageOptions becomes either a header row showing its title
 * or a photo cell with a thumbnail, file name and checkbox. Selection is stored on the items
 * themselves through their enabled flag. getSelectedItems, removeSelected and selectMediaType all
 * read or write that flag. The selecting flag decides whether a tap toggles the checkbox or hands
 * the listener every media item plus the tapped one. A long press first broadcasts selection mode
 * on through StatusBroadcaster. That broadcast comes back to onSelectionChanged, which clears
 * every flag before the simulated tap.
 */
package app.media;

import com.bumptech.glide.Glide;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.album.LocalAlbumFragment;
import app.events.StatusBroadcaster;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import app.listeners.ItemSelectionObserver;

import res.DefaultConfig;
import app.resources.IdRes;
import app.resources.LayoutIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Grid adapter mixing header rows and media rows, keyed by each item's getCount(). It registers
 * with StatusBroadcaster on construction so selection-mode changes reach onSelectionChanged.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSelectionObserver {
    /**
     * An item whose getCount equals this value renders as a header. Every other value renders as a
     * photo cell.
     */
    public static int headerType = 2;
    /**
     * When true, checkboxes are visible and taps toggle selection instead of opening the item.
     */
    private boolean selecting = false;
    /**
     * An unassigned static int, so it starts at 0. Only items whose getCount equals it are
     * selected in bulk or passed to the listener on a tap.
     */
    public static int mediaType;
    private SelectionListener selectionListener;
    private Fragment fragment;
    /**
     * setItems stores the caller's list without copying, so both sides see later changes.
     */
    private List<ImageOptions> items;

    public MediaAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.items = new ArrayList();
        StatusBroadcaster.addListener(this);
    }

    /**
     * Removes items through the iterator so the list can be changed during the loop. Header items
     * are removed too if their flag is set. No notify call is made here, so the caller must
     * refresh the view afterwards.
     */
    public void removeSelected() {
        Iterator<ImageOptions> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isEnabled()) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns a new list in adapter order. It can include headers if their enabled flag was set.
     */
    public List<ImageOptions> getSelectedItems() {
        List<ImageOptions> result = new ArrayList<>();
        for (ImageOptions opt : this.items) {
            if (opt.isEnabled()) {
                result.add(opt);
            }
        }
        return result;
    }

    public void setItems(List<ImageOptions> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getCount doubles as the view type, so a value of 2 picks HeaderHolder in
        // onCreateViewHolder and anything else picks PhotoHolder.
        return this.items.get(position).getCount();
    }

    @Override
    public void onSelectionChanged(int id, boolean status) {
        // Only id 0 is handled. Entering and leaving selection mode both clear every item's flag,
        // so each selection session starts empty.
        if (id == 0) {
            this.selecting = status;
            for (ImageOptions option : this.items) {
                option.setEnabled(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets or clears the flag on every media item in one pass, which acts as select-all or
     * clear-all. Headers are left unchanged.
     */
    public void selectMediaType(boolean status) {
        for (ImageOptions item : this.items) {
            if (item.getCount() == mediaType) {
                item.setEnabled(status);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageOptions item = this.items.get(position);
        if (getItemViewType(position) == headerType) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.headerText.setTextColor(LocaleConfig.headerTextColor);
            headerHolder.headerText.setText(item.getTitle());
            return;
        }
        PhotoHolder photoHolder = (PhotoHolder) holder;
        // The recycled holder's old listener refers to the previous item. It is removed first so
        // the checkbox changes below cannot write into that item.
        photoHolder.checkBox.setOnCheckedChangeListener(null);
        photoHolder.thumb.clearColorFilter();
        if (LocaleConfig.showDate) {
            photoHolder.durationText.setText(item.getUrl());
        }
        // Media rows need a non-null file, because its name is read on the next line.
        Glide.with(this.fragment).load(item.getFile()).placeholder(DefaultConfig.photoPlaceholder).into(photoHolder.thumb);
        photoHolder.titleText.setText(item.getFile().getName());
        photoHolder.checkBox.setVisibility(this.selecting ? View.VISIBLE : View.GONE);
        if (item.isEnabled()) {
            // A translucent dark overlay marks a selected thumbnail.
            photoHolder.thumb.setColorFilter(Color.parseColor("#AA000000"));
        } else {
            photoHolder.thumb.clearColorFilter();
        }
        photoHolder.thumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MediaAdapter.this.selecting) {
                    photoHolder.checkBox.setChecked(!photoHolder.checkBox.isChecked());
                    return;
                }
                // Rebuilt on every tap from the current list, leaving out headers. The listener
                // receives both this list and the tapped item, so it can find the item's index.
                ArrayList<ImageOptions> media = new ArrayList<>();
                for (ImageOptions opt : MediaAdapter.this.items) {
                    if (opt.getCount() == MediaAdapter.mediaType) {
                        media.add(opt);
                    }
                }
                if (MediaAdapter.this.selectionListener != null) {
                    MediaAdapter.this.selectionListener.onSelectionChanged(media, item);
                }
            }
        });
        photoHolder.thumb.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // The broadcast can reach this adapter's onSelectionChanged, which clears selections
                // and sets selecting. If that happens before callOnClick, the simulated tap
                // selects the pressed item instead of opening it.
                if (!MediaAdapter.this.selecting) {
                    StatusBroadcaster.broadcastState(0, true);
                }
                photoHolder.thumb.callOnClick();
                // Returning true consumes the long press, so no second click fires when the finger
                // lifts.
                return true;
            }
        });
        photoHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The enabled flag is the single record of selection. getSelectedItems and
                // removeSelected read it later.
                item.setEnabled(b);
                if (b) {
                    photoHolder.thumb.setColorFilter(Color.parseColor("#AA000000"));
                    item.setEnabled(true);
                    return;
                }
                item.setEnabled(false);
                photoHolder.thumb.clearColorFilter();
            }
        });
        // This runs after the new listener is attached. If the box's state differs from the item's
        // flag, the listener fires and re-applies the matching tint. If the states already match,
        // the tint set above stands.
        photoHolder.checkBox.setChecked(item.isEnabled());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerType == viewType) {
            return new HeaderHolder(LayoutInflater.from(this.fragment.getContext()).inflate(LayoutIds.itemHeader, parent, false));
        }
        View view = LayoutInflater.from(this.fragment.getContext()).inflate(LayoutIds.itemMedia, parent, false);
        // Cell height is the parent width divided by the span count. For example, 1080 px with a
        // span count of 4 gives 270 px, which keeps cells roughly square.
        view.getLayoutParams().height = parent.getWidth() / LocalAlbumFragment.SPAN_COUNT;
        return new PhotoHolder(view);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView durationText;
        ImageView thumb;
        TextView titleText;

        PhotoHolder(View photoItemView) {
            super(photoItemView);
            this.thumb = (ImageView) photoItemView.findViewById(IdRes.thumb);
            this.checkBox = (CheckBox) photoItemView.findViewById(IdRes.checkBox);
            this.titleText = (TextView) photoItemView.findViewById(IdRes.title);
            this.durationText = (TextView) photoItemView.findViewById(IdRes.info);
            // The title row is shown only when LocaleConfig.showTitle is set.
            this.titleText.setVisibility(LocaleConfig.showTitle ? View.VISIBLE : View.GONE);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        HeaderHolder(View headerItemView) {
            super(headerItemView);
            this.headerText = (TextView) headerItemView.findViewById(IdRes.header);
        }
    }

    /**
     * Receives every media-type item in list order, along with the item that was tapped.
     */
    public interface SelectionListener {
        void onSelectionChanged(ArrayList<ImageOptions> arrayList, ImageOptions imageOptions);
    }
}
