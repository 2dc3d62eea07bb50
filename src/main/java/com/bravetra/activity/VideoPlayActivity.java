/*
 * createIntent puts the path under VIDEO_URL and onCreate reads it back. The VideoView starts at
 * once with a MediaController attached, and its completion listener finishes the activity.
 */
package com.bravetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import app.core.BaseActivity;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * Plays one video file (VIDEO_URL) with the system controls and closes at its end.
 */
public class VideoPlayActivity extends BaseActivity {

    /**
     * Build the Intent with this method so that the extra key matches the one onCreate reads.
     */
    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("VIDEO_URL", path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mp -> finish());
        videoView.setVideoPath(getIntent().getStringExtra("VIDEO_URL"));
        videoView.start();
    }
}
