/*
 * Lists the video files in LocaleConfig.mediaPath as a grid grouped under date headers, and lets
 * the user open, select, delete and share them. onResume starts a scan on a worker thread unless
 * StatusBroadcaster.enabled is set. scanVideos sorts the directory entries, reads each video's
 * metadata and builds one list of header and video entries. It posts that list through the handler
 * to the main thread, where it becomes both the adapter's items and the videos list read by the
 * span lookup. Deletion goes through MediaStore from Android Q on and through direct file deletion
 * before that, and both paths end by starting a fresh scan.
 */
package app.album;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravetra.activity.ShowVideoActivity;
import com.valdelix.videoeditor.widget.EmptyRecyclerView;

import app.events.FileTimeComparator;
import app.events.ShareUtils;
import app.events.StatusBroadcaster;
import app.log.ByteConverter;
import app.log.Logger;
import app.log.MediaFiles;
import app.media.MediaAdapter;
import app.media.MediaAdapter2;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import logging.AppLogger;

import app.resources.IdRes;
import app.resources.LayoutIds;
import res.StringIds;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//本地媒体文件查看----视频

public class LocalVideoFragment extends BaseLazyFragment {

    /**
     * Column count of the grid; a date header spans all of these columns while each video takes
     * one.
     */
    public static final int spanCount = LocaleConfig.localVideoSpanCount;
    /**
     * Drawable shown in the empty view when the scan yields no entries.
     */
    public static final int emptyIconRes = LocaleConfig.localVideoEmptyIcon;

    private View rootView3;
    private MediaAdapter2 adapter;

    /**
     * Created in initViews with LocaleConfig.locale; formats each video's modification time into
     * its url text.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Formats a millisecond duration as minutes and seconds only, so an hour or more wraps:
     * 3,725,000 ms (1 h 2 min 5 s) shows as "02:05".
     */
    private final SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", LocaleConfig.locale);

    private LinearLayout loadingLayout;
    /**
     * Lives from initViews until onDestroyView; every scan runs on one of its threads.
     */
    private ExecutorService executor = null;
    /**
     * Entries on screen, headers and videos in scan order. Each scan result replaces it as a
     * whole, and pre-Q deletion shrinks it in place. The span lookup indexes into it, so it must
     * hold the same entries as the adapter.
     */
    private List<ImageOptions> videos = new ArrayList<>();
    /**
     * Title of the last header added during a scan; a new header is added only when a video's
     * formatted date differs from it.
     */
    private String lastDate = "";
    private ConcurrentHashMap<String, List<ImageOptions>> metadataCache = new ConcurrentHashMap<>();
    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the fragment. The scan thread hands results to it with what 2017, and 2020 hides the loading
     * view.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2017:
                    // Assigning videos here before setItems keeps the span lookup and the adapter
                    // reading the same list.
                    videos = (List<ImageOptions>) message.obj;
                    adapter.setItems(videos);
                    StatusBroadcaster.sendCode(1);
                    // The loading view is hidden 200 ms after the new items are set rather than
                    // immediately.
                    LocalVideoFragment.this.handler.sendEmptyMessageDelayed(2020, 200);
                    break;
                case 2020:
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView3 = inflater.inflate(LayoutIds.fragmentLocalVideo, container, false);
        return rootView3;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceStated) {
        super.onViewCreated(view, savedInstanceStated);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan runs on each resume unless StatusBroadcaster.enabled is set, in which case the
        // current list is kept.
        if (!StatusBroadcaster.enabled) {
            showLoadingAndScan();
        }
    }

    @Override
    protected void initViews() {
        // When a locale is configured, it is written into the resources' configuration before any
        // view text is loaded, so this fragment's strings follow LocaleConfig.locale.
        if (LocaleConfig.locale != null) {
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = LocaleConfig.locale;
            resources.updateConfiguration(configuration, metrics);
        }

        EmptyRecyclerView recyclerView = rootView3.findViewById(IdRes.recyclerView);
        LinearLayout emptyLayout = rootView3.findViewById(IdRes.emptyView);
        ImageView emptyImageView = rootView3.findViewById(IdRes.emptyImage);
        loadingLayout = rootView3.findViewById(IdRes.loadingLayout);

        emptyImageView.setImageResource(emptyIconRes);
        recyclerView.setEmptyView(emptyLayout);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // The adapter is created and stored in the field in one step; selectAll, confirmDelete and
        // shareSelected use it later.
        recyclerView.setAdapter(adapter = new MediaAdapter2(getContext()));

        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Example with spanCount 3: a header at position 0 returns 3 and fills its row,
                // and the videos after it return 1 each, three to a row.
                return videos.get(i).getCount() == MediaAdapter.headerType ? spanCount : 1;
            }
        });

        adapter.setSelectionListener(new MediaAdapter2.SelectionListener() {
            @Override
            public void onSelect(ArrayList<ImageOptions> movies, ImageOptions video) {
                // The clicked entry is found by identity in the list passed in; if it is not
                // found, the viewer opens at index 0. The whole list and that index go to
                // ShowVideoActivity under request code 101.
                int index = 0;
                for (int i = 0; i < movies.size(); i++) {
                    if (movies.get(i) == video) {
                        index = i;
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), ShowVideoActivity.class);
                intent.putExtra("ALBUM_LIST", movies);
                intent.putExtra("NOW_INDEX", index);
                startActivityForResult(intent, 101);
            }
        });
        // Thread pool for scans; scanVideos is synchronized, so scans submitted close together run
        // one after another rather than interleaving their use of lastDate.
        executor = Executors.newCachedThreadPool();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleConfig.locale);
        // A duration is no time of day: read in the local zone, 95,000 ms would show as "31:35" at
        // UTC+5:30.
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the broadcaster from calling the adapter and shuts the scan pool; a scan already
        // running still completes and posts its result to the handler.
        StatusBroadcaster.removeListener(adapter);
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading view stays up until the 2020 message that follows a delivered scan result.
     */
    private void showLoadingAndScan() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        scanVideosAsync();
    }

    private void scanVideosAsync() {
        // Without a configured media path, no scan is submitted.
        if (TextUtils.isEmpty(LocaleConfig.mediaPath)) return;
        executor.submit(this::scanVideos);
    }

    /**
     * Runs on the executor and builds the full entry list off the main thread. It sends the list
     * as a single message, so the UI is updated once per scan.
     */
    private synchronized void scanVideos() {
        try {
            // lastDate is reset so the first video of every scan gets a header.
            lastDate = "";
            List<ImageOptions> results = new ArrayList<>();
            // The comparator sets the order.
            Set<File> sortedFiles = new TreeSet<>(new FileTimeComparator());
            // listFiles returns null when the path is not a readable directory; the scan then
            // posts an empty list.
            File[] files = new File(LocaleConfig.mediaPath).listFiles();

            if (files != null) {
                Collections.addAll(sortedFiles, files);
            }

            for (File file : sortedFiles) {
                if (isVideoFile(file)) {

                    // Zero-length files are deleted rather than listed, and the media scanner is
                    // told about each one removed.
                    if (file.length() > 0) {
                        MediaMetadataRetriever retriever = null;
                        try {
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(file.getAbsolutePath());
                            // A file the retriever cannot open throws here and is left out of the
                            // results; the retriever is released in every case.
                            addVideoInfo(file, retriever, results);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (retriever != null) {
                                retriever.release();
                            }
                        }
                    } else {
                        if (file.delete()) {
                            Logger.info("删除损坏视频成功");
                            MediaFiles.notifyMediaScanner(requireContext(), file);
                        }
                        continue;
                    }

                }
            }
            Message message = new Message();
            message.what = 2017;
            message.obj = results;
            handler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().report(e);
        }
    }

    private boolean isVideoFile(File file) {
        // Matching is on the lower-cased, trimmed name, so "CLIP.MP4" counts as a video;
        // directories never do.
        String fileName = file.getName().toLowerCase(Locale.ROOT).trim();
        return !file.isDirectory() && (fileName.endsWith(".mp4") || fileName.endsWith(".avi") || fileName.endsWith(".h264") || fileName.endsWith(".mov"));
    }

    /**
     * Appends a header when the file's full-style date differs from lastDate, then the video
     * entry. Files arrive in comparator order, so a date header repeats only if the same date
     * recurs after a different one. Files lacking width or height metadata are skipped.
     */
    private void addVideoInfo(final File file, final MediaMetadataRetriever retriever, final List<ImageOptions> results) {
        try {
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (!ByteConverter.isEmptyText(height) && !ByteConverter.isEmptyText(width)) {

                Date fileDate = new Date(file.lastModified());
                String currentDate = DateFormat.getDateInstance(DateFormat.FULL, LocaleConfig.locale).format(fileDate);

                if (!Objects.equals(lastDate, currentDate)) {
                    ImageOptions header = new ImageOptions();
                    header.setCount(MediaAdapter.headerType);
                    header.setTitle(currentDate);
                    results.add(header);
                    lastDate = currentDate;
                }

                // A missing duration becomes 1 ms, which formats as "00:00".
                if (ByteConverter.isEmptyText(durationStr)) {
                    durationStr = "1";
                }

                ImageOptions video = new ImageOptions(file);
                // The count field carries the view type; the author field carries the mm:ss
                // duration and the url field the modification time text.
                video.setCount(MediaAdapter2.mediaViewType);
                video.setAuthor(formatDuration(Long.parseLong(durationStr)));
                video.setUrl(dateFormat.format(new Date(file.lastModified())));
                results.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: 61,500 ms formats as "01:01", the half second being dropped.
     */
    public String formatDuration(long duration) {
        return durationFormat.format(new Date(duration));
    }

    public void selectAll(boolean select) {
        Logger.info("--onSelectAll--");
        adapter.setMediaSelected(select);
    }

    public void confirmDelete() {
        // The selection is captured now, before the dialog opens, and handed to the confirm
        // handler.
        final List<ImageOptions> selectedVideos = adapter.getSelected();
        if (selectedVideos.isEmpty()) {
            showToast(getText(StringIds.noSelection));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(StringIds.deleteConfirm));
        builder.setNegativeButton(getString(StringIds.cancel), (dialog, which) -> dismissDialog(dialog, which));
        builder.setPositiveButton(getString(StringIds.confirm), (dialog, which) -> onDeleteConfirmed(selectedVideos, dialog, which));
        builder.show();
    }

    /**
     * From Android Q on, deletion goes through MediaStore using the adapter's current selection.
     * Before Q, each selected entry is removed from videos and the adapter by position and its
     * file is deleted directly. Both paths then broadcast state 1 with false and rescan.
     */
    private void onDeleteConfirmed(List<ImageOptions> selectedPhotos, DialogInterface dialog, int which) {
        dialog.dismiss();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deleteSelectedVideos();
        } else {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                ImageOptions photo = selectedPhotos.get(i);
                // Positions are looked up one entry at a time after earlier removals, so each
                // index matches the list as it stands.
                int position = videos.indexOf(photo);
                videos.remove(position);
                adapter.notifyItemRemoved(position);
                if (photo.getFile().delete()) {
                    MediaFiles.notifyMediaScanner(requireContext(), photo.getFile());
                }
            }
            adapter.removeSelected();
        }
        StatusBroadcaster.broadcastState(1, false);
        showLoadingAndScan();
    }

    public void deleteSelectedVideos() {
        // Each selected file path is matched against the DATA column of the external video
        // collection to get its row id; a file MediaStore does not know produces no URI and is not
        // deleted.
        List<ImageOptions> items = adapter.getSelected();
        List<Uri> deleteSet = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String path = items.get(i).getFile().getPath();
            Logger.debug(path);
            Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Objects.requireNonNull(getActivity());
            ContentResolver resolver = getActivity().getContentResolver();
            @SuppressLint("Recycle") Cursor cursor;
            cursor = resolver.query(baseUri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The projection holds only _ID, so it is column 0.
                int idColumn = 0;
                long id = cursor.getLong(idColumn);
                Uri uri = ContentUris.withAppendedId(baseUri, id);
                deleteSet.add(uri);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        deleteUris(deleteSet);
    }

    /**
     * Deletes each URI in turn, and the first SecurityException stops the loop. From Android R the
     * whole list goes into one system delete request; on Q a RecoverableSecurityException's own
     * action is launched instead. Both start under request code 1001 on the activity, and below Q
     * the exception is only printed.
     */
    public void deleteUris(List<Uri> deleteUris) {

        Objects.requireNonNull(getActivity());
        ContentResolver contentResolver = getActivity().getContentResolver();
        int index = 0;

        try {
            while (index < deleteUris.size()) {
                int status = contentResolver.delete(deleteUris.get(index), null, null);
                // delete returns the number of rows removed, so 1 means this URI was deleted.
                onItemDeleted(status == 1);
                index++;
            }

        } catch (SecurityException e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, deleteUris);
                try {
                    requireActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                try {
                    requireActivity().startIntentSenderForResult(((RecoverableSecurityException) e).getUserAction()
                            .getActionIntent().getIntentSender(), 1001, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onItemDeleted(boolean deleted) {

    }

    public void shareSelected() {
        // Only selected entries whose count equals MediaAdapter.mediaType contribute their files;
        // an empty selection shows a toast instead.
        List<ImageOptions> selected = adapter.getSelected();
        Logger.info(selected.size());
        if (selected.isEmpty()) {
            showToast(getText(StringIds.noSelection));
        } else {
            List<File> items = new ArrayList<>();
            for (ImageOptions options : selected) {
                if (options.getCount() == MediaAdapter.mediaType) {
                    items.add(options.getFile());
                }
            }
            ShareUtils.shareFiles(getContext(), items);
        }
    }
}
