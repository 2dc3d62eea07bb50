/*
 * Shows music entries as rows and lets a tap on a row's icon both preview the track and mark it as
 * the only selected entry. onBindViewHolder paints each row from its item's selected flag and
 * installs the click handler. That handler replaces the adapter's single MediaPlayer, rewrites the
 * selected flags across the whole list, reports the tapped item to the listener and rebinds every
 * row. stopPlayback lets the owner end a preview from outside.
 */
package com.sj.baselibrary.music;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import media.MusicItem;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    /**
     * Held by reference, not copied, so selection flags written here are visible to whoever passed
     * the list in.
     */
    private List<MusicItem> musicList;
    private Context context;
    /**
     * At most one preview plays at a time; null when nothing is playing.
     */
    private MediaPlayer player;
    private SelectMusicView.OnSelectListener selectListener;

    public MusicAdapter(Context context) {
        this.context = context;
        musicList = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        MusicItem item = musicList.get(position);
        holder.titleView.setText(item.getTitle());
        holder.iconView.setImageResource(item.getIconRes());
        holder.durationView.setText(item.getDurationText());
        if (item.isSelected()) {
            holder.iconView.setBackgroundResource(DrawableRes.bg_music_selected);
            holder.titleView.setTextColor(Color.parseColor("#1e94db"));
        } else {
            // Rows are recycled, so the unselected branch must clear the background and reset the
            // color, or a reused row would keep the highlight.
            holder.iconView.setBackgroundResource(0);
            holder.titleView.setTextColor(Color.WHITE);
        }

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the old player first means tapping another row cuts over at once
                // instead of playing two tracks together.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                // Items without a path, such as the no-music entry, only stop the current preview
                // and still become selected.
                if (item.getPath() != null) {
                    player = new MediaPlayer();
                    try {
                        player.setDataSource(item.getPath());
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Releasing and clearing here leaves no half-initialised player for the
                        // next tap or stopPlayback to stop.
                        player.release();
                        player = null;
                    }
                }

                // Clearing every flag before setting one keeps exactly one item selected;
                // notifyDataSetChanged then repaints all rows, since the previously selected row
                // may be anywhere in the list.
                for (MusicItem music : musicList) {
                    music.setSelected(false);
                }
                item.setSelected(true);
                if (selectListener != null) selectListener.onSelect(item);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_music, parent, false);
        return new MusicViewHolder(view);
    }

    public void setMusicList(List<MusicItem> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void setOnSelectListener(SelectMusicView.OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, durationView;
        ImageView iconView;

        private MusicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.item_title);
            iconView = itemView.findViewById(IdRes.item_icon);
            durationView = itemView.findViewById(IdRes.item_duration);
        }
    }

    /**
     * Does nothing when no preview is playing, so it can be called on every hide.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
