/*
 * Shows a grid of ImageOptions entries in a RecyclerView, where each entry's getCount() picks
 * between a full-width title row and a square media cell. Selection lives on the entries
 * themselves through setEnabled and isEnabled. selectionMode decides whether checkboxes show and
 * whether a tap toggles a checkbox or reports the entry to the SelectionListener. The adapter
 * subscribes to StatusBroadcaster when built and reacts to unit 1; a long press outside selection
 * mode broadcasts that unit.
 */
package app.media;

import com.bumptech.glide.Glide;

import app.album.LocalVideoFragment;
import app.events.StatusBroadcaster;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemSelectionObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import res.DefaultConfig;
import app.resources.IdRes;
import app.resources.LayoutIds;

public class MediaAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSelectionObserver {

    /**
     * Compared against each entry's getCount(), so entries whose count is 2 are bound as title
     * rows. Both type fields are static and non-final, so a change affects every adapter instance.
     */
    public static int headerViewType = 2;
    /**
     * Left at Java's default of 0. Entries with count 0 are the ones setMediaSelected touches and
     * the ones handed to SelectionListener, but any count other than 2 is still inflated and bound
     * as a media cell.
     */
    public static int mediaViewType;

    /**
     * Called on a plain tap outside selection mode with every media entry in adapter order plus
     * the tapped entry, so the receiver can find the tapped one within the full list.
     */
    public interface SelectionListener {
        void onSelect(ArrayList<ImageOptions> items, ImageOptions item);
    }

    private Context context;
    private List<ImageOptions> items;
    private boolean selectionMode = false;

    private SelectionListener selectionListener;

    /**
     * Starting with an empty list makes getItemCount return 0 until setItems is called.
     */
    public MediaAdapter2(Context context) {
        this.context = context;
        this.items = new ArrayList<ImageOptions>();
        StatusBroadcaster.addListener(this);
    }

    /**
     * Keeps the caller's list itself, so removeSelected later removes entries from that same list.
     * notifyDataSetChanged rebinds every row.
     */
    public void setItems(List<ImageOptions> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (MediaAdapter2.headerViewType == viewType) {
            View root = LayoutInflater.from(this.context).inflate(LayoutIds.titleItemLayout, parent, false);
            TitleViewHolder viewHolder = new TitleViewHolder(root);
            return viewHolder;
        }

        // Height example: a parent 1080 px wide with a span count of 4 gives 270 px cells in
        // portrait, and a 1920 px landscape parent gives 1920 / 6 = 320 px. If the parent has not
        // been measured yet, its width is 0 and so is the cell height.
        View root = LayoutInflater.from(this.context).inflate(LayoutIds.mediaItemLayout, parent, false);

        // Square cells: the row width is shared by the span count, with two extra columns in landscape
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root.getLayoutParams().height = parent.getWidth() / (LocalVideoFragment.spanCount + 2);
        } else {
            root.getLayoutParams().height = parent.getWidth() / LocalVideoFragment.spanCount;
        }

        MediaViewHolder mediaViewHolder = new MediaViewHolder(root);
        return mediaViewHolder;
    }

    @Override
    public void onSelectionChanged(int unit, boolean enabled) {
        if (1 == unit) {
            this.selectionMode = enabled;

            for (ImageOptions item : this.items) {
                item.setEnabled(false);
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * An explicit Iterator lets entries be removed during the walk without
     * ConcurrentModificationException. Only the list changes here; no notify call is made.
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
     * Returns a new list in adapter order holding every enabled entry, whatever its view type.
     */
    public List<ImageOptions> getSelected() {
        List<ImageOptions> selected = new ArrayList<>();
        for (ImageOptions item : this.items) {
            if (item.isEnabled()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Title rows are left alone. Rows bound while selectionMode is false are reset to unselected,
     * so the marks only stay on screen in selection mode.
     */
    public void setMediaSelected(boolean ok) {
        for (ImageOptions item : this.items) {
            if (item.getCount() == MediaAdapter2.mediaViewType) {
                item.setEnabled(ok);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final ImageOptions option = this.items.get(position);

        // Title rows only get the header colour and their title; they have no click or selection
        // handling.
        if (this.getItemViewType(position) == MediaAdapter2.headerViewType) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            titleViewHolder.label.setTextColor(LocaleConfig.headerTextColor);
            titleViewHolder.label.setText(option.getTitle());
            return;
        }

        final MediaViewHolder mediaViewHolder = (MediaViewHolder) viewHolder;

        // A recycled holder may still carry the previous entry's listener. Clearing it first keeps
        // checkbox changes made during rebinding from writing into that old entry.
        mediaViewHolder.checkBox.setOnCheckedChangeListener(null);


        mediaViewHolder.thumbnail.clearColorFilter();

        if (LocaleConfig.showDate) {
            // With showDate off the title is not set, so it keeps whatever text the recycled
            // holder had.
            mediaViewHolder.title.setText(option.getUrl());
        }

        Glide.with(this.context)
                .load(option.getFile())
                .placeholder(DefaultConfig.placeholder)
                .into(mediaViewHolder.thumbnail);

        mediaViewHolder.subtitle.setText(option.getAuthor());

        // Outside selection mode each bound entry is reset to unselected, so its thumbnail is
        // drawn undimmed.
        if (this.selectionMode) {
            mediaViewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            mediaViewHolder.checkBox.setVisibility(View.GONE);
            option.setEnabled(false);
        }


        // A semi-transparent black filter dims selected thumbnails; the checkbox listener applies
        // the same filter when the state changes.
        if (option.isEnabled()) {
            mediaViewHolder.thumbnail.setColorFilter(Color.parseColor("#AA000000"));
        } else {
            mediaViewHolder.thumbnail.clearColorFilter();
        }

        mediaViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap only flips the checkbox, and the checkbox listener then
                // updates the entry and the filter.
                if (MediaAdapter2.this.selectionMode) {
                    mediaViewHolder.checkBox.setChecked(!mediaViewHolder.checkBox.isChecked());
                } else {
                    // The list leaves out title rows, so positions in it differ from adapter
                    // positions.
                    ArrayList<ImageOptions> selected = new ArrayList<>();
                    for (ImageOptions item : MediaAdapter2.this.items) {
                        if (item.getCount() == MediaAdapter2.mediaViewType) {
                            selected.add(item);
                        }
                    }

                    if (MediaAdapter2.this.selectionListener != null) {
                        MediaAdapter2.this.selectionListener.onSelect(selected, option);
                    }
                }
            }
        });

        mediaViewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press switches every observer into selection mode first
                if (!MediaAdapter2.this.selectionMode) {
                    StatusBroadcaster.broadcastState(1, true);
                }
                // Reuses the tap path. If selectionMode is true by then, the item is toggled;
                // otherwise it goes to the SelectionListener like a tap. Returning true consumes
                // the press, so no separate click follows.
                mediaViewHolder.thumbnail.callOnClick();
                return true;
            }
        });

        mediaViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the checked state on the entry and matches the filter to it. The
                // setEnabled calls inside each branch write the same value again.
                option.setEnabled(isChecked);

                if (isChecked) {
                    mediaViewHolder.thumbnail.setColorFilter(Color.parseColor("#AA000000"));
                    option.setEnabled(true);
                } else {
                    mediaViewHolder.thumbnail.clearColorFilter();
                    option.setEnabled(false);
                }

            }
        });

        // Runs after the new listener is attached, so when the state differs from what the
        // recycled checkbox held, the listener keeps the entry and the filter in step.
        mediaViewHolder.checkBox.setChecked(option.isEnabled());
    }


    static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        TitleViewHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(IdRes.labelView);
        }
    }

    /**
     * Caches the four child views of a media cell so binding does not repeat findViewById.
     */
    static class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CheckBox checkBox;
        public TextView title;
        public TextView subtitle;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(IdRes.thumbnailView);
            checkBox = (CheckBox) itemView.findViewById(IdRes.checkBoxView);
            subtitle = (TextView) itemView.findViewById(IdRes.subtitleView);
            title = (TextView) itemView.findViewById(IdRes.titleView);
        }
    }

}
