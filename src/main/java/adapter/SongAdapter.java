/*
 * Lists SongBean rows with the title on one line and the singer plus an mm:ss length on the next.
 * A row tap hands that row's song to the listener given at construction.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.resources.LayoutIds;
import resources.ViewIds;

import listener.SongSelectListener;
import model.SongBean;

/**
 * The songs of SelectLocalMusicActivity: title, then singer and length. A tap picks the song.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {
    private final Context context;
    private final SongSelectListener listener;
    private List<SongBean> songs = new ArrayList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    public SongAdapter(Context context, SongSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // UTC keeps a length from being shifted by the device's zone offset, so 185000 ms reads
        // 03:05.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setSongs(List<SongBean> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @NonNull
    @Override
    public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(context).inflate(LayoutIds.SONG_ITEM, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SongHolder holder, int position) {
        SongBean song = songs.get(position);
        holder.name.setText(song.getName());
        // The duration is read as milliseconds, and mm is the minute of the hour, so lengths of an
        // hour or more wrap: 3,700,000 ms shows 01:40.
        holder.info.setText(song.getSinger() + "  " + timeFormat.format(new Date(song.getDuration())));
        // The lambda captures this bind's song, and listener is called without a null check, so it
        // must be non-null.
        holder.itemView.setOnClickListener(v -> listener.onSongSelected(song));
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;

        SongHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.SONG_NAME);
            info = itemView.findViewById(ViewIds.SONG_INFO);
        }
    }
}
