/*
 * Binds remote videos from RemoteVideoFragment's static list into grid cells, with a video
 * placeholder shown while Glide loads the thumbnail from the dir, or from the file when the dir is
 * null. A play icon marks cached items. A tap opens RemoteShowVideoActivity at the bound position,
 * or flips the checkbox when in selection mode.
 */
package app.media;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.RemoteVideoFragment;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import com.bravetra.activity.RemoteShowVideoActivity;

import java.util.ArrayList;
import java.util.List;

import res.DefaultConfig;
import app.resources.IdRes;
import app.resources.LayoutIds;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    private Context context;
    private boolean selecting = false;
    private List<ImageOptions> selected;

    public VideoAdapter(Context context) {
        this.context = context;
        this.selected = new ArrayList();
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Removes any listener left on the recycled checkbox. No new one is attached in this
        // method.
        holder.checkBox.setOnCheckedChangeListener(null);
        final ImageOptions item = RemoteVideoFragment.getItems().get(position);
        if (LocaleConfig.showDate) {
            holder.nameText.setText(item.getUrl());
        }
        // The thumbnail accepts taps only when the item reports isVisible.
        holder.thumb.setEnabled(item.isVisible());
        if (item.getDir() != null) {
            Glide.with(this.context).load(item.getDir()).placeholder(DefaultConfig.videoPlaceholder).into(holder.thumb);
        } else {
            Glide.with(this.context).load(item.getFile()).placeholder(DefaultConfig.videoPlaceholder).into(holder.thumb);
        }
        ImageView imageView = holder.playIcon;
        // 0 and 8 are View.VISIBLE and View.GONE, so the play icon shows only for cached items.
        int visibility = 0;
        if (!item.isCached()) {
            visibility = 8;
        }
        imageView.setVisibility(visibility);
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (VideoAdapter.this.selecting) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    return;
                }
                // Uses the position captured when this row was bound.
                RemoteShowVideoActivity.launch(VideoAdapter.this.context, position);
            }
        };
        holder.thumb.setOnClickListener(clickListener);
        if (this.selecting) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Outside selection mode, binding clears the item's enabled flag, so stale selections
            // are dropped on redraw.
            item.setEnabled(false);
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int view_type) {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.itemRemoteVideo, parent, false);
        // For example, (1080 - 30) / 3 gives 350 px; remoteSpanCount must be nonzero.
        view.getLayoutParams().height = (parent.getWidth() - 30) / LocaleConfig.remoteSpanCount;
        return new VideoHolder(view);
    }

    @Override
    public int getItemCount() {
        // Re-read on every call from the fragment's static list, which onBindViewHolder also
        // indexes.
        return RemoteVideoFragment.getItems().size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView playIcon;
        /**
         * Receives the Glide-loaded preview and the tap that opens the video or toggles selection.
         */
        ImageView thumb;
        TextView nameText;

        VideoHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(IdRes.thumb);
            this.checkBox = (CheckBox) itemView.findViewById(IdRes.checkBox);
            this.playIcon = (ImageView) itemView.findViewById(IdRes.videoIcon);
            this.nameText = (TextView) itemView.findViewById(IdRes.info);
        }
    }
}
