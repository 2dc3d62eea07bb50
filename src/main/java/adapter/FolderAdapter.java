/*
 * Lists image folders as rows that show a cover, the name with its image count, and a highlight on
 * the selected index. A null folder list becomes an empty one, and setFolders also moves the
 * highlight back to row 0. A row tap reports the row's current position to the listener, which
 * decides whether to call setSelected.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Folder;

import com.valdelix.macrochip.sj.de.gps.R;

import core.AppConfig;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** The image selector's album list: cover, name and count of each folder; the chosen one is marked. */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    private final Context context;
    private List<Folder> folders;
    /**
     * Index of the highlighted row, compared with each bound position, so a value outside the list
     * highlights nothing.
     */
    private int selected;
    private OnFolderClickListener listener;

    public interface OnFolderClickListener {
        void onFolderSelected(int position);
    }

    public FolderAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders == null ? new ArrayList<Folder>() : folders;
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders == null ? new ArrayList<Folder>() : folders;
        selected = 0;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public Folder getFolder(int position) {
        return folders.get(position);
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.item_selector_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, int position) {
        Folder folder = folders.get(position);
        // A folder with a null image list counts as 0; a folder named Camera holding 12 images
        // reads "Camera (12)".
        int count = folder.images == null ? 0 : folder.images.size();
        holder.name.setText(folder.name + " (" + count + ")");
        holder.itemView.setBackgroundColor(position == selected ? Color.DKGRAY : Color.BLACK);
        // The cover is the folder's first image, center-cropped to the configured thumbnail size,
        // and an empty folder loads no cover.
        if (count > 0) {
            AppConfig config = AppConfig.getInstance();
            Glide.with(context).load(folder.images.get(0).path)
                    .override(config.thumbnailWidth, config.thumbnailHeight).centerCrop().into(holder.cover);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the listener gets the row's
                    // position after any later inserts or removals, not the one from this bind.
                    listener.onFolderSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;

        FolderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.folder_cover);
            name = itemView.findViewById(R.id.folder_name);
        }
    }
}
