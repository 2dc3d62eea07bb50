/*
 * Lists the video files of a directory passed in the launching intent, grouped under a date header
 * for each day in a five-column grid, and hands the user's selection to EditorActivity. onCreate
 * stores the intent's FILE_PATH in UsbSettings.logTag, then builds views, wires buttons and starts
 * loading, in that order, because the loader reads logTag and the handler writes into the adapter.
 * A background thread scans the directory and posts the built list with code 2017 to the
 * main-thread handler. The handler gives the list to the adapter and schedules code 2020, which
 * dismisses the loading dialog 300 ms later. The items field is shared by the handler and the
 * grid's span lookup, and selection changes arrive through onItemsChanged, which enables confirm
 * only while something is selected.
 */
package com.valdelix.videoeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valdelix.videoeditor.widget.EmptyRecyclerView;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.log.Logger;

import adapter.VideoSelectAdapter;

import dialog.LoadingDialog;

import app.resources.LayoutIds;
import usb.config.UsbSettings;
import resources.ViewIds;

import model.SelectedMedia;

/**
 * Registers itself as the adapter's SelectionListener in initViews, so every selection change
 * lands in onItemsChanged.
 */
public class SelectActivity extends AppCompatActivity implements VideoSelectAdapter.SelectionListener {

    /**
     * Created in initViews; the handler, the span lookup and the confirm click all rely on it
     * being set before loading starts.
     */
    private VideoSelectAdapter adapter;
    private TextView timeView;
    private ImageButton confirmButton;
    private ImageButton backButton;
    /**
     * Created lazily by startLoading and reused on later calls; dismissed when the handler
     * receives code 2020.
     */
    private LoadingDialog loadingDialog;

    /**
     * Must run after initViews, because both button fields are still null before it.
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
    }

    /**
     * Disabling the button first means a second tap before the activity finishes cannot start the
     * editor again.
     */
    private void onConfirmClick(View v) {
        confirmButton.setEnabled(false);
        Intent intent = new Intent(this, EditorActivity.class);
        // The cast requires the adapter's selected list to be Serializable; the editor reads it
        // back under the key SELECTED.
        intent.putExtra("SELECTED", (Serializable) adapter.getSelectedItems());
        startActivity(intent);
        // Finishing here removes the picker from the back stack, so pressing back in the editor
        // does not return to it.
        finish();
    }

    /**
     * Runs the scan on a new thread so directory listing and metadata reads stay off the main
     * thread; the result reaches the UI only through the handler.
     */
    private void loadLocalVideos() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<SelectedMedia> list = new ArrayList<>();
                File directory = new File(UsbSettings.logTag);
                // listFiles returns null for a path that is not a readable directory; that case
                // and an empty folder both post an empty list, so the dialog still closes.
                File[] files = directory.listFiles();
                if (null != files && files.length > 0) {
                    // newest first
                    Arrays.sort(files, new Comparator<File>() {

                        public int compare(File file1, File file2) {
                            // Returning the sign of the difference instead of (int) diff avoids
                            // overflow when timestamps differ by more than about 24.8 days in
                            // milliseconds; a newer file sorts earlier.
                            long diff = file1.lastModified() - file2.lastModified();
                            if (diff > 0)
                                return -1;
                            else if (diff == 0)
                                return 0;
                            else
                                return 1;
                        }
                    });
                    // A formatted date is never empty, so the first video always opens a header.
                    String lastDate = "";
                    for (File file : files) {
                        if (!file.isDirectory()) {
                            // Trimming and lower-casing with Locale.ROOT makes the extension check
                            // case-insensitive and locale-independent, so "CLIP.MP4" matches.
                            String fileName = file.getName().trim().toLowerCase(Locale.ROOT);
                            if (fileName.endsWith(".mp4") || fileName.endsWith(".avi")
                                    || fileName.endsWith(".h264") || fileName.endsWith(".mov")) {
                                // Zero-length files are deleted instead of being listed.
                                if (file.length() > 0) {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    // Because files are sorted newest first, all files of one day
                                    // are adjacent, so comparing with lastDate yields exactly one
                                    // header per day in the default time zone.
                                    String date = format.format(new Date(file.lastModified()));
                                    // a date header precedes each day's videos
                                    if (!lastDate.equals(date)) {
                                        SelectedMedia headerItem = new SelectedMedia();
                                        headerItem.setType(VideoSelectAdapter.TYPE_HEADER);
                                        headerItem.setDate(date);
                                        list.add(headerItem);
                                        lastDate = date;
                                    }

                                    // Falls back to 1 ms when metadata cannot be read;
                                    // extractMetadata may also return null, which the empty check
                                    // below catches.
                                    String duration = "1";
                                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                    try {
                                        mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                                        duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    } catch (Exception e) {

                                    } finally {
                                        try {
                                            // Released in finally even when setDataSource throws,
                                            // and its own exceptions are swallowed so one bad file
                                            // does not stop the scan.
                                            mediaMetadataRetriever.release();
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (TextUtils.isEmpty(duration)) {
                                        duration = "1";
                                    }
                                    SelectedMedia videoItem = new SelectedMedia(file);
                                    videoItem.setType(VideoSelectAdapter.TYPE_ITEM);
                                    // The duration string is milliseconds; for example 75000
                                    // becomes "01:15".
                                    videoItem.setDuration(formatDuration(Long.valueOf(duration)));
                                    list.add(videoItem);
                                } else {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
                // Posted even when nothing was found, so the dismiss path always runs.
                Message message = new Message();
                message.what = 2017;
                message.obj = list;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Replaced by the handler with the loaded list; getSpanSize indexes it, so it must hold the
     * same items in the same order as the adapter.
     */
    private List<SelectedMedia> items = new ArrayList<>();

    // 2017: videos loaded, 2020: close the loading dialog
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2017:

                    // Unchecked cast of the list built by loadLocalVideos.
                    items = (List<SelectedMedia>) msg.obj;
                    adapter.setItems(items);

                    // Schedules the dialog dismissal 300 ms after the list is handed over.
                    sendEmptyMessageDelayed(2020, 300);
                    break;
                case 2020:
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * The dialog is shown before the thread starts, so it covers the whole scan.
     */
    private void startLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        loadLocalVideos();
    }

    /**
     * Needs setContentView to have run, since every view is looked up by id.
     */
    protected void initViews() {
        EmptyRecyclerView recyclerView = findViewById(ViewIds.RECYCLER);
        LinearLayout recyclerViewEmptyView = findViewById(ViewIds.EMPTY_VIEW);
        ImageView emptyView = findViewById(ViewIds.PLACEHOLDER);
        timeView = findViewById(ViewIds.TIME_TEXT);
        confirmButton = findViewById(ViewIds.CONFIRM_BUTTON);
        backButton = findViewById(ViewIds.BACK_BUTTON);
        // Confirm stays disabled until onItemsChanged reports a non-empty selection.
        confirmButton.setEnabled(false);
        emptyView.setImageResource(0);
        recyclerView.setEmptyView(recyclerViewEmptyView);
        // Five columns, matching the span of 5 returned for headers.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new VideoSelectAdapter(this);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // headers span the whole row
                int type = items.get(position).getType();
                if (type == VideoSelectAdapter.TYPE_HEADER) {
                    return 5;
                }
                return 1;
            }
        });
    }


    /**
     * Treats the milliseconds as a Date after the epoch and formats minutes and seconds in UTC so
     * the local offset does not shift them; 75000 gives "01:15", and only minutes and seconds
     * appear in the result.
     */
    public String formatDuration(long duration) {
        Date date = new Date(duration);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    @Override
    public void onItemsChanged(List<SelectedMedia> selectedItems) {
        Logger.logValue(selectedItems.size());
        if (selectedItems.isEmpty()) {
            timeView.setText(null);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
            long sumTime = 0;
            for (SelectedMedia item : selectedItems) {
                try {
                    sumTime = sumTime + format.parse(item.getDuration()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            String sumDate = format.format(new Date(sumTime));

            Logger.log("sumDate", sumDate);
        }
        // Confirm is enabled exactly when at least one item is selected.
        confirmButton.setEnabled(!selectedItems.isEmpty());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature request must come before setContentView, which Android requires.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置屏幕常亮
        setContentView(LayoutIds.SELECT_VIDEO);
        // The FILE_PATH extra becomes the directory scanned by loadLocalVideos, so this must
        // precede startLoading.
        UsbSettings.logTag = getIntent().getStringExtra("FILE_PATH");
        UsbSettings.logPrefix = UsbSettings.logTag;
        initViews();
        initListeners();
        startLoading();
    }
}
