/*
 * Binds each EditorItem of a caller-supplied list to an EditorItemView row, giving the view its
 * item, three frames, its checked state and the shared cut listener on every bind. The list is
 * held by reference, so changes to it show only after a notify call on this adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.videoeditor.widget.EditorItemView;

import java.util.List;

import app.resources.LayoutIds;

import model.EditorItem;

/**
 * The editor's clips, one EditorItemView each: frames at 1/4, 1/2 and 3/4 of the clip, trim
 * handles, and the playing clip checked.
 */
public class EditorItemAdapter extends RecyclerView.Adapter<EditorItemAdapter.ItemHolder> {
    private final List<EditorItem> items;
    private final EditorItemView.CutListener cutListener;

    public EditorItemAdapter(List<EditorItem> items, EditorItemView.CutListener cutListener) {
        this.items = items;
        this.cutListener = cutListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's root must be an EditorItemView, or this cast throws.
        return new ItemHolder((EditorItemView) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.EDITOR_ITEM_ROW, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        EditorItem item = items.get(position);
        holder.view.setItemBean(item);
        // Passes frames 0, 2 and 1 in that order, so getFrames() must hold at least three entries.
        holder.view.setThumbnails(item.getFrames()[0], item.getFrames()[2], item.getFrames()[1]);
        holder.view.setChecked(item.isSelected());
        // Set again on each bind, like the fields above, because a recycled view may have served
        // another item.
        holder.view.setOnCutListener(cutListener);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final EditorItemView view;

        ItemHolder(EditorItemView view) {
            super(view);
            this.view = view;
        }
    }
}
