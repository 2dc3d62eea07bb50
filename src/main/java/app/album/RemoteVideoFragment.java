/*
 * Shows the videos held on a remote device as a grid, filled from one of three sources chosen in
 * loadData. While DeviceApplication reports recording, a downloader streams items. When
 * PlayInfo.isHisi() is true, pages of file names come from RemoteApi and their thumbnails are
 * fetched one by one; otherwise pages of ready entries come from VideoClient. Entries live in a
 * static list and the adapter in a static field, so static methods can change the list from
 * outside and refresh both this adapter and RemoteShowVideoActivity's. Pull-to-refresh reloads
 * from page 1, and load-more fetches the next page of 24 until pageCount is reached.
 */
package app.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravetra.activity.RemoteShowVideoActivity;
import com.valdelix.videoeditor.widget.EmptyRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdelix.baselibrary.model.PlayInfo;

import app.core.DeviceApplication;
import app.log.ByteConverter;
import app.log.Logger;
import app.media.VideoAdapter;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import app.listener.AlbumListener;

import callbacks.TransferCallback;

import decoration.GridSpacingDecoration;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import remote.api.RemoteApi;
import remote.api.ThumbnailDownloader;

import remote.album.FendeTroManager;
import remote.album.VideoAlbumDownloader;

import fendetro.FendeTroClient;
import fendetro.VideoClient;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.resources.IdRes;
import app.resources.LayoutIds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//遥控文件查看--------视频

public class RemoteVideoFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page last requested; incremented before a load-more request and decremented if
     * that request fails.
     */
    private int page = 1;
    /**
     * Number of 24-item pages, set from the total count on each refresh; load-more is switched off
     * once page reaches it.
     */
    private static int pageCount;
    /**
     * Static so the static removeItem and notifyAdapterChanged can reach it; set to null in
     * onDestroy.
     */
    private static VideoAdapter adapter;
    private VideoAlbumDownloader presenter;
    /**
     * Shared list shown by the adapter; it outlives any one fragment instance and is emptied in
     * onViewCreated and by the refresh paths.
     */
    private static final ArrayList<ImageOptions> items = new ArrayList<>();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.fragmentRemoteVideo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the list is emptied, views including refreshLayout are found, listeners
        // are installed, and only then autoRefresh fires the installed refresh listener to load
        // the first data.
        items.clear();
        initViews(view);

        loadData();
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        // While recording, the downloader pushes items one at a time, and they stay hidden until
        // onComplete makes them all visible. No load-more listener is set, so load-more stays
        // disabled from initViews.
        if (DeviceApplication.getInstance().isRecording()) {
            presenter = FendeTroManager.getInstance().getVideoDownloader();
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {
                    items.clear();
                    notifyAdapterChanged();
                    presenter.start();
                }
            });

            presenter.setListener(new AlbumListener() {
                @Override
                public void onItem(ImageOptions item) {
                    item.setVisible(false);
                    addItem(item);
                }

                @Override
                public void onFailure() {
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onComplete() {
                    refreshItemStates();
                    refreshLayout.finishRefresh();
                }
            });
        } else {
            if (PlayInfo.isHisi()) {
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout layout) {
                        Logger.info("下拉刷新");
                        RemoteApi.getInstance().fetchCount(new RemoteApi.CountCallback() {
                            @Override
                            public void onFailure() {
                                Logger.info("获取数量失败");
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onCount(int totalCount) {
                                // Example: 50 files give ceil(50 / 24.0) = 3 pages and load-more
                                // is enabled; 24 files give 1 page and it stays off.
                                pageCount = (int) Math.ceil(totalCount / 24.0);
                                Logger.log("总数量", totalCount, pageCount);
                                reloadFiles();
                                if (totalCount > 24) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                            }
                        });
                    }
                });
                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        loadMoreFiles();
                    }
                });
            } else {
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout layout) {
                        VideoClient.countFiles(new FendeTroClient.CountListener() {
                            @Override
                            public void onFailure() {
                                Logger.info("获取数量失败");
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onCount(int totalCount) {
                                Logger.log("总数量", totalCount);
                                // Same page arithmetic as the RemoteApi branch, but the first page
                                // arrives as ready entries from VideoClient.
                                pageCount = (int) Math.ceil(totalCount / 24.0);
                                loadFirstPage();
                                if (totalCount > 24) {
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                            }
                        });
                    }
                });
                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        loadNextPage();
                    }
                });
            }
        }
    }

    private void initViews(View view) {
        EmptyRecyclerView recyclerView = view.findViewById(IdRes.recyclerView);
        // The same LocaleConfig.remoteSpanCount value sets the column count for both the grid and the
        // spacing decoration, so the two stay aligned.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), LocaleConfig.remoteSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        int spacing = 20;
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(LocaleConfig.remoteSpanCount, spacing, false);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new VideoAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view.findViewById(IdRes.emptyView));
        refreshLayout = view.findViewById(IdRes.refreshLayout);
        // Load-more starts off and is only enabled by a refresh whose total exceeds one page of
        // 24.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Hands the file names to the shared ThumbnailDownloader and starts it; each received file
     * becomes one entry whose thumbnail is stored in the VideoClient cache directory.
     */
    private void downloadFiles(List<String> fileNames) {
        ThumbnailDownloader.getInstance().setFileList(fileNames);
        ThumbnailDownloader.getInstance().start();
        ThumbnailDownloader.getInstance().setListener(new TransferCallback() {
            @Override
            public void onStatus(final String remark) {
                Logger.error(remark);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFileReceived(String fileName, byte[] data) {
                // The base name lies between the last slash and the last dot: "DCIM/CLIP0001.mov"
                // gives thumbnail "CLIP0001.thm" and summary "CLIP0001.MP4", the extension always
                // being written as .MP4.
                int lastIndex = fileName.lastIndexOf("/");
                int pointIndex = fileName.lastIndexOf(".");
                String thumbName = fileName.substring(lastIndex + 1, pointIndex) + ".thm";
                String mp4Name = fileName.substring(lastIndex + 1, pointIndex) + ".MP4";

                ImageOptions item = new ImageOptions();
                item.setSummary(mp4Name);

                File cacheFile = new File(VideoClient.getCacheDirectory(), thumbName);

                // A thumbnail already in the cache is reused and never overwritten. If the write
                // fails, the partial file is deleted and the error logged, and the item still
                // points at cacheFile.
                if (!cacheFile.exists()) {
                    try (FileOutputStream fos = new FileOutputStream(cacheFile);
                         BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                        bos.write(data);
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        cacheFile.delete();
                        Logger.error("保存文件异常 = " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Logger.error("已经存在 跳过");
                }

                item.setDir(cacheFile);
                // The full remote name, including directories, is resolved under LocaleConfig.mediaPath
                // to find a local copy of the video.
                File mp4File = new File(LocaleConfig.mediaPath, fileName);
                // An existing local copy marks the entry as cached and points its file at that
                // copy; otherwise only the thumbnail is set.
                if (mp4File.exists()) {
                    item.setCached(true);
                    item.setFile(mp4File);
                } else {
                    item.setCached(false);
                }

                // addItem is posted to the main looper so the shared list and the adapter
                // notification change on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        addItem(item);
                    }
                });
            }
        });
    }

    /**
     * Restarts at page 1; on success the list is replaced by the returned page, and on failure the
     * current entries stay and only the refresh indicator stops.
     */
    private void loadFirstPage() {
        page = 1;
        VideoClient.loadPage(page, 24, new FendeTroClient.FileListListener() {
            @Override
            public void onFailure() {
                Logger.info("下载失败");
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoaded(List<ImageOptions> photos) {
                Logger.log("下载成功", photos.size());
                items.clear();
                notifyAdapterChanged();
                if (!ByteConverter.isEmptyList(photos)) {
                    addItems(photos);
                }
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Restarts at page 1 and clears the list as soon as the names arrive. The refresh indicator
     * stops then, while entries keep arriving as each thumbnail is received.
     */
    private void reloadFiles() {
        page = 1;
        RemoteApi.getInstance().fetchFileList(page, 24, new RemoteApi.FileListCallback() {
            @Override
            public void onFailure() {
                Logger.info("下载文件列表失败");
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoaded(List<String> files) {
                items.clear();
                notifyAdapterChanged();
                downloadFiles(files);
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadNextPage() {
        // The page is advanced before the request and rolled back on failure, so the next
        // load-more asks for the same page again.
        page++;
        VideoClient.loadPage(page, 24, new FendeTroClient.FileListListener() {
            @Override
            public void onFailure() {
                Logger.info("下载失败");
                page--;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onLoaded(List<ImageOptions> videos) {
                Logger.log("下载成功", videos.size());
                if (!ByteConverter.isEmptyList(videos)) {
                    addItems(videos);
                }
                refreshLayout.finishLoadMore();
                // Example with pageCount 3: once page 3 loads, load-more is turned off.
                if (page == pageCount) {
                    Logger.info("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    private void loadMoreFiles() {
        // Same paging as loadNextPage, but the page yields file names whose thumbnails are then
        // downloaded; an empty page downloads nothing.
        page++;
        RemoteApi.getInstance().fetchFileList(page, 24, new RemoteApi.FileListCallback() {
            @Override
            public void onFailure() {
                Logger.error("下载文件列表失败");
                page--;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onLoaded(List<String> files) {
                if (!ByteConverter.isEmptyList(files)) {
                    downloadFiles(files);
                }
                refreshLayout.finishLoadMore();
                if (page == pageCount) {
                    Logger.info("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    private void addItems(List<ImageOptions> photos) {
        items.addAll(photos);
        notifyAdapterChanged();
    }

    //更新媒体状态
    private void refreshItemStates() {
        for (int i = 0; i < items.size(); i++) {
            ImageOptions item = items.get(i);
            item.setVisible(true);
            if (adapter != null) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    private void addItem(ImageOptions item) {
        items.add(item);
        notifyAdapterChanged();
    }

    /**
     * Static entry point: removes the first equal entry from the shared list and refreshes both
     * adapters.
     */
    public static void removeItem(ImageOptions item) {
        items.remove(item);
        notifyAdapterChanged();
    }

    /**
     * Returns the live shared list, not a copy, so changes made by callers show up here.
     */
    public static ArrayList<ImageOptions> getItems() {
        return items;
    }

    /**
     * Refreshes this fragment's adapter and RemoteShowVideoActivity's adapter, skipping either one
     * when it is absent.
     */
    public static void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (RemoteShowVideoActivity.getVideoAdapter() != null) {
            RemoteShowVideoActivity.getVideoAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static adapter stops static callers from notifying a destroyed view; the
        // VideoClient cache is cleared too.
        adapter = null;
        VideoClient.clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the shared list, which static methods may have changed while this fragment
        // was not resumed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
