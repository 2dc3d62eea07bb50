/*
 * Loads songs through MusicLoader, shows them in a vertical list and returns the tapped song to
 * the caller. onCreate sets a full-screen, always-on window, inflates the layout, builds views,
 * wires the back button and calls startLoading. startLoading shows a loading dialog and runs
 * loadSongs on a new thread, which posts the list with code 2017 to the main-thread handler. The
 * handler gives the list to the adapter and schedules code 2020 to close the dialog 300 ms later.
 * A tap arrives at onSongSelected, which sets result code 200 with the song under SONG_BEAN and
 * finishes.
 */
package com.valdelix.videoeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.videoeditor.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

import adapter.SongAdapter;

import dialog.LoadingDialog;

import app.resources.LayoutIds;
import resources.ViewIds;

import model.SongBean;

import listener.SongSelectListener;

import util.MusicLoader;

/**
 * Acts as the adapter's SongSelectListener, so taps on songs reach onSongSelected.
 */
public class SelectLocalMusicActivity extends AppCompatActivity implements SongSelectListener {
    private SongAdapter adapter;
    private ImageButton backButton;
    /**
     * Created lazily in startLoading and dismissed by the handler on code 2020.
     */
    private LoadingDialog loadingDialog;

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * This runs on a worker thread. The result is posted, so the adapter is updated on the main
     * thread.
     */
    private void loadSongs() {
        List<SongBean> list = MusicLoader.load(this);
        Message message = new Message();
        message.what = 2017;
        message.obj = list;
        handler.sendMessage(message);
    }

    /**
     * Replaced on the main thread with the loaded list.
     */
    private List<SongBean> songs = new ArrayList<>();

    // 2017: songs loaded, 2020: close the loading dialog
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2017:

                    songs = (List<SongBean>) msg.obj;
                    adapter.setSongs(songs);

                    // Closes the dialog 300 ms after the list is handed to the adapter.
                    sendEmptyMessageDelayed(2020, 300);
                    break;
                case 2020:
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    break;
            }
        }
    };

    private void startLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        // The dialog is shown before the thread starts, so it covers the whole load.
        new Thread(this::loadSongs).start();
    }

    protected void initViews() {
        EmptyRecyclerView recyclerView = findViewById(ViewIds.RECYCLER);
        LinearLayout recyclerViewEmptyView = findViewById(ViewIds.EMPTY_VIEW);
        ImageView emptyView = findViewById(ViewIds.PLACEHOLDER);
        backButton = findViewById(ViewIds.BACK_BUTTON);
        recyclerView.setEmptyView(recyclerViewEmptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity is passed for both arguments; it is a Context and the SongSelectListener.
        adapter = new SongAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置屏幕常亮
        setContentView(LayoutIds.SELECT_MUSIC);
        // Views must exist before startLoading, because the handler writes into the adapter.
        initViews();
        initListeners();
        startLoading();
    }

    @Override
    public void onSongSelected(SongBean songBean) {
        Logger.logValue(songBean);
        Intent intent = new Intent();
        intent.putExtra("SONG_BEAN", songBean);
        // The custom result code 200 is not RESULT_OK (-1), so the caller must check for 200 to
        // read the song.
        setResult(200, intent);
        finish();
    }
}
