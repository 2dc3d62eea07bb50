/*
 * Keeps two parallel lists: the paths shown and, for each path, the index it had in the list last
 * passed to setData. A delete removes the same position from both lists, so later items keep their
 * original slot after earlier ones are removed. The event carries that slot, not the current
 * position.
 */
package r8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sj.baselibrary.model.EventMessage;
import com.valdelix.macrochip.sj.de.gps.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the picked photos and videos. Removing one posts EventMessage 700 with the index
 * the item had in the picked list, which is the slot its upload token went to.
 */
public class MediaPreviewAdapter extends RecyclerView.Adapter<MediaPreviewAdapter.PreviewHolder> {
    private final Context context;
    private final List<String> paths = new ArrayList<>();
    /**
     * slots.get(i) is the original index of paths.get(i). Both lists must change together to stay
     * aligned.
     */
    private final List<Integer> slots = new ArrayList<>();

    public MediaPreviewAdapter(Context context, List<String> paths) {
        this.context = context;
        setData(paths);
    }

    /**
     * Copies the list and numbers slots from zero, which discards earlier deletions. A null list
     * gives an empty adapter.
     */
    public void setData(List<String> data) {
        paths.clear();
        slots.clear();
        if (data != null) {
            paths.addAll(data);
            for (int i = 0; i < data.size(); i++) {
                slots.add(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(final PreviewHolder holder, int position) {
        Glide.with(context).load(paths.get(position)).into(holder.image);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live position, since deletions shift items without rebinding them. For
                // example, with slots [0,1,2], deleting position 0 leaves [1,2], and the item
                // bound at 2 now removes position 1, sending slot 2.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                paths.remove(pos);
                EventMessage message = new EventMessage(700);
                // The int argument selects remove(int), which drops by position and returns the
                // stored slot.
                message.data = slots.remove(pos);
                notifyItemRemoved(pos);
                EventBus.getDefault().post(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class PreviewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View delete;

        PreviewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.preview_iv);
            delete = itemView.findViewById(R.id.preview_delete);
        }
    }
}
