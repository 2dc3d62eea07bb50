/*
 * Shows remote photos full screen with a page counter, a button that downloads the current photo
 * and a delete button. Download and delete each take one of two paths, chosen by
 * DeviceApplication.isRecording(). One path uses the downloader from FendeTroManager, addressed by
 * page index; the other uses PictureClient, addressed by the item's summary. Both paths finish
 * with the same refresh of the counter and the cache icon. The pager adapter sits in a static
 * field so it can be read through getPagerAdapter, and onDestroy clears it and stops the loader.
 */
package com.bravetra.activity;

import app.album.FendeTroFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import app.media.ImagePagerAdapter;
import app.options.ImageOptions;

import app.listener.AlbumDownloadCallback;

import remote.album.PhotoAlbumDownloader;
import remote.album.FendeTroManager;

import fendetro.PictureClient;
import fendetro.FendeTroClient;

import res.DefaultConfig;
import app.resources.IdRes;
import app.resources.LayoutIds;
import res.StringIds;

import dialog.DownloadProgressDialog;

import java.io.File;

/**
 * Pages through the static FendeTroFragment.getPhotos() list. nowIndex and currentItem track
 * the shown page. Deleting here removes the item from that shared list.
 */
public class RemoteShowPhotoActivity extends BaseActivity {

    /**
     * Static and reachable through getPagerAdapter; assigned in onCreate and set back to null in
     * onDestroy.
     */
    private static ImagePagerAdapter pagerAdapter;
    private RelativeLayout topBar, bottomBar;
    private ImageButton closeButton, selectButton, deleteButton;
    private TextView counterText;
    private DownloadProgressDialog downloadDialog;
    private PhotoAlbumDownloader remotePhotoLoader;
    private ViewPager viewPager;
    /**
     * The shared-list element at nowIndex; it is replaced on page changes and after a delete, and
     * its cached flag chooses the select icon.
     */
    private ImageOptions currentItem;
    private int nowIndex;

    /**
     * The index must be a valid position in FendeTroFragment.getPhotos(), because onCreate reads
     * that element directly.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, RemoteShowPhotoActivity.class);
        intent.putExtra("NOW_INDEX", index);
        context.startActivity(intent);
    }

    private void setListeners() {
        closeButton.setOnClickListener(v -> finish());
        selectButton.setOnClickListener(v -> {
            // A cached photo only shows the confirmation toast; otherwise a progress dialog opens
            // and the download starts, and its callbacks dismiss the dialog.
            if (currentItem.isCached()) {
                showToast();
            } else {
                downloadDialog = new DownloadProgressDialog(RemoteShowPhotoActivity.this);
                downloadDialog.show();
                downloadCurrentPhoto();
            }
        });
        deleteButton.setOnClickListener(v -> {
            pagerAdapter.notifyDataSetChanged();
            AlertDialog.Builder dialog = new AlertDialog.Builder(RemoteShowPhotoActivity.this);
            dialog.setTitle(StringIds.DELETE_TITLE);
            dialog.setMessage(StringIds.DELETE_MESSAGE);
            // Deletion runs only on confirm; the negative button has no listener and just closes
            // the dialog.
            dialog.setPositiveButton(StringIds.DELETE_CONFIRM, (dialog1, which) -> deleteCurrentPhoto());
            dialog.setNegativeButton(StringIds.CLOSE, null);
            dialog.show();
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
                // Keeps nowIndex and currentItem in line with the visible page and writes a
                // one-based counter; position 2 of 5 photos shows 3/5.
                nowIndex = position;
                currentItem = FendeTroFragment.getPhotos().get(position);
                counterText.setText(String.format("%s/%s", nowIndex + 1, FendeTroFragment.getPhotos().size()));
                if (currentItem.isCached()) {
                    selectButton.setImageResource(DefaultConfig.ICON_CACHED);
                } else {
                    selectButton.setImageResource(DefaultConfig.ICON_UNCACHED);
                }
            }
        });
    }

    private void downloadCurrentPhoto() {
        // While isRecording() is true the loader downloads by page index; otherwise PictureClient
        // downloads by the item's summary.
        if (DeviceApplication.getInstance().isRecording()) {
            Logger.logValue("nowIndex", nowIndex);
            remotePhotoLoader.startVideoDownload(nowIndex);
            remotePhotoLoader.setProgressCallback(new AlbumDownloadCallback() {
                @Override
                public void onFailure() {
                    Logger.info("DOWNLOAD_FAIL");
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    showToastResId(StringIds.DOWNLOAD_FAILED);
                }

                @Override
                public void onProgress(int progress) {
                    downloadDialog.setProgress(progress);
                }

                @Override
                public void onComplete(File file) {
                    Logger.info("DOWNLOAD_COMPLETE");
                    // The item records the downloaded file and its cached flag, so the icon check
                    // below sees the new state.
                    currentItem.setFile(file);
                    currentItem.setCached(true);
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    if (currentItem.isCached()) {
                        selectButton.setImageResource(DefaultConfig.ICON_CACHED);
                    } else {
                        selectButton.setImageResource(DefaultConfig.ICON_UNCACHED);
                    }
                    showToast();
                    // The photo fragment is told the remote list changed, and the new file is
                    // handed to the media scanner.
                    FendeTroFragment.notifyRemoteChanged();
                    MediaFiles.scanMediaFile(currentItem.getFile().getPath());
                }
            });
        } else {
            // Same failure, progress and completion handling as the loader path, reached through
            // PictureClient.
            PictureClient.downloadFile(currentItem.getSummary(), new FendeTroClient.DownloadListener() {
                @Override
                public void onFailure() {
                    Logger.info("DOWNLOAD_FAIL");
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    showToastResId(StringIds.DOWNLOAD_FAILED);
                }

                @Override
                public void onProgress(int progress) {
                    downloadDialog.setProgress(progress);
                }

                @Override
                public void onComplete(File file) {
                    Logger.info("DOWNLOAD_COMPLETE");
                    currentItem.setFile(file);
                    currentItem.setCached(true);
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    if (currentItem.isCached()) {
                        selectButton.setImageResource(DefaultConfig.ICON_CACHED);
                    } else {
                        selectButton.setImageResource(DefaultConfig.ICON_UNCACHED);
                    }
                    showToast();
                    FendeTroFragment.notifyRemoteChanged();
                    MediaFiles.scanMediaFile(currentItem.getFile().getPath());
                }
            });
        }
    }

    private void deleteCurrentPhoto() {
        // While recording, the loader deletes by index at once; otherwise PictureClient first
        // checks the file by summary, and deletion continues only in onSuccess.
        if (DeviceApplication.getInstance().isRecording()) {
            remotePhotoLoader.deleteFile(nowIndex);
            // Local copies go first: the file, then its directory, which File.delete removes only
            // if it is empty by then.
            if (currentItem.getFile() != null) {
                currentItem.getFile().delete();
            }
            if (currentItem.getDir() != null) {
                currentItem.getDir().delete();
            }
            // Removing the item shrinks the shared list by one. An empty list closes the viewer;
            // otherwise the item now at the same nowIndex becomes current, so deleting page 2 of 5
            // leaves page 2 of 4 showing the former third photo.
            FendeTroFragment.removePhoto(currentItem);
            if (FendeTroFragment.getPhotos().isEmpty()) {
                finish();
            } else {
                pagerAdapter.notifyDataSetChanged();
                currentItem = FendeTroFragment.getPhotos().get(nowIndex);
                counterText.setText(String.format("%s/%s", nowIndex + 1, FendeTroFragment.getPhotos().size()));
                if (currentItem.isCached()) {
                    selectButton.setImageResource(DefaultConfig.ICON_CACHED);
                } else {
                    selectButton.setImageResource(DefaultConfig.ICON_UNCACHED);
                }
            }
        } else {
            PictureClient.checkFileExists(currentItem.getSummary(), new FendeTroClient.ExistsListener() {
                @Override
                public void onFailure() {
                    // A failed check deletes nothing and only shows a not-found toast.
                    showToastResId(StringIds.FILE_NOT_FOUND);
                }

                @Override
                public void onSuccess() {
                    // Same local cleanup and list update as the recording path.
                    if (currentItem.getFile() != null) {
                        currentItem.getFile().delete();
                    }
                    if (currentItem.getDir() != null) {
                        currentItem.getDir().delete();
                    }
                    FendeTroFragment.removePhoto(currentItem);
                    if (FendeTroFragment.getPhotos().isEmpty()) {
                        finish();
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                        currentItem = FendeTroFragment.getPhotos().get(nowIndex);
                        counterText.setText(String.format("%s/%s", nowIndex + 1, FendeTroFragment.getPhotos().size()));
                        if (currentItem.isCached()) {
                            selectButton.setImageResource(DefaultConfig.ICON_CACHED);
                        } else {
                            selectButton.setImageResource(DefaultConfig.ICON_UNCACHED);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.REMOTE_SHOW_PHOTO);
        viewPager = findViewById(IdRes.PHOTO_PAGER);
        counterText = findViewById(IdRes.COUNTER_TEXT);
        closeButton = findViewById(IdRes.BACK_BUTTON);
        topBar = findViewById(IdRes.TOP_BAR);
        bottomBar = findViewById(IdRes.BOTTOM_BAR);
        selectButton = findViewById(IdRes.SELECT_BUTTON);
        deleteButton = findViewById(IdRes.DELETE_BUTTON);
        // Defaults to the first page when the extra is missing.
        nowIndex = getIntent().getIntExtra("NOW_INDEX", 0);
        remotePhotoLoader = FendeTroManager.getInstance().getPhotoDownloader();
        // The adapter pages over the same static list that the delete path removes items from.
        pagerAdapter = new ImagePagerAdapter(FendeTroFragment.getPhotos());
        viewPager.setAdapter(pagerAdapter);
        setListeners();
        // The counter and icon are also set directly below, covering the starting page without
        // depending on a page-change event.
        viewPager.setCurrentItem(nowIndex);
        currentItem = FendeTroFragment.getPhotos().get(nowIndex);
        counterText.setText(String.format("%s/%s", nowIndex + 1, FendeTroFragment.getPhotos().size()));
        if (currentItem.isCached()) {
            selectButton.setImageResource(DefaultConfig.ICON_CACHED);
        } else {
            selectButton.setImageResource(DefaultConfig.ICON_UNCACHED);
        }
    }

    /**
     * Returns the adapter of the viewer, or null before onCreate or after onDestroy.
     */
    public static ImagePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Shows a short, centered toast with the custom layout; no text is set here, and it confirms
     * that a photo is cached.
     */
    private void showToast() {
        Toast toast = new Toast(this);
        toast.setView(LayoutInflater.from(this).inflate(LayoutIds.TOAST, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field so it does not outlive this screen; any loader transfer is then
        // stopped.
        pagerAdapter = null;
        if (remotePhotoLoader != null) {
            remotePhotoLoader.stopDownload();
        }
    }
}
