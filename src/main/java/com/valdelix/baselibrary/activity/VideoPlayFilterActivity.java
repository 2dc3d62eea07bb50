/*
 * Plays a local video file through a MediaPlayer whose frames go to a SurfaceTexture supplied by
 * the GL renderer of the surface view, which can switch a filter on and off. onCreate binds the
 * views and loadVideo configures the player. The player is only given an output surface and
 * prepared once the renderer reports its texture is ready. onPrepared starts playback, sizes the
 * seek bar and starts a one-second polling thread that posts progress messages to the main-thread
 * handler. The same handler toggles the top and bottom bars, and touches, seeks and buttons re-arm
 * or cancel that toggle; onDestroy stops the thread and releases the player.
 */
package com.valdelix.baselibrary.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.core.BaseActivity;
import app.log.Logger;

import com.valdelix.baselibrary.egl.view.VideoSurfaceView;

import gl.GlRenderer;

import res.Drawables;
import res.LayoutRes;
import resources.ViewIds;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VideoPlayFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only in bindViews, so it must be set before the activity is created; being static, it
     * applies to every instance.
     */
    public static boolean showFilterButton = true;
    private VideoSurfaceView surfaceView;
    private ImageButton backButton;
    private TextView fileNameView;
    private ImageButton filterButton;
    private ImageButton shareButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;
    private ImageButton playButton;
    private View topBar;
    private View bottomBar;
    private ImageButton rewindButton;
    private ImageButton forwardButton;

    /**
     * Message codes for the handler: progressMessage refreshes the seek bar and time text,
     * hideControlsMessage toggles the control bars.
     */
    private final int progressMessage = 100;
    private final int hideControlsMessage = 101;

    private MediaPlayer mediaPlayer = null;
    private String videoPath;
    /**
     * Volatile because the progress thread loops on it while the main thread sets it in onPrepared
     * and clears it in onDestroy.
     */
    private volatile boolean playing = false;
    /**
     * True while playback runs and false while paused; the progress thread only posts updates
     * while it is true.
     */
    private boolean started = false;
    private Thread progressThread;
    private int frameCount;

    private boolean filterActive;
    private boolean controlsVisible = true;
    /**
     * Cleared while the show animation runs so the handler does not move the seek bar
     * mid-animation.
     */
    private boolean progressSyncEnabled = true;
    /**
     * One thirtieth of the duration, e.g. 90,000 ms gives 3,000 ms per rewind or forward tap; it
     * stays 0 until the player is prepared.
     */
    private int seekStep = 0;

    /**
     * Looping is disabled in loadVideo, so reaching the end closes the activity.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            finish();
        }
    };

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean changedByUser) {
            // Only user drags above zero seek; the handler's own setProgress calls arrive with
            // changedByUser false and so never loop back into seekTo.
            if (changedByUser && i > 0 && mediaPlayer != null) {
                mediaPlayer.seekTo(i);
                if (mediaPlayer.isPlaying()) {
                    scheduleHide();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching the bar pauses playback, which also cancels the hide timer and keeps the
            // bars shown; releasing resumes and re-arms it.
            pausePlayback();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            resumePlayback();;
        }
    };

    GlRenderer.SurfaceListener surfaceListener = new GlRenderer.SurfaceListener() {
        @Override
        public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
            // Order matters: the frame listener is attached, the player gets a Surface wrapping
            // the texture, the local wrapper is released, and only then is prepare started, so
            // playback cannot begin before an output exists.
            surfaceTexture.setOnFrameAvailableListener(frameListener);
            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            surface.release();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.prepareAsync();
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            VideoPlayFilterActivity.this.mediaPlayer.start();
            seekBar.setProgress(0);
            // The seek bar range is the duration in milliseconds, so its progress maps one to one
            // onto player positions.
            seekBar.setMax(VideoPlayFilterActivity.this.mediaPlayer.getDuration());
            seekStep = VideoPlayFilterActivity.this.mediaPlayer.getDuration() / 30;
            playing = true;
            started = true;
            durationView.setText(formatTime(VideoPlayFilterActivity.this.mediaPlayer.getDuration()));
            // The polling thread starts only after preparation, when getCurrentPosition is
            // meaningful.
            startProgressThread();
        }
    };

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int width, final int height) {
            // The new size is queued through the surface view rather than set on the renderer
            // directly from this player callback.
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    surfaceView.getSurfaceRenderer().setVideoSize(width, height);
                }
            });
        }
    };

    SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Each new decoded frame bumps the counter, passes it to the renderer and asks for a
            // redraw.
            frameCount++;
            surfaceView.getSurfaceRenderer().updateFrame(frameCount);
            surfaceView.requestRender();
        }
    };

    /**
     * Created during field initialisation on the main thread, so messages posted from the polling
     * thread are handled there and UI updates stay on the main thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case progressMessage:
                    if (mediaPlayer != null) {
                        if (progressSyncEnabled) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                        currentTimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
                    }
                    break;
                case hideControlsMessage:
                    // Toggles rather than only hides: when the timer fires with bars visible they
                    // hide; when a tap arrives with bars hidden they show and a new 3-second timer
                    // starts.
                    controlsVisible = !controlsVisible;
                    if (controlsVisible) {
                        showControls();
                        scheduleHide();
                    }else {
                        hideControls();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * 格式化时间
     * 返回: mm:ss 形式的字符串
     *
     * @param ms 毫秒
     */
    public static String formatTime(long ms) {
        // The UTC zone makes the millisecond count format as elapsed time; only minutes and
        // seconds are kept, so 75,000 gives "01:15" and 3,725,000 (1 h 2 min 5 s) gives "02:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(ms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before loadVideo, which uses the file name view, surface view and
        // seek bar.
        setFullScreenFlags();
        setContentView(LayoutRes.VIDEO_PLAY_FILTER);
        bindViews();
        loadVideo();
    }

    private void loadVideo() {
        // The "VIDEO_URL" extra is treated as a file path: it supplies the displayed name, the
        // player source and the file to share.
        videoPath = getIntent().getStringExtra("VIDEO_URL");
        File videoFile = new File(videoPath);
        fileNameView.setText(videoFile.getName());
        surfaceView.getSurfaceRenderer().setSurfaceListener(surfaceListener);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(e);
            mediaPlayer.release();
            mediaPlayer = null;
            finish();
            return;
        }
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        mediaPlayer.setOnCompletionListener(completionListener);

        // The first auto-hide fires after 2 seconds; later ones are scheduled with 3 seconds by
        // scheduleHide.
        handler.sendEmptyMessageDelayed(hideControlsMessage, 2000);
    }

    private void bindViews() {
        surfaceView = findViewById(ViewIds.SURFACE_VIEW);
        backButton = findViewById(ViewIds.BACK_BUTTON);
        fileNameView = findViewById(ViewIds.FILE_NAME);
        filterButton = findViewById(ViewIds.FILTER_BUTTON);
        shareButton = findViewById(ViewIds.SHARE_BUTTON);
        playButton = findViewById(ViewIds.PLAY_BUTTON);
        currentTimeView = findViewById(ViewIds.CURRENT_TIME);
        seekBar = findViewById(ViewIds.SEEK_BAR);
        durationView = findViewById(ViewIds.DURATION);
        topBar = findViewById(ViewIds.TOP_BAR);
        bottomBar = findViewById(ViewIds.BOTTOM_BAR);
        rewindButton = findViewById(ViewIds.REWIND_BUTTON);
        forwardButton = findViewById(ViewIds.FORWARD_BUTTON);

        backButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        filterButton.setVisibility(showFilterButton ? View.VISIBLE : View.GONE);
    }

    private void hideControls() {

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(topBar, "alpha", 1, 0);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(bottomBar, "alpha", 1, 0);

        // Both bars fade out over 500 ms while the top bar slides up by its own height and the
        // bottom bar slides downward.
        ObjectAnimator translation1 = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight());
        ObjectAnimator translation2 = ObjectAnimator.ofFloat(bottomBar, "translationY", topBar.getTop(), bottomBar.getHeight());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha1, alpha2, translation1, translation2);
        set.setDuration(500);
        set.start();
    }

    /**
     * Drops any pending toggle, brings hidden bars back and forces the flag to visible, so the
     * next toggle message hides them.
     */
    private void cancelHideTimer() {
        handler.removeMessages(hideControlsMessage);
        if (!controlsVisible) {
            showControls();
        }
        controlsVisible = true;
    }

    private void showControls() {

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(topBar, "alpha", 0, 1);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(bottomBar, "alpha", 0, 1);

        ObjectAnimator translation1 = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight(), 0);
        ObjectAnimator translation2 = ObjectAnimator.ofFloat(bottomBar, "translationY", topBar.getTop() + bottomBar.getHeight(), topBar.getTop());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha1, alpha2, translation1, translation2);
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Seek bar syncing is suspended for the animation and restored on either end or
                // cancel.
                progressSyncEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                progressSyncEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                progressSyncEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    private void startProgressThread() {
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls once per second until onDestroy clears playing; pausing only clears
                // started, so the thread keeps running but stops posting. An interrupt ends the
                // sleep early and the loop re-checks the flag.
                while (playing) {
                    if (started) {
                        handler.sendEmptyMessage(progressMessage);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        progressThread.start();
    }

    @Override
    public void onClick(View view) {
        // Filter, rewind and forward fall through to scheduleHide; back, share and play return
        // early, with play relying on pausePlayback and resumePlayback to manage the timer.
        int id = view.getId();

        // 返回
        if (id == ViewIds.BACK_BUTTON) {
            finish();
            return;
        }

        // 滤镜
        else if (id == ViewIds.FILTER_BUTTON) {
            filterActive = !filterActive;
            surfaceView.getSurfaceRenderer().setFilterEnabled(filterActive);

        }
        // 分享
        else if (id == ViewIds.SHARE_BUTTON) {
            VideoPlayFilterActivity.shareVideo(VideoPlayFilterActivity.this, new File(videoPath));
            // Cancelling the timer keeps the bars shown while the share chooser is open.
            cancelHideTimer();
            return;
        }
        // 播放/暂停
        else if (id == ViewIds.PLAY_BUTTON) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
            return;
        }
        // 快退
        else if (id == ViewIds.REWIND_BUTTON) {
            if (mediaPlayer == null) {
                return;
            }
            // Steps back or forward by seekStep and posts a progress message at once, so the time
            // text updates before the next one-second tick.
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - seekStep);
            handler.sendEmptyMessage(progressMessage);
        }
        // 快进
        else if (id == ViewIds.FORWARD_BUTTON) {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + seekStep);
            handler.sendEmptyMessage(progressMessage);
        } else {
            return;
        }
        scheduleHide();
    }

    private void scheduleHide() {
        // Removing first ensures only one toggle is pending, so repeated taps keep pushing the
        // hide 3 seconds out.
        handler.removeMessages(hideControlsMessage);
        handler.sendEmptyMessageDelayed(hideControlsMessage, 3000);
    }

    private void pausePlayback() {
        mediaPlayer.pause();
        started = false;
        playButton.setImageResource(Drawables.PLAY);
        cancelHideTimer();
    }

    private void resumePlayback() {
        mediaPlayer.start();
        started = true;
        playButton.setImageResource(Drawables.PAUSE);
        scheduleHide();
    }

    /**
     * 文件分享
     */
    public static void shareVideo(Context context, File file) {
        // The authority is the package name plus ".fileProvider" and has to match the provider
        // declared for the app; the read grant lets the chosen app open the content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("video/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "share"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread is stopped before the player is released; the handler still checks for a null
        // player when a late message arrives.
        if (progressThread != null) {
            playing = false;
            progressThread.interrupt();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing player, so the icon and flags of an already paused player stay
        // untouched.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down that reaches the activity sends an immediate toggle, showing hidden bars
        // or hiding visible ones.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeMessages(hideControlsMessage);
            handler.sendEmptyMessage(hideControlsMessage);
        }
        return super.onTouchEvent(event);
    }
}
