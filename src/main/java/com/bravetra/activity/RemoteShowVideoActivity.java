/*
 * Shows remote videos one page at a time in a ViewPager built from RemoteVideoFragment.getItems(),
 * starting at the index passed through launch. The page-change listener keeps currentIndex,
 * currentItem, the "n/total" counter and the download icon matched to the visible page. The
 * download, play and delete actions all act on currentItem. Downloads and deletions each take one
 * of two paths, chosen by DeviceApplication.isRecording(): through the VideoAlbumDownloader by
 * index, or through VideoClient by the item's summary. A finished download marks the item cached,
 * refreshes the fragment's list and hands the file's path to MediaFiles.scanMediaFile.
 */
package com.bravetra.activity;

import app.album.RemoteVideoFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.core.BaseActivity;
import app.core.DeviceApplication;
import app.log.Logger;
import app.log.MediaFiles;
import app.media.VideoLauncher;
import app.media.VideoPagerAdapter;
import app.options.ImageOptions;

import app.listener.AlbumDownloadCallback;

import remote.album.FendeTroManager;
import remote.album.VideoAlbumDownloader;

import fendetro.FendeTroClient;
import fendetro.VideoClient;

import res.DefaultConfig;
import app.resources.IdRes;
import app.resources.LayoutIds;
import res.StringIds;

import dialog.LoadingDialog;

import java.io.File;

public class RemoteShowVideoActivity extends BaseActivity {

    private ImageButton backButton;
    private ImageButton downloadButton;
    private ImageButton deleteButton;
    private TextView counterText;
    private ViewPager viewPager;
    /**
     * The item on the visible page; every button and callback in this class reads it rather than
     * looking up a position of its own.
     */
    private ImageOptions currentItem;
    /**
     * Refers to a dialog only while a download is running; both download outcomes dismiss it and
     * set it back to null.
     */
    private LoadingDialog progressDialog;
    private int currentIndex;
    private VideoAlbumDownloader downloadManager;

    /**
     * Static so other code can reach the live adapter through getVideoAdapter; it is assigned in
     * onCreate and set to null in onDestroy, so it is null whenever no instance of this screen
     * exists.
     */
    private static VideoPagerAdapter videoAdapter;

    public static VideoPagerAdapter getVideoAdapter() {
        return videoAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flags are applied before super.onCreate and before the layout is
        // inflated.
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_remote_show_video);
        viewPager = findViewById(IdRes.video_pager);
        counterText = findViewById(IdRes.counter_text);
        backButton = findViewById(IdRes.back_button);
        RelativeLayout headerLayout = findViewById(IdRes.header_layout);
        RelativeLayout footerLayout = findViewById(IdRes.footer_layout);
        downloadButton = findViewById(IdRes.download_button);
        deleteButton = findViewById(IdRes.delete_button);
        // The start index comes from the "NOW_INDEX" extra written by launch and defaults to 0
        // when the extra is absent; it must be a valid index into RemoteVideoFragment.getItems(),
        // or the get call below throws.
        currentIndex = getIntent().getIntExtra("NOW_INDEX", 0);
        downloadManager = FendeTroManager.getInstance().getVideoDownloader();
        // The adapter is built from the same fragment list that later code reads for currentItem
        // and the counter, so positions in the pager and in that list line up.
        videoAdapter = new VideoPagerAdapter(RemoteVideoFragment.getItems());
        viewPager.setAdapter(videoAdapter);
        // setListeners registers a click listener on videoAdapter, so it can only run once the
        // adapter above has been created; before that the static field is still null.
        setListeners();
        viewPager.setCurrentItem(currentIndex);
        currentItem = RemoteVideoFragment.getItems().get(currentIndex);
        // The counter is 1-based: with 5 items and index 2, it shows "3/5".
        counterText.setText(String.format("%s/%s", currentIndex + 1, RemoteVideoFragment.getItems().size()));
        // Shows the downloaded icon for a cached item and the download icon otherwise; the page
        // listener, download completion and deletion all repeat this same check.
        downloadButton.setImageResource(currentItem.isCached() ? DefaultConfig.ic_downloaded : DefaultConfig.ic_download);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached item needs no download, so the hint toast is shown instead. Otherwise
                // the loading dialog is created before downloadVideo runs, so the progress
                // callbacks have a dialog to update.
                if (currentItem.isCached()) {
                    showHintToast();
                } else {
                    progressDialog = new LoadingDialog(RemoteShowVideoActivity.this);
                    progressDialog.showLoading();
                    downloadVideo(currentItem);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(RemoteShowVideoActivity.this);
                dialog.setTitle(StringIds.delete_video_title);
                dialog.setMessage(StringIds.delete_video_message);
                dialog.setPositiveButton(StringIds.delete_video_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCurrentVideo();
                    }
                });
                dialog.setNegativeButton(StringIds.delete_video_cancel, null);
                dialog.show();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                currentItem = RemoteVideoFragment.getItems().get(position);
                counterText.setText(String.format("%s/%s", position + 1, RemoteVideoFragment.getItems().size()));
                downloadButton.setImageResource(currentItem.isCached() ? DefaultConfig.ic_downloaded : DefaultConfig.ic_download);
            }
        });
        // A play tap plays the file only when the selected item is cached; otherwise it asks for
        // confirmation and then downloads that item with a fresh loading dialog.
        videoAdapter.setListener(new VideoPagerAdapter.VideoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onPlayClick(View view, File videoFile) {
                if (currentItem.isCached()) {
                    VideoLauncher.play(RemoteShowVideoActivity.this, videoFile);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(RemoteShowVideoActivity.this);
                    dialog.setTitle(StringIds.download_title);
                    dialog.setMessage(StringIds.download_message);
                    dialog.setPositiveButton(StringIds.download_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirmation dialog is closed before the loading dialog opens,
                            // so the two are never on screen together.
                            dialog.dismiss();
                            progressDialog = new LoadingDialog(RemoteShowVideoActivity.this);
                            progressDialog.showLoading();
                            downloadVideo(currentItem);
                        }
                    }).show();
                }
            }
        });

    }

    /**
     * The index given here is read in onCreate against RemoteVideoFragment.getItems(), so callers
     * must pass a position within that list.
     */
    public static void launch(Context context, int currentIndex) {
        Intent intent = new Intent(context, RemoteShowVideoActivity.class);
        intent.putExtra("NOW_INDEX", currentIndex);
        context.startActivity(intent);
    }

    /**
     * Builds a short toast from the toast_hint layout, centred on screen. It is shown both when
     * download is tapped for an already cached item and after a download completes.
     */
    private void showHintToast() {
        Toast toast = new Toast(RemoteShowVideoActivity.this);
        View view = LayoutInflater.from(RemoteShowVideoActivity.this).inflate(LayoutIds.toast_hint, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * While recording, the downloader fetches the video at currentIndex and the progress callback
     * is attached after the start call. Otherwise VideoClient downloads by the item's summary. On
     * both paths, failure logs, closes the dialog and shows a toast; progress is passed to the
     * dialog; completion stores the output file on currentItem and marks it cached.
     */
    private void downloadVideo(final ImageOptions item) {
        if (DeviceApplication.getInstance().isRecording()) {
            downloadManager.startVideoDownload(currentIndex);
            downloadManager.setProgressCallback(new AlbumDownloadCallback() {
                @Override
                public void onFailure() {
                    Logger.logEvent("DOWNLOAD_FAIL");
                    // Checking for null, then clearing the field, leaves progressDialog null after
                    // every outcome, so the next download starts with a new dialog.
                    if (progressDialog != null) {
                        progressDialog.dismissLoading();
                    }
                    progressDialog = null;
                    showToastResId(StringIds.download_failed);
                }

                @Override
                public void onProgress(int progress) {
                    progressDialog.setProgress(progress);
                }

                @Override
                public void onComplete(File outputFile) {
                    Logger.logEvent("DOWNLOAD_COMPLETE");
                    currentItem.setFile(outputFile);
                    currentItem.setCached(true);
                    if (progressDialog != null) {
                        progressDialog.dismissLoading();
                    }
                    progressDialog = null;
                    // The icon is refreshed right after setCached(true), so it switches to the
                    // downloaded icon.
                    downloadButton.setImageResource(currentItem.isCached() ? DefaultConfig.ic_downloaded : DefaultConfig.ic_download);
                    showHintToast();
                    // The fragment is told its list changed so it reflects the new cached state,
                    // and the file's path is then handed to MediaFiles.scanMediaFile.
                    RemoteVideoFragment.notifyAdapterChanged();
                    MediaFiles.scanMediaFile(currentItem.getFile().getPath());
                }
            });
        } else {
            // The item is identified by its summary on this path, not by its pager position.
            VideoClient.downloadFile(item.getSummary(), new FendeTroClient.DownloadListener() {
                @Override
                public void onFailure() {
                    Logger.logEvent("DOWNLOAD_FAIL");
                    if (progressDialog != null) {
                        progressDialog.dismissLoading();
                    }
                    progressDialog = null;
                    showToastResId(StringIds.download_failed);
                }

                @Override
                public void onProgress(int progress) {
                    progressDialog.setProgress(progress);
                }

                @Override
                public void onComplete(File outputFile) {
                    Logger.logEvent("DOWNLOAD_COMPLETE");
                    currentItem.setFile(outputFile);
                    currentItem.setCached(true);
                    if (progressDialog != null) {
                        progressDialog.dismissLoading();
                    }
                    progressDialog = null;
                    downloadButton.setImageResource(currentItem.isCached() ? DefaultConfig.ic_downloaded : DefaultConfig.ic_download);
                    showHintToast();
                    RemoteVideoFragment.notifyAdapterChanged();
                    MediaFiles.scanMediaFile(currentItem.getFile().getPath());
                }
            });
        }

    }

    /**
     * While recording, the downloader deletes the entry at currentIndex straight away. Otherwise
     * VideoClient.checkFileExists is called with the item's summary, and local removal happens
     * only in its onSuccess. Both paths then delete any local file and directory, remove the item
     * from the fragment's list and either close the screen or re-read the item at the same index.
     */
    private void deleteCurrentVideo() {
        if (DeviceApplication.getInstance().isRecording()) {
            downloadManager.deleteFile(currentIndex);
            // The local file and directory are deleted only when set; the result of delete is not
            // checked.
            if (currentItem.getFile() != null) {
                currentItem.getFile().delete();
            }
            if (currentItem.getDir() != null) {
                currentItem.getDir().delete();
            }
            RemoteVideoFragment.removeItem(currentItem);
            // With no items left there is no page to show, so the screen closes.
            if (RemoteVideoFragment.getItems().isEmpty()) {
                finish();
            } else {
                videoAdapter.notifyDataSetChanged();
                // After removal the same index holds the item that followed the deleted one: with
                // 5 items, deleting index 2 leaves 4 items, and the counter reads "3/4".
                currentItem = RemoteVideoFragment.getItems().get(currentIndex);
                counterText.setText(String.format("%s/%s", currentIndex + 1, RemoteVideoFragment.getItems().size()));
                downloadButton.setImageResource(currentItem.isCached() ? DefaultConfig.ic_downloaded : DefaultConfig.ic_download);
            }
        } else {
            VideoClient.checkFileExists(currentItem.getSummary(), new FendeTroClient.ExistsListener() {
                @Override
                public void onFailure() {
                    // On failure nothing is deleted or removed; only a toast is shown.
                    showToastResId(StringIds.delete_failed);
                }

                @Override
                public void onSuccess() {
                    if (currentItem.getFile() != null) {
                        currentItem.getFile().delete();
                    }
                    if (currentItem.getDir() != null) {
                        currentItem.getDir().delete();
                    }
                    RemoteVideoFragment.removeItem(currentItem);
                    if (RemoteVideoFragment.getItems().isEmpty()) {
                        finish();
                    } else {
                        videoAdapter.notifyDataSetChanged();
                        currentItem = RemoteVideoFragment.getItems().get(currentIndex);
                        counterText.setText(String.format("%s/%s", currentIndex + 1, RemoteVideoFragment.getItems().size()));
                        downloadButton.setImageResource(currentItem.isCached() ? DefaultConfig.ic_downloaded : DefaultConfig.ic_download);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static adapter makes getVideoAdapter return null once the screen is gone,
        // and any downloader transfer is stopped.
        super.onDestroy();
        videoAdapter = null;
        if (downloadManager != null) {
            downloadManager.stopDownload();
        }
    }
}
