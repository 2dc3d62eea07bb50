/*
 * Plays a list of chosen video clips back to back as one trimmed sequence, with optional
 * background music, and hands the edit list to SaveActivity for export. onCreate builds
 * editorItems from the "SELECTED" extra by reading each file's duration and grabbing thumbnails,
 * then calls findViews, setupListeners and updateTotalDuration in that order. editorItems and
 * currentIndex are the shared state. The index is advanced by completion callbacks and by
 * progressUpdater, which polls the VideoView on the main handler. Seek-bar moves map the global
 * time back to a clip and an offset. A separate MediaPlayer for music is started, paused and
 * seeked alongside the video.
 */
package com.valdelix.videoeditor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.log.Logger;

import com.valdelix.videoeditor.widget.CustomProgressBar;
import com.valdelix.videoeditor.widget.CustomRecyclerView;
import com.valdelix.videoeditor.widget.EditorItemView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import adapter.EditorItemAdapter;

import resources.DrawableIds;
import app.resources.LayoutIds;
import res.StringIds;
import resources.ViewIds;

import model.EditorItem;
import bean.SaveOpusBean;
import model.SelectedMedia;
import model.SongBean;

import utils.AnimationUtils;

public class EditorActivity extends AppCompatActivity implements EditorItemView.CutListener, CustomProgressBar.SeekListener {

    /**
     * Wires every control. It must run after findViews, because it dereferences the view fields
     * that findViews assigns.
     */
    private void setupListeners() {
        progressBar.setOnSeekBarChangeListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(EditorActivity.this)
                        .setMessage(StringIds.exitConfirm)
                        .setPositiveButton(StringIds.confirm, (dialog, which) -> {
                            finish();
                        })
                        .setNegativeButton(StringIds.cancel, null)
                        .show();
            }
        });

        // A clip that plays to the end of its file also advances to the next clip, in addition to
        // the endTime check in progressUpdater.
        videoView.setOnCompletionListener(this::onPlaybackCompleted);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Every setVideoPath prepares again, so the mute state is reapplied for each clip.
                if (!volumeOn) {
                    mp.setVolume(0f, 0f);
                }
                // Kept for the volume button, which does nothing while this is null. playNext
                // clears it between clips.
                videoPlayer = mp;
                // progressUpdater reposts itself indefinitely, so it is only started when the
                // first clip prepares. Removing pending callbacks first stops a second loop from
                // starting when clip 0 is prepared again, as happens after resetPlayback.
                if (currentIndex == 0) {
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 100);
                }
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    AnimationUtils.stopRotate();
                    playIcon.setAlpha(1f);
                    playIcon.setImageResource(DrawableIds.play);

                    if (musicPlayer != null) {
                        musicPlayer.pause();
                        openPanelButton.clearAnimation();
                    }
                } else {
                    // currentIndex equals the list size only after playNext has run past the last
                    // clip, so a tap at that point restarts the whole sequence from clip 0.
                    if (currentIndex == editorItems.size()) {
                        // 已经播放完成，再次播放需要重置进度
                        resetPlayback();
                    } else {
                        videoView.start();
                        if (musicPlayer != null) {
                            musicPlayer.start();
                            Animation rotateAnimation = AnimationUtils.createRotateAnimation();
                            openPanelButton.startAnimation(rotateAnimation);
                        }
                    }
                    playIcon.setImageResource(DrawableIds.pause);
                    AnimationUtils.startRotate(playIcon);
                }
            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalDuration is in milliseconds, so sequences longer than 301000 ms (5 min 1 s)
                // are refused before any save object is built.
                if (totalDuration > 301000) {
                    Toast.makeText(EditorActivity.this, StringIds.durationTooLong, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Step 1 -- 创建保存对象
                SaveOpusBean saveBean = new SaveOpusBean();

                // Step 2 -- 设置背景音乐
                saveBean.setSongBean(currentSong);

                // Step 3 -- 设置音量状态
                saveBean.setVolumeOn(volumeOn);

                // Step 4 -- 设置视频片段
                List<SaveOpusBean.OpusItem> items = new ArrayList<>();
                // Each entry carries the full file duration plus the trimmed start and end times,
                // so the save step receives the cut ranges rather than already-cut files.
                for (EditorItem item : editorItems) {
                    SaveOpusBean.OpusItem opusItem = new SaveOpusBean.OpusItem();
                    opusItem.setPath(item.getFile());
                    opusItem.setDuration(item.getDuration());
                    opusItem.setStartTime(item.getStartTime());
                    opusItem.setEndTime(item.getEndTime());
                    items.add(opusItem);
                }
                saveBean.setItems(items);

                // Step 5 -- 启动保存
                Intent intent = new Intent(EditorActivity.this, SaveActivity.class);
                intent.putExtra("SAVE_OPUS_BEAN", saveBean);
                // Request code 1001 is matched in onActivityResult, which closes this activity
                // when the save screen returns 200.
                startActivityForResult(intent, 1001);
            }
        });

        openPanelButton.setOnClickListener(this::showPanel);

        addMusicButton.setOnClickListener(this::openMusicPicker);

        closePanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPanelButton.setVisibility(View.VISIBLE);
                panelLayout.setVisibility(View.GONE);
            }
        });

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is ignored while no clip is prepared, so volumeOn never changes
                // without also being applied to a player.
                if (videoPlayer != null) {
                    volumeOn = !volumeOn;
                    if (volumeOn) {
                        volumeButton.setImageResource(DrawableIds.volumeOn);
                        videoPlayer.setVolume(1f, 1f);
                    } else {
                        volumeButton.setImageResource(DrawableIds.volumeOff);
                        videoPlayer.setVolume(0f, 0f);
                    }
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the chosen song and frees its player; the panel is then closed by running
                // the close button's own listener.
                currentSong = null;
                if (musicPlayer != null) {
                    musicPlayer.release();
                    musicPlayer = null;
                }
                openPanelButton.clearAnimation();
                closePanelButton.callOnClick();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EditorActivity.this, StringIds.helpMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Besides looking up views, this builds the adapter over the same editorItems list, so
     * setSelected changes appear after notifyDataSetChanged. It also starts playback through
     * resetPlayback, so the list must already be filled; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private void findViews() {
        recyclerView = findViewById(ViewIds.recyclerView);
        currentTimeText = findViewById(ViewIds.currentTime);
        totalTimeText = findViewById(ViewIds.totalTime);
        progressBar = findViewById(ViewIds.progressBar);
        playIcon = findViewById(ViewIds.playIcon);
        videoView = findViewById(ViewIds.videoView);
        exportButton = findViewById(ViewIds.exportButton);
        backButton = findViewById(ViewIds.backButton);
        openPanelButton = findViewById(ViewIds.openPanelButton);
        panelLayout = findViewById(ViewIds.panelLayout);
        addMusicButton = findViewById(ViewIds.addMusicButton);
        closePanelButton = findViewById(ViewIds.closePanelButton);
        volumeButton = findViewById(ViewIds.volumeButton);
        resetButton = findViewById(ViewIds.resetButton);
        helpButton = findViewById(ViewIds.helpButton);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        editorAdapter = new EditorItemAdapter(editorItems, this);
        recyclerView.setAdapter(editorAdapter);

        resetPlayback();
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        Logger.log("---playNext-----");
        playNext();
    }

    private void showPanel(View v) {
        openPanelButton.setVisibility(View.GONE);
        panelLayout.setVisibility(View.VISIBLE);
    }

    private void openMusicPicker(View v) {
        Intent intent = new Intent(EditorActivity.this, SelectLocalMusicActivity.class);
        startActivityForResult(intent, 1000);
        closePanelButton.callOnClick();
    }

    /**
     * suspend frees the current clip's player, and videoPlayer stays null until the next
     * onPrepared. Past the last clip, currentIndex is left equal to the list size, the music is
     * paused without being rewound, and the play icon is shown.
     */
    private void playNext() {
        videoView.suspend();
        videoPlayer = null;
        currentIndex++;
        if (currentIndex >= editorItems.size()) {
            Logger.log("全部播放完成");
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            openPanelButton.clearAnimation();
            AnimationUtils.stopRotate();
            playIcon.setAlpha(1f);
            playIcon.setImageResource(DrawableIds.play);
        } else {
            videoView.setVideoPath(editorItems.get(currentIndex).getFile().getAbsolutePath());
            // Seeking to startTime skips the trimmed head of the clip.
            videoView.seekTo(editorItems.get(currentIndex).getStartTime());
            Logger.log(editorItems.get(currentIndex));
            videoView.start();
        }
        refreshItemStates();
    }

    /**
     * Restarts the sequence from clip 0 at its trimmed start and rewinds music to 0, so video time
     * and music time begin together.
     */
    private void resetPlayback() {
        playIcon.setImageResource(DrawableIds.pause);
        AnimationUtils.startRotate(playIcon);
        currentIndex = 0;
        videoView.setVideoPath(editorItems.get(0).getFile().getAbsolutePath());
        videoView.seekTo(editorItems.get(currentIndex).getStartTime());
        videoView.start();
        if (musicPlayer != null) {
            musicPlayer.seekTo(0);
            musicPlayer.start();
            Animation rotateAnimation = AnimationUtils.createRotateAnimation();
            openPanelButton.startAnimation(rotateAnimation);
        }
        refreshItemStates();
    }

    /**
     * Marks only the current clip as selected; when currentIndex equals the list size, no item is
     * selected.
     */
    private void refreshItemStates() {
        for (int i = 0; i < editorItems.size(); i++) {
            editorItems.get(i).setSelected(i == currentIndex);
        }
        editorAdapter.notifyDataSetChanged();
    }

    /**
     * Order is playback order. The same final list is shared with the adapter and the progress
     * bar.
     */
    private final List<EditorItem> editorItems = new ArrayList<>();
    private EditorItemAdapter editorAdapter;

    private CustomRecyclerView recyclerView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private CustomProgressBar progressBar;
    private ImageView playIcon;
    private VideoView videoView;
    private TextView exportButton;
    private ImageButton backButton;

    /**
     * Ranges from 0 to editorItems.size(); the upper value means the whole sequence has finished.
     */
    private int currentIndex = 0;
    private MediaPlayer musicPlayer;
    private MediaPlayer videoPlayer;
    /**
     * Set to UTC in onCreate so that a millisecond count formats as elapsed time; for example,
     * 75000 ms shows as "01:15".
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    /**
     * Sum of the trimmed clip lengths in milliseconds, recomputed by updateTotalDuration.
     */
    private int totalDuration;
    private ImageButton openPanelButton;
    private LinearLayout panelLayout;
    private Button addMusicButton;
    private ImageButton closePanelButton;
    private ImageButton volumeButton;
    private Button resetButton;
    private Button helpButton;

    private SongBean currentSong;

    /**
     * Bound to the main looper, so progressUpdater runs on the UI thread and can touch views and
     * currentIndex directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean volumeOn = true;

    /**
     * For example, clips trimmed to 0–4000 and 1000–3000 give 4000 + 2000 = 6000, shown as
     * "00:06". The progress bar is given the same list so that its scale matches.
     */
    private void updateTotalDuration() {
        totalDuration = 0;
        for (EditorItem item : editorItems) {
            totalDuration += item.getEndTime() - item.getStartTime();
        }
        currentTimeText.setText("00:00");
        totalTimeText.setText(timeFormat.format(new Date(totalDuration)));
        progressBar.setEditorItemBeanList(editorItems);
    }

    /**
     * If the video is paused, it is started together with the music and the highlight is
     * refreshed.
     */
    @Override
    public void onStartTracking() {
        if (!videoView.isPlaying()) {
            playIcon.setImageResource(DrawableIds.pause);
            AnimationUtils.startRotate(playIcon);
            videoView.start();
        }
        if (musicPlayer != null) {
            musicPlayer.start();
            Animation rotateAnimation = AnimationUtils.createRotateAnimation();
            openPanelButton.startAnimation(rotateAnimation);
        }
        refreshItemStates();
    }

    /**
     * Pauses both video and music.
     */
    @Override
    public void onStopTracking() {
        if (videoView.isPlaying()) {
            videoView.pause();
            AnimationUtils.stopRotate();
            playIcon.setAlpha(1f);
            playIcon.setImageResource(DrawableIds.play);
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
            openPanelButton.clearAnimation();
        }
    }

    /**
     * Walks the cumulative trimmed lengths to find the clip that contains the global position.
     * With lengths 4000 (0–4000) and 2000 (1000–3000) and progress 5000, clip 0 totals 4000 and is
     * skipped, and clip 1 totals 6000 and is chosen. If clip 1 is already current, it seeks to
     * 5000 - (6000 - 2000) + 1000 = 2000 ms in the file. Otherwise it only switches the source. A
     * progress value beyond the total matches no clip and changes nothing.
     */
    @Override
    public void onProgressChanged(int progress) {
        int duration = 0;
        for (int i = 0; i < editorItems.size(); i++) {
            EditorItem item = editorItems.get(i);
            duration += item.getEndTime() - item.getStartTime();
            if (progress > duration) {
                continue;
            }
            if (currentIndex != i) {
                currentIndex = i;
                videoView.setVideoPath(item.getFile().getAbsolutePath());
            } else {
                int position = progress - (duration - (item.getEndTime() - item.getStartTime())) + item.getStartTime();
                videoView.seekTo(position);
            }
            currentTimeText.setText(timeFormat.format(new Date(progress)));
            if (musicPlayer != null) {
                // Music runs from 0 alongside the whole sequence, so it seeks to the global
                // position, not to the clip offset.
                musicPlayer.seekTo(progress);
            }
            break;
        }
    }

    /**
     * Polls every 100 ms while video plays and every 200 ms otherwise, and keeps reposting until
     * onDestroy removes it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int playerPosition = videoView.getCurrentPosition();

                // 超过当前片段的结束时间，就播放下一个片段
                if (playerPosition > editorItems.get(currentIndex).getEndTime()) {
                    playNext();
                } else {
                    int currentItemDuration = playerPosition - editorItems.get(currentIndex).getStartTime();
                    // Clamps to at least 1 ms, for example when the reported position is still
                    // before startTime just after a seek.
                    if (currentItemDuration < 1) {
                        currentItemDuration = 1;
                    }
                    int previousDuration = 0;
                    for (int i = 0; i < currentIndex; i++) {
                        // Adds the lengths of all earlier clips to turn the in-clip offset into a
                        // position on the whole sequence.
                        previousDuration += editorItems.get(i).getClipLength();
                    }
                    int currentDuration = previousDuration + currentItemDuration;
                    currentTimeText.setText(timeFormat.format(new Date(currentDuration)));
                    progressBar.setPlayPosition(currentDuration);
                }
                handler.postDelayed(this, 100);
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the music picker, which reports success with result code 200. Any
        // previous player is released first. On IOException the new player is released and
        // cleared, so musicPlayer is either prepared or null. The music is not started here;
        // onResume, which runs after this callback, starts it through resetPlayback.
        if (requestCode == 1000 && resultCode == 200) {
            currentSong = ((SongBean) data.getSerializableExtra("SONG_BEAN"));
            Logger.log(currentSong);
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }
            try {
                musicPlayer = new MediaPlayer();
                musicPlayer.setDataSource(currentSong.getPath());
                musicPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                musicPlayer.release();
                musicPlayer = null;
            }
        } else if (requestCode == 1001 && resultCode == 200) {
            // A save finished with 200 closes the editor as well.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常量
        setContentView(LayoutIds.activityEditor);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Step 1 -- 从传递的参数中获取已选中的视频
        List<SelectedMedia> selectedMedias = (List<SelectedMedia>) getIntent().getSerializableExtra("SELECTED");
        for (SelectedMedia media : selectedMedias) {
            // Step 2 -- 保存已选中的视频
            EditorItem editorItem = new EditorItem();
            editorItem.setFile(media.getFile());
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(media.getFile().getAbsolutePath());
            String mediaDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file with no readable duration is treated as 0 ms long.
            if (TextUtils.isEmpty(mediaDuration)) {
                mediaDuration = "0";
            }
            editorItem.setDuration(Integer.parseInt(mediaDuration));

            // Step 3 -- 从已选中的视频中截图
            for (int index = 0; index < editorItem.getFrames().length; index++) {
                int duration = editorItem.getDuration() / 4;
                Bitmap frame = retriever.getFrameAtTime((index + 1) * duration * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                editorItem.getFrames()[index] = frame;
            }
            try {
                // Wrapped in try so that a failing release does not stop the remaining clips from
                // being added.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Step 4 -- 添加到集合列表
            editorItems.add(editorItem);
        }
        // findViews needs the filled list and starts playback; updateTotalDuration needs the views
        // that findViews assigns.
        findViews();
        setupListeners();
        updateTotalDuration();
    }

    /**
     * Music is paused only when the video was playing, so music that plays on while the video is
     * paused keeps running after onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
            AnimationUtils.stopRotate();
            playIcon.setAlpha(1f);
            playIcon.setImageResource(DrawableIds.play);

            if (musicPlayer != null) {
                musicPlayer.pause();
                openPanelButton.clearAnimation();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the whole sequence from the beginning, including the first resume
        // right after onCreate has already started it.
        resetPlayback();
    }

    @Override
    protected void onDestroy() {
        // Without this, progressUpdater would keep reposting on the main looper after the activity
        // is gone.
        handler.removeCallbacks(progressUpdater);
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Pauses playback while a clip is being trimmed.
     */
    @Override
    public void onCutStart() {
        if (videoView.isPlaying()) {
            videoView.pause();
            AnimationUtils.stopRotate();
            playIcon.setAlpha(1f);
            playIcon.setImageResource(DrawableIds.play);
        }

        if (musicPlayer != null) {
            musicPlayer.pause();
            openPanelButton.clearAnimation();
        }
    }

    @Override
    public void onCutEnd(EditorItem item) {
        Logger.log(item);
        updateTotalDuration();

        resetPlayback();
    }
}
