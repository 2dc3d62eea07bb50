/*
 * Takes the video list and the start index from the Intent, shows the videos in a ViewPager
 * through VideoPagerAdapter and keeps the title in step with the page on screen. It always leaves
 * with result code 102, whichever way the user exits.
 */
package com.bravetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import app.core.BaseActivity;
import app.media.VideoLauncher;
import app.media.VideoPagerAdapter;
import app.options.ImageOptions;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * 显示视频: pages the album's videos (ALBUM_LIST from NOW_INDEX), with each name on top; play
 * hands the file to VideoLauncher.
 */
public class ShowVideoActivity extends BaseActivity {

    private ArrayList<ImageOptions> videoList;
    private TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        Intent intent = getIntent();
        // The cast is unchecked, so ALBUM_LIST must hold a serialized ArrayList of ImageOptions.
        // The calls below use it without a null check.
        videoList = (ArrayList<ImageOptions>) intent.getSerializableExtra("ALBUM_LIST");
        // NOW_INDEX defaults to 0 and must lie inside the list, because get(index) below does not
        // check bounds.
        int index = intent.getIntExtra("NOW_INDEX", 0);
        nameText = findViewById(R.id.name_text);
        findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());
        ViewPager viewPager = findViewById(R.id.video_pager);
        VideoPagerAdapter adapter = new VideoPagerAdapter(videoList);
        adapter.setListener(new VideoPagerAdapter.VideoClickListener() {
            // Taps on a page do nothing; only the play button acts.
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onPlayClick(View view, File file) {
                VideoLauncher.play(ShowVideoActivity.this, file);
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nameText.setText(videoList.get(position).getFile().getName());
            }
        });
        // Set by hand because setCurrentItem does not call onPageSelected when index is already
        // the current page. Opening at index 0 would otherwise leave the name blank.
        nameText.setText(videoList.get(index).getFile().getName());
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onBackPressed() {
        // Both back_button and the system back go through here, so either one returns 102.
        setResult(102);
        finish();
    }
}
