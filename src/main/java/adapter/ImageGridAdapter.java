/*
 * Shows a grid of images whose ticks mirror the shared SelectionManager and routes taps to three
 * optional listeners. The adapter itself never changes the selection. A tick tap hands the
 * checkbox and its position to OnCheckListener. A thumbnail tap goes to OnSelectListener in
 * single-select mode and to OnPreviewListener otherwise, with the mode read from AppConfig at tap
 * time. setImages replaces the list and redraws every cell.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageItem;

import com.valdelix.macrochip.sj.de.gps.R;

import core.AppConfig;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.alrovik.image.select.weight.SuperCheckBox;

import util.SelectionManager;

/**
 * The image selector's grid. Each cell shows a thumbnail and a tick that follows the selection.
 * A tap on the tick is passed to OnCheckListener; a tap on the image opens the preview when
 * several may be picked and picks it when only one may.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {
    /**
     * Never null, because the constructor and setImages both swap a null argument for an empty
     * list.
     */
    private List<ImageItem> images;
    private final RecyclerView recyclerView;
    private final SelectionManager selectionManager;
    private OnPreviewListener previewListener;
    private OnSelectListener selectListener;
    /**
     * Each listener is optional, and a tap with no listener set does nothing.
     */
    private OnCheckListener checkListener;

    public interface OnPreviewListener {
        void openPreview(int position);
    }

    public interface OnSelectListener {
        void onSelectClicked(int position);
    }

    public interface OnCheckListener {
        void onCheckBoxClicked(SuperCheckBox checkBox, int position);
    }

    public ImageGridAdapter(List<ImageItem> images, RecyclerView recyclerView, SelectionManager selectionManager) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        this.recyclerView = recyclerView;
        this.selectionManager = selectionManager;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        previewListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return images;
    }

    /**
     * Returns the same list as getImages, not a copy, so changes to it alter the grid's data
     * without a redraw.
     */
    public List<ImageItem> getItems() {
        return images;
    }

    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_selector_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        ImageItem item = images.get(position);
        AppConfig config = AppConfig.getInstance();
        // Loads at the configured thumbnail size, center-cropped, so each cell decodes a small
        // bitmap instead of the full image.
        Glide.with(holder.thumb.getContext()).load(item.path)
                .override(config.thumbnailWidth, config.thumbnailHeight).centerCrop().into(holder.thumb);
        // The tick is set from the selection on every bind, so a recycled cell does not keep
        // another image's state.
        holder.checkBox.setChecked(selectionManager.isSelected(item));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // The position is read at click time, so it matches the cell's current place
                    // in the list.
                    checkListener.onCheckBoxClicked(holder.checkBox, holder.getAdapterPosition());
                }
            }
        });
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-select mode is read from AppConfig at each tap, so a mode change takes
                // effect without rebinding.
                if (AppConfig.getInstance().isSingleSelect()) {
                    if (selectListener != null) {
                        selectListener.onSelectClicked(holder.getAdapterPosition());
                    }
                } else if (previewListener != null) {
                    previewListener.openPreview(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        SuperCheckBox checkBox;

        ImageHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.grid_thumb);
            checkBox = itemView.findViewById(R.id.grid_check);
        }
    }
}
