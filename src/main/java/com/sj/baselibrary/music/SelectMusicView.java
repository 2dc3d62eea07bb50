/*
 * Horizontal picker that lists the audio files of the app's music folder, led by an entry meaning
 * no music. The first time the view becomes visible, loadMusic scans the folder on a background
 * thread. It builds one item per file with a title, icon and duration, then posts the list to a
 * Handler that hands it to the MusicAdapter on the thread that built the view. Hiding the view
 * with GONE stops any preview the adapter is playing, and selection callbacks pass straight
 * through to the adapter.
 */
package com.sj.baselibrary.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.music.MusicFiles;
import media.MusicItem;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class SelectMusicView extends LinearLayout {
    //播放类型标签
    private RecyclerView recyclerView;
    /**
     * Stays null until a load has been delivered; onVisibilityChanged relies on that to load only
     * once.
     */
    private List<MusicItem> musicList;
    private MusicAdapter adapter;
    /**
     * Created with the constructing thread's looper, so the list built on the worker thread is
     * installed in the adapter on that thread. Message code 0 carries the finished list.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                musicList = (List<MusicItem>) msg.obj;
                adapter.setMusicList(musicList);
            }
        }
    };

    public SelectMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), LayoutIds.view_select_music, this);
        recyclerView = findViewById(IdRes.music_list);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new MusicAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The close control only hides the view; the GONE transition then stops preview playback
        // in onVisibilityChanged.
        findViewById(IdRes.select_music_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    private void loadMusic() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File file = MusicFiles.getMusicDir(getContext());
                // If the folder is missing, nothing is posted and musicList stays null, so the
                // scan runs again the next time the view is shown.
                if (file.exists()) {
                    File[] files = file.listFiles();
                    List<MusicItem> musicItems = new ArrayList<>();

                    //第一项：不使用音乐
                    MusicItem item = new MusicItem();
                    // The first entry has no path and starts selected. MusicAdapter's tap handler
                    // only stops playback for it, and MusicPlayerView checks its path to clear the
                    // selection.
                    item.setTitle(getResources().getString(ResourceIds.music_none));
                    item.setIconRes(DrawableRes.ic_music_none);
                    item.setSelected(true);
                    musicItems.add(item);

                    for (File f : files) {
                        item = new MusicItem();
                        // The file name without .m4a is the key for both the title and icon
                        // lookups; names outside the known set get an empty title and icon 0.
                        String title = f.getName().replace(".m4a", "");
                        item.setTitle(getCategoryTitle(title));
                        item.setIconRes(getCategoryIcon(title));
                        item.setPath(f.getAbsolutePath());
                        // This stands when reading the metadata throws or finds no duration. It is
                        // 1 ms, which formats as "00:00".
                        String contentTime = "1";
                        // A fresh retriever is used for each file and released in finally even
                        // when reading fails.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(f.getAbsolutePath());
                            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (duration != null) contentTime = duration;
                        } catch (Exception e) {
                        } finally {
                            try {
                                mediaMetadataRetriever.release();
                            } catch (Exception e) {
                            }
                        }
                        // Duration is parsed as milliseconds and also stored preformatted, e.g.
                        // 185000 becomes "03:05".
                        item.setDuration(Long.valueOf(contentTime));
                        item.setDurationText(formatDuration(item.getDuration()));
                        musicItems.add(item);
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = musicItems;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Returns 0 for any name not listed, and MusicAdapter passes that value straight to
     * setImageResource.
     */
    public int getCategoryIcon(String cat) {
        switch (cat) {
            case "回忆":
                return DrawableRes.ic_music_memory;
            case "爱恋":
                return DrawableRes.ic_music_love;
            case "日落":
                return DrawableRes.ic_music_sunset;
            case "积极":
                return DrawableRes.ic_music_positive;
            case "动感":
                return DrawableRes.ic_music_dynamic;
            case "运动":
                return DrawableRes.ic_music_sport;
            case "时尚":
                return DrawableRes.ic_music_fashion;
            case "振奋":
                return DrawableRes.ic_music_uplifting;
            case "史诗":
                return DrawableRes.ic_music_epic;
            case "震撼":
                return DrawableRes.ic_music_shock;
        }
        return 0;
    }

    /**
     * Uses the same keys as getCategoryIcon and returns the empty string for any other name.
     */
    public String getCategoryTitle(String cat) {
        switch (cat) {
            case "回忆":
                return getResources().getString(ResourceIds.music_memory);
            case "爱恋":
                return getResources().getString(ResourceIds.music_love);
            case "日落":
                return getResources().getString(ResourceIds.music_sunset);
            case "积极":
                return getResources().getString(ResourceIds.music_positive);
            case "动感":
                return getResources().getString(ResourceIds.music_dynamic);
            case "运动":
                return getResources().getString(ResourceIds.music_sport);
            case "时尚":
                return getResources().getString(ResourceIds.music_fashion);
            case "振奋":
                return getResources().getString(ResourceIds.music_uplifting);
            case "史诗":
                return getResources().getString(ResourceIds.music_epic);
            case "震撼":
                return getResources().getString(ResourceIds.music_shock);
        }
        return "";
    }

    /**
     * Treats the milliseconds as an instant after the epoch and formats it in UTC, so no zone
     * offset is added. Only minutes within the hour show: 3,725,000 ms (1 h 2 min 5 s) prints as
     * "02:05".
     */
    public String formatDuration(long duration) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        //时长不受时区影响
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(duration);
        return simpleDateFormat.format(date);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor changes visibility, so showing a parent can
        // trigger the first load too.
        if (visibility == VISIBLE) {
            if (musicList == null) loadMusic();
        } else if (visibility == GONE) {
            // The null check covers calls made before the constructor has assigned the adapter.
            if (adapter != null) adapter.stopPlayback();
        }
    }

    /**
     * Forwards to the adapter, so the listener receives each tapped item, including the no-music
     * entry.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        adapter.setOnSelectListener(listener);
    }

    public interface OnSelectListener {
        void onSelect(MusicItem musicItem);
    }
}
