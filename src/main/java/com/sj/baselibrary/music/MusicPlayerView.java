/*
 * Compound view that lets the user pick a track from an embedded selector and then play it, with a
 * progress bar counting seconds. Tapping the title toggles the selector and rebinds its listener,
 * which stores the chosen item in selectedMusic. Tapping the play button either asks for
 * confirmation and calls play(true) or, while playing, calls play(false). play hands a callback to
 * RecordController: onStart builds the MediaPlayer and locks the controls, and onFinish releases
 * the player and unlocks them, with the play button's tag holding the playing state that links
 * these steps.
 */
package com.sj.baselibrary.music;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdelix.baselibrary.widgets.CustomButton;

import java.io.IOException;

import callbacks.TaskCallback;

import media.MusicItem;

import media.RecordController;

import app.log.ByteConverter;
import app.log.Logger;
import app.log.ViewUtils;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class MusicPlayerView extends RelativeLayout implements View.OnClickListener {
    /**
     * Created in onStart and released in onFinish; null while idle.
     */
    private MediaPlayer player;
    private TextView titleText;
    private ProgressBar progressBar;
    private CustomButton playButton;
    private Chronometer timer;
    private ImageButton closeButton;
    /**
     * Null until a track with a path is chosen; the play button refuses to start without it.
     */
    private MusicItem selectedMusic;
    private SelectMusicView musicSelector;


    public MusicPlayerView(Context context) {
        this(context, null);
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutIds.view_music_player, this);
        closeButton = findViewById(IdRes.close_button);
        titleText = findViewById(IdRes.music_title);
        playButton = findViewById(IdRes.play_button);
        timer = findViewById(IdRes.play_timer);
        // The tag is cast to boolean on every play-button tap, so it must hold a value before any
        // click can arrive.
        playButton.setTag(false);
        progressBar = findViewById(IdRes.play_progress);
        musicSelector = findViewById(IdRes.select_music_view);

        titleText.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Each tick, about once a second, advances the bar by one, so the bar counts elapsed
        // seconds against the max set in onStart.
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                int progress = progressBar.getProgress();
                progressBar.setProgress(++progress);
                // Progress is incremented before the comparison, so the tick that brings it to the
                // max is the one that stops playback.
                if (progress >= progressBar.getMax()) {
                    Logger.log("倒计时结束");
                    play(false);
                }
            }
        });

        // Taps on the player's own area, outside its child controls, dismiss the selector.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isVisible(musicSelector)) musicSelector.setVisibility(GONE);
            }
        });
    }

    public void play(boolean recording) {
        TaskCallback simpleCallback = new TaskCallback() {
            @Override
            public void onStart() {
                // Reuses an existing player instead of starting a second one. On a load failure
                // the player is released and cleared, and the rest of onStart still switches the
                // UI into the playing state.
                if (player== null) {
                    player = new MediaPlayer();
                    try {
                        player.setDataSource(selectedMusic.getPath());
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        player.release();
                        player = null;
                    }
                }

                playButton.setTag(true);
                playButton.setBackgroundResource(DrawableRes.bg_playing);
                // Whole seconds, truncated; the two extra steps keep the bar running a little past
                // the end, e.g. 30,500 ms gives 30 s and a max of 32, so the 32nd tick calls
                // play(false).
                int sec = (int) (selectedMusic.getDuration() / 1000);
                Logger.logValue("sec", sec);
                progressBar.setMax(sec + 2);
                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
                timer.setVisibility(VISIBLE);
                // Resetting the base to now makes the chronometer show time since this start, not
                // since an earlier run.
                timer.setBase(SystemClock.elapsedRealtime());
                timer.start();

                // Disabling the title and close button while playing keeps the selector closed and
                // the view in place, so selectedMusic cannot change under the running callback.
                titleText.setEnabled(false);
                ViewUtils.setViewEnabled(closeButton, false);
            }

            @Override
            public void onFinish() {
                // Resetting the tag here sends the next play-button tap back through the
                // confirmation dialog.
                playButton.setTag(false);
                playButton.setBackgroundResource(DrawableRes.bg_stopped);
                progressBar.setVisibility(GONE);
                timer.setVisibility(INVISIBLE);
                timer.stop();
                if (player!= null) {
                    player.stop();
                    player.release();
                    player = null;
                }

                titleText.setEnabled(true);
                ViewUtils.setViewEnabled(closeButton, true);

                Toast.makeText(getContext(), ResourceIds.playback_stopped, Toast.LENGTH_SHORT).show();
            }
        };
        // The recording flag and path are passed on unchanged; when onStart and onFinish run is
        // left to RecordController.
        RecordController.startPlaybackFileDefault(recording, selectedMusic.getPath(), simpleCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.music_title) {
            // The listener is reinstalled on every title tap. An item with an empty path clears
            // the selection and restores the prompt; any other item becomes selectedMusic and is
            // shown with its duration.
            musicSelector.setOnSelectListener(new SelectMusicView.OnSelectListener() {
                @Override
                public void onSelect(MusicItem musicItem) {
                    if (ByteConverter.isEmpty(musicItem.getPath())) {
                        titleText.setTextColor(Color.WHITE);
                        titleText.setText(ResourceIds.select_music);
                        selectedMusic = null;
                    } else {
                        titleText.setTextColor(Color.parseColor("#118BD6"));
                        titleText.setText(String.format(getResources().getString(ResourceIds.selected_music_format), musicItem.getTitle(), musicItem.getDurationText()));
                        selectedMusic = musicItem;
                    }
                }
            });
            if (ViewUtils.isVisible(musicSelector)) musicSelector.setVisibility(GONE);
            else musicSelector.setVisibility(VISIBLE);
        } else if (id == IdRes.play_button) {
            // Hiding the selector also stops its preview player through its visibility handler, so
            // the preview and the main playback never run together.
            if (ViewUtils.isVisible(musicSelector)) musicSelector.setVisibility(GONE);

            if (selectedMusic == null) {
                Toast.makeText(getContext(), ResourceIds.no_music_selected, Toast.LENGTH_SHORT).show();
                return;
            }

            // Tag false means idle, so playback starts only after confirmation and with recording
            // on; tag true means playing, so the tap stops it.
            if (!(boolean) playButton.getTag()) {
                new AlertDialog.Builder(getContext())
                        .setMessage(String.format(getResources().getString(ResourceIds.confirm_play_format), selectedMusic.getTitle(), selectedMusic.getDurationText(), selectedMusic.getDurationText()))
                        .setNegativeButton(ResourceIds.cancel, null)
                        .setPositiveButton(ResourceIds.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                play(true);
                            }
                        }).show();
            } else {
                play(false);
            }
        }
    }

    /**
     * The caller supplies the close behaviour; this view only forwards the listener to its close
     * button.
     */
    public void setOnCloseListener(View.OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }
}
