/*
 * Shows a mixed list of date headers and video cells, chosen per row by each SelectedMedia's type,
 * and keeps its own selection list of video items. Tapping a video toggles it in that list,
 * redraws its tick and hands the whole list to the listener. setItems replaces the data and clears
 * the selection.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutIds;
import resources.ViewIds;

import model.SelectedMedia;

/**
 * The grid of SelectActivity: date headers and videos. A tap on a video selects or unselects it;
 * the selection keeps the order of the taps, which is the order of the clips in the editor.
 */
public class VideoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private final Context context;
    private List<SelectedMedia> items = new ArrayList<>();
    /**
     * Selection in tap order, matched with equals through contains and remove. getSelectedItems
     * and the listener receive this live list, not a copy.
     */
    private final ArrayList<SelectedMedia> selectedItems = new ArrayList<>();
    private SelectionListener selectionListener;

    public VideoSelectAdapter(Context context) {
        this.context = context;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItems(List<SelectedMedia> items) {
        this.items = items;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public List<SelectedMedia> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // getType must return TYPE_HEADER or TYPE_ITEM, and any value other than TYPE_HEADER
        // inflates a video cell.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            // ViewHolder is abstract, hence the empty anonymous subclass, and the header layout's
            // root must be a TextView for the cast in onBindViewHolder.
            return new RecyclerView.ViewHolder(inflater.inflate(LayoutIds.SELECT_VIDEO_HEADER, parent, false)) {
            };
        }
        return new ItemHolder(inflater.inflate(LayoutIds.SELECT_VIDEO_ITEM, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectedMedia media = items.get(position);
        if (!(holder instanceof ItemHolder)) {
            ((TextView) holder.itemView).setText(media.getDate());
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        Glide.with(context).load(media.getFile()).into(itemHolder.thumb);
        itemHolder.duration.setText(media.getDuration());
        itemHolder.check.setVisibility(selectedItems.contains(media) ? View.VISIBLE : View.GONE);
        itemHolder.itemView.setOnClickListener(v -> {
            // remove returns false when the media was not selected, so one tap removes it and the
            // next adds it. Tapping A, B, A leaves [B], and tapping A again gives [B, A].
            if (!selectedItems.remove(media)) {
                selectedItems.add(media);
            }
            // Redraws only this cell so its check mark follows the new state.
            notifyItemChanged(holder.getAdapterPosition());
            if (selectionListener != null) {
                selectionListener.onItemsChanged(selectedItems);
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;
        final ImageView check;

        ItemHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ViewIds.VIDEO_THUMB);
            duration = itemView.findViewById(ViewIds.VIDEO_DURATION);
            check = itemView.findViewById(ViewIds.VIDEO_CHECK);
        }
    }

    public interface SelectionListener {
        void onItemsChanged(List<SelectedMedia> selectedItems);
    }
}
