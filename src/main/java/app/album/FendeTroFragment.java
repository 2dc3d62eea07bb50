/*
 * Shows a remote photo list in a grid with pull-to-refresh and, on two of its paths, paged
 * load-more. initRefresh picks one of three sources: while DeviceApplication reports recording,
 * the photo downloader streams items; when PlayInfo.isHisi() is true, RemoteApi supplies file
 * names whose thumbnails are fetched and cached; otherwise PictureClient returns pages of items.
 * Each path feeds the static remotePhotos list and then refreshes this grid's adapter and the
 * RemoteShowPhotoActivity pager adapter, so other screens read the same list through getPhotos.
 * onViewCreated sets up the views, then the refresh wiring, then starts a refresh at once.
 */
package app.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.core.DeviceApplication;
import app.listener.AlbumListener;
import app.log.ByteConverter;
import app.log.Logger;
import app.media.PhotoAdapter;
import app.options.ImageOptions;
import app.options.LocaleConfig;
import app.resources.IdRes;
import app.resources.LayoutIds;
import decoration.GridSpacingDecoration;

import com.bravetra.activity.RemoteShowPhotoActivity;
import com.valdelix.videoeditor.widget.EmptyRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdelix.baselibrary.model.PlayInfo;

import callbacks.TransferCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import remote.album.PhotoAlbumDownloader;
import remote.album.FendeTroManager;
import remote.api.RemoteApi;
import remote.api.ThumbnailDownloader;

import fendetro.PictureClient;
import fendetro.FendeTroClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FendeTroFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    /**
     * Static so the static notifyRemoteChanged and removePhoto can reach it; set in
     * initRecyclerView and cleared in onDestroy, and notifications skip it while it is null.
     */
    private static PhotoAdapter remoteAdapter;
    private PhotoAlbumDownloader photoPresenter;
    /**
     * Shared by this fragment, removePhoto and every holder of getPhotos' result; emptied on each
     * view creation and on each refresh that succeeds.
     */
    private static final ArrayList<ImageOptions> remotePhotos = new ArrayList<>();
    /**
     * Page count from the last refresh, rounded up at 24 items per page; static, so it outlives
     * the fragment instance.
     */
    private static int totalPages;
    /**
     * 1-based number of the last page requested; each first-page load resets it to 1.
     */
    private int currentPage = 1;

    /**
     * 下载下一页
     */
    private void loadNextFilePage() {
        // The page number is advanced before the request and is rolled back on failure, so the
        // next load asks for the same page again.
        currentPage += 1;
        RemoteApi.getInstance().fetchFileList(currentPage, 24, new RemoteApi.FileListCallback() {
            @Override
            public void onFailure() {
                Logger.error("下载文件列表失败");
                currentPage -= 1;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onLoaded(List<String> fileList) {
                Logger.logValue("文件列表数量", fileList.size(), currentPage);
                for (int i = 0; i < fileList.size(); i++) {
                    Logger.logValue("文件名称", fileList.get(i));
                }
                // An empty page skips the thumbnail download but still ends the load-more
                // animation below.
                if (!ByteConverter.isEmptyList(fileList)) {
                    downloadThumbnails(fileList);
                }
                refreshLayout.finishLoadMore();
                // At the last page, load-more is switched off. Only a refresh that finds more
                // than 24 items switches it on again.
                if (currentPage == totalPages) {
                    Logger.info("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Marks every item visible and notifies each position on its own; used when the recording-mode
     * downloader completes, since its items arrive hidden.
     */
    private void setAllChecked() {
        for (int i = 0; i < remotePhotos.size(); i++) {
            remotePhotos.get(i).setVisible(true);
            if (null != remoteAdapter) {
                remoteAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Refreshes the grid and, when RemoteShowPhotoActivity has a pager adapter, that one too; each
     * change to remotePhotos in this class is followed by this call.
     */
    public static void notifyRemoteChanged() {
        if (null != remoteAdapter) {
            remoteAdapter.notifyDataSetChanged();
        }
        if (RemoteShowPhotoActivity.getPagerAdapter() != null) {
            RemoteShowPhotoActivity.getPagerAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 从列表中删除照片
     */
    public static void removePhoto(ImageOptions options) {
        // Removal matches by ImageOptions.equals; when the item is absent the list is unchanged,
        // yet both adapters are still notified.
        remotePhotos.remove(options);
        notifyRemoteChanged();
    }

    /**
     * 添加照片
     */
    private void addPhotos(List<ImageOptions> photos) {
        remotePhotos.addAll(photos);
        notifyRemoteChanged();
    }

    /**
     * 添加照片
     */
    private void addPhoto(ImageOptions imageOptions) {
        remotePhotos.add(imageOptions);
        notifyRemoteChanged();
    }

    /**
     * 下载缩略图
     */
    private void downloadThumbnails(List<String> fileList) {
        // Uses the shared ThumbnailDownloader instance; each received file comes back through
        // onFileReceived below.
        ThumbnailDownloader.getInstance().setFileList(fileList);
        ThumbnailDownloader.getInstance().start();
        ThumbnailDownloader.getInstance().setListener(new TransferCallback() {
            @Override
            public void onStatus(String status) {
                Logger.error(status);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFileReceived(String fileName, byte[] data) {
                // Strips the folder and extension from the remote path: for "DCIM/A001.MP4" the
                // cache name is "A001.thm" and the display name "A001.JPG", whatever the source
                // extension. A name with no dot makes lastIndexOf return -1 and substring throw.
                String thumbnailName = fileName.substring(fileName.lastIndexOf("/") + 1,
                        fileName.lastIndexOf(".")) + ".thm";

                String originalName = fileName.substring(fileName.lastIndexOf("/") + 1,
                        fileName.lastIndexOf(".")) + ".JPG";

                ImageOptions option = new ImageOptions();
                option.setSummary(originalName);

                File cacheFile = new File(PictureClient.getCacheDirectory(), thumbnailName);

                // An existing cache file is reused, so each thumbnail name is written at most
                // once; after a write error the partial file is deleted.
                if (!cacheFile.exists()) {
                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(cacheFile);
                        BufferedOutputStream out = new BufferedOutputStream(outputStream);
                        out.write(data);
                        out.flush();
                        out.close();
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        Logger.error("保存文件异常 = " + e.getMessage());
                        e.printStackTrace();
                        cacheFile.delete();
                    } finally {
                        // Closing again in finally covers the error path; on success the stream
                        // was already closed above.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else {
                    Logger.error("已经存在 跳过");
                }
                option.setDir(cacheFile);
                // the full picture may already have been downloaded
                File album = new File(LocaleConfig.mediaPath, fileName);
                if (album.exists()) {
                    option.setCached(true);
                    option.setFile(album);
                } else {
                    option.setCached(false);
                }

                // Posts to the main looper so the list change and adapter notification run on the
                // UI thread, whatever thread delivers the file.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addPhoto(option);
                    }
                });
                Logger.logValue("下载缩略图", data.length);
            }
        });
    }

    public static ArrayList<ImageOptions> getPhotos() {
        return remotePhotos;
    }

    /**
     * 初始化刷新布局
     */
    private void initRefresh() {
        // Recording mode: a refresh restarts the shared downloader, which hands over items one by
        // one; no load-more listener is set in this branch, so paging stays off.
        if (DeviceApplication.getInstance().isRecording()) {
            photoPresenter = FendeTroManager.getInstance().getPhotoDownloader();
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refresher) {
                    Logger.info("下拉刷新");
                    remotePhotos.clear();
                    notifyRemoteChanged();
                    photoPresenter.start();
                }
            });
            photoPresenter.setListener(new AlbumListener() {
                @Override
                public void onItem(ImageOptions imageOptions) {
                    // Items arrive hidden and are all shown together by setAllChecked in
                    // onComplete.
                    imageOptions.setVisible(false);
                    addPhoto(imageOptions);
                }

                @Override
                public void onFailure() {
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onComplete() {
                    setAllChecked();
                    refreshLayout.finishRefresh();
                }
            });
        } else {
            // A refresh first asks for the total count, then loads page 1 as file names; load-more
            // then asks for further pages of names.
            if (PlayInfo.isHisi()) {
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refresher) {
                        Logger.info("下拉刷新");
                        RemoteApi.getInstance().fetchCount(new RemoteApi.CountCallback() {
                            @Override
                            public void onFailure() {
                                Logger.info("获取数量失败");
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onCount(int count) {
                                // Rounds up to whole pages: count 50 gives ceil(2.08) = 3 pages,
                                // count 24 gives 1.
                                totalPages = (int) Math.ceil(count / 24.0);
                                Logger.logNumber("总数量", count, totalPages);
                                loadFileList();
                                // Load-more is only needed when a second page exists, that is,
                                // more than 24 items.
                                if (count > 24) {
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
                    public void onLoadMore(RefreshLayout refresher) {
                        loadNextFilePage();
                    }
                });
            } else {
                // Same count-then-first-page flow, but PictureClient returns ready ImageOptions
                // pages instead of names that need thumbnails.
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refresher) {
                        Logger.info("下拉刷新");
                        PictureClient.countFiles(new FendeTroClient.CountListener() {
                            @Override
                            public void onFailure() {
                                Logger.info("获取数量失败");
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onCount(int count) {
                                Logger.logNumber("总数量", count);
                                // Count 0 gives totalPages 0; load-more then stays off, since 0 is
                                // not above 24.
                                totalPages = (int) Math.ceil(count / 24.0);
                                loadFirstPage();
                                if (count > 24) {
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
                    public void onLoadMore(RefreshLayout refresher) {
                        loadNextPage();
                    }
                });
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(View view) {
        EmptyRecyclerView recyclerView = view.findViewById(IdRes.recyclerView);
        // remoteSpanCount sets both the column count and the spacing decoration's span count, with 20 px
        // gaps.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), LocaleConfig.remoteSpanCount));
        recyclerView.addItemDecoration(new GridSpacingDecoration(LocaleConfig.remoteSpanCount, 20, false));
        // Assigned to the static field, so this instance's adapter is the one notifyRemoteChanged
        // reaches.
        remoteAdapter = new PhotoAdapter(getContext());
        recyclerView.setAdapter(remoteAdapter);
        recyclerView.setEmptyView(view.findViewById(IdRes.emptyView));
        refreshLayout = view.findViewById(IdRes.refreshLayout);
        // Load-more is switched on only after a refresh counts more than 24 items.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * The list is replaced by page 1 only on success; on failure the earlier items stay and only
     * the refresh animation stops.
     */
    private void loadFirstPage() {
        currentPage = 1;
        PictureClient.loadPage(currentPage, 24,
                new FendeTroClient.FileListListener() {
                    @Override
                    public void onFailure() {
                        Logger.info("下载失败");
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onLoaded(List<ImageOptions> items) {
                        Logger.logNumber("下载成功", items.size());
                        remotePhotos.clear();
                        notifyRemoteChanged();
                        if (!ByteConverter.isEmptyList(items)) {
                            addPhotos(items);
                        }
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Same advance-then-roll-back paging as loadNextFilePage, but items come ready-made and are
     * appended directly.
     */
    private void loadNextPage() {
        currentPage += 1;
        PictureClient.loadPage(currentPage, 24, new FendeTroClient.FileListListener() {
            @Override
            public void onFailure() {
                Logger.info("下载失败");
                currentPage -= 1;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onLoaded(List<ImageOptions> items) {
                Logger.logNumber("下载成功", items.size());
                if (!ByteConverter.isEmptyList(items)) {
                    addPhotos(items);
                }
                refreshLayout.finishLoadMore();
                // With 50 items, pages 2 and 3 come from load-more, and after page 3 (equal to
                // totalPages) load-more is switched off.
                if (currentPage == totalPages) {
                    Logger.info("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Starts a first-page load of file names for the refresh path; the grid is emptied first and
     * then fills item by item as thumbnails arrive.
     */
    private void loadFileList() {
        currentPage = 1;
        RemoteApi.getInstance().fetchFileList(currentPage, 24, new RemoteApi.FileListCallback() {
            @Override
            public void onFailure() {
                Logger.info("下载文件列表失败");
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoaded(List<String> fileList) {
                remotePhotos.clear();
                notifyRemoteChanged();
                downloadThumbnails(fileList);
                // The refresh indicator stops once the names arrive, before any thumbnail has been
                // added.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentFendeTro, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so notifyRemoteChanged stops touching this fragment's
        // adapter; remotePhotos itself keeps its items.
        remoteAdapter = null;
        PictureClient.clearCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The static list can still hold items from an earlier instance; it is emptied before the
        // new adapter is attached.
        remotePhotos.clear();
        initRecyclerView(view);
        initRefresh();
        // autoRefresh fires the refresh listener, so it has to come after initRefresh has set the
        // listeners.
        refreshLayout.autoRefresh();
    }
}
