/*
 * Binds remote photos into grid cells, reading each row from the static list in FendeTroFragment
 * on every call. Thumbnails are loaded with Glide from the dir when present, otherwise from the
 * file. In selection mode a tap flips the checkbox, and its listener keeps the item's enabled
 * flag, the dark tint and the selected list in step. Outside selection mode a tap opens
 * RemoteShowPhotoActivity at that position, and binding clears the item's flag.
 */
package app.media;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.FendeTroFragment;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import com.bravetra.activity.RemoteShowPhotoActivity;

import java.util.ArrayList;
import java.util.List;

import app.resources.IdRes;
import app.resources.LayoutIds;

/**
 * Reads its rows straight from FendeTroFragment.getPhotos() on each call. selected mirrors the
 * items whose enabled flag is set.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private Context context;
    private boolean selecting = false;
    /**
     * Holds each item at most once, because every add is guarded by contains. Lookups go through
     * ArrayList, so they depend on ImageOptions equality.
     */
    private List<ImageOptions> selected;

    public PhotoAdapter(Context context) {
        this.context = context;
        this.selected = new ArrayList();
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder,  int position) {
        // Detaches the previous binding's listener so the checkbox state set at the end of this
        // method reaches only the current item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.thumb.clearColorFilter();
        // Indexes the same static list that getItemCount sizes, so the two must stay in step
        // between notifications.
        final ImageOptions item = FendeTroFragment.getPhotos().get(position);
        if (LocaleConfig.showDate) {
            holder.nameText.setText(item.getUrl());
        }
        // The thumbnail accepts taps only when the item reports isVisible.
        holder.thumb.setEnabled(item.isVisible());
        // The dir is preferred here, whereas the pager adapters try the file first.
        if (item.getDir() != null) {
            Glide.with(this.context).load(item.getDir()).into(holder.thumb);
        } else {
            Glide.with(this.context).load(item.getFile()).into(holder.thumb);
        }
        // The video icon is shown only for items that report isCached.
        holder.videoIcon.setVisibility(item.isCached() ? View.VISIBLE : View.GONE);
        if (this.selecting) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Rebinding outside selection mode clears the item's flag, so selections drop away as
            // rows are redrawn.
            item.setEnabled(false);
        }
        // The selected list is reconciled on every bind. An enabled item is added if missing, and
        // any other item is removed.
        if (item.isEnabled()) {
            holder.thumb.setColorFilter(Color.parseColor("#AA000000"));
            if (!this.selected.contains(item)) {
                this.selected.add(item);
            }
        } else {
            this.selected.remove(item);
            holder.thumb.clearColorFilter();
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (PhotoAdapter.this.selecting) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    return;
                }
                // Opens the viewer with the position captured by this binding.
                RemoteShowPhotoActivity.start(PhotoAdapter.this.context, position);
            }
        };
        holder.thumb.setOnClickListener(clickListener);
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                if (PhotoAdapter.this.selecting) {
                }
                // A long press behaves exactly like a tap, and returning true stops a second click
                // from firing.
                holder.thumb.callOnClick();
                return true;
            }
        };
        holder.thumb.setOnLongClickListener(longClickListener);
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.setEnabled(b);
                if (b) {
                    holder.thumb.setColorFilter(Color.parseColor("#AA000000"));
                    if (!PhotoAdapter.this.selected.contains(item)) {
                        PhotoAdapter.this.selected.add(item);
                        return;
                    }
                    return;
                }
                PhotoAdapter.this.selected.remove(item);
                holder.thumb.clearColorFilter();
            }
        };
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
        // This runs last, so a state change fires the listener just attached, which updates the
        // tint and the selected list for this item.
        holder.checkBox.setChecked(item.isEnabled());
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int view_type) {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.itemRemotePhoto, parent, false);
        // For example, (1080 - 30) / 3 gives 350 px. remoteSpanCount must be nonzero or this divides by
        // zero.
        view.getLayoutParams().height = (parent.getWidth() - 30) / LocaleConfig.remoteSpanCount;
        return new PhotoHolder(view);
    }

    @Override
    public int getItemCount() {
        // Re-read on every call, so the count follows the fragment's static list.
        return FendeTroFragment.getPhotos().size();
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView thumb;
        /**
         * Shows the item's url when LocaleConfig.showDate is set.
         */
        TextView nameText;
        ImageView videoIcon;

        PhotoHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(IdRes.thumb);
            this.checkBox = (CheckBox) itemView.findViewById(IdRes.checkBox);
            this.videoIcon = (ImageView) itemView.findViewById(IdRes.videoIcon);
            this.nameText = (TextView) itemView.findViewById(IdRes.info);
        }
    }
}
