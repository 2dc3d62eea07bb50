/*
 * Scans the media directory on a background executor, builds a flat list in which a header item
 * precedes each run of images that share a formatted date, and hands it to the grid adapter
 * through a Handler. The lazy base class calls initViews, which creates the adapter and the
 * executor that scans need. onResume starts a scan through showLoading whenever
 * StatusBroadcaster.enabled is false. Deleting goes through a confirmation dialog: on Android 10
 * and later it removes MediaStore rows, possibly through a system prompt, and on older versions it
 * deletes files directly; both then rescan. Selected items can be shared or opened in
 * ShowPhotoActivity.
 */
package app.album;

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

import androidx.recyclerview.widget.GridLayoutManager;

import logging.AppLogger;
import app.events.FileTimeComparator;
import app.events.ShareUtils;
import app.events.StatusBroadcaster;
import app.log.Logger;
import app.log.MediaFiles;
import app.media.MediaAdapter;
import app.options.ImageOptions;
import app.options.LocaleConfig;
import app.resources.IdRes;
import app.resources.LayoutIds;
import res.StringIds;

import com.bravetra.activity.ShowPhotoActivity;
import com.valdelix.videoeditor.widget.EmptyRecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the images in the LocaleConfig.mediaPath directory, grouped under one full-width header item per
 * date.
 */
public class LocalAlbumFragment extends BaseLazyFragment {

    private LinearLayout emptyHintView;
    private MediaAdapter photoAdapter;
    /**
     * The same list the adapter was given; getSpanSize indexes it by adapter position, so it is
     * swapped only together with setItems.
     */
    private List<ImageOptions> photoList = new ArrayList<>();
    /**
     * Created in initViews; formats each image's modification time into its url field.
     */
    private SimpleDateFormat dateFormat;
    private ExecutorService executor = null;
    private View rootView2;
    /**
     * Date text of the last header added; reset at the start of each scan so the first image
     * always gets a header.
     */
    private String lastDateText = "";

    /**
     * The handler is bound to the looper of the thread that builds the fragment; the scan thread
     * only sends the result, and the list swap and adapter update run on that looper.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // 2017: scan finished, 2020: hide the loading view
            if (msg.what == 2017) {
                photoList = (List<ImageOptions>) msg.obj;
                photoAdapter.setItems(photoList);
                StatusBroadcaster.sendCode(0);
                // The loading view is hidden 200 ms after the items are set.
                handler.sendEmptyMessageDelayed(2020, 200);
            } else if (msg.what == 2020) {
                if (null != emptyHintView) {
                    emptyHintView.setVisibility(View.GONE);
                }
            }
            return false;
        }
    });

    /**
     * 添加文件到列表
     */
    private void addFileToList(File file, List<ImageOptions> list) {
        // Header text and url both come from the file's modification time; because it is only
        // compared with the previous header, images from one day share a header only when they are
        // adjacent in scan order.
        Date date = new Date(file.lastModified());
        DateFormat internalDateFormat = DateFormat.getDateInstance(DateFormat.FULL, LocaleConfig.locale);
        String formattedDate = internalDateFormat.format(date);
        // a header item starts each new date group
        if (!Objects.equals(lastDateText, formattedDate)) {
            ImageOptions imageOptions = new ImageOptions();
            imageOptions.setCount(MediaAdapter.headerType);
            imageOptions.setTitle(formattedDate);
            list.add(imageOptions);
            lastDateText = formattedDate;
        }
        ImageOptions imageOptions = new ImageOptions(file);
        imageOptions.setUrl(dateFormat.format(new Date(file.lastModified())));
        list.add(imageOptions);
    }

    /**
     * 判断是否为图像文件
     */
    private boolean isImageFile(File file) {
        // The extension test is case-insensitive after trimming, so "IMG.JPG" passes while ".jpeg"
        // and directories do not.
        String name = file.getName().toLowerCase().trim();
        return !file.isDirectory() && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".bmp"));
    }

    /**
     * synchronized so scans submitted close together run one after another and don't interleave on
     * lastDateText; each result replaces the whole list.
     */
    private synchronized void scanPhotos() {
        try {
            lastDateText = "";
            ArrayList<ImageOptions> items = new ArrayList<>();
            // TreeSet keeps files in FileTimeComparator order.
            TreeSet<File> collection = new TreeSet<>(new FileTimeComparator());
            // listFiles returns null for a missing or unreadable directory; the scan then posts an
            // empty list.
            File[] files = (new File(LocaleConfig.mediaPath)).listFiles();
            if (null != files) {
                Collections.addAll(collection, files);
            }
            for (File file : collection) {
                if (!isImageFile(file)) {
                    continue;
                }
                // A zero-length file is deleted and skipped; the scan goes on with the next file.
                if (file.length() <= 0) {
                    if (file.delete()) {
                        Logger.info("删除损坏图片成功");
                        MediaFiles.notifyMediaScanner(requireContext(), file);
                    }
                    continue;
                }
                addFileToList(file, items);
            }
            Message msg = new Message();
            msg.what = 2017;
            msg.obj = items;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
    }

    private static void onCancelDelete(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * On Android 10 and later the MediaStore path is used instead of File.delete; in both cases
     * showLoading rebuilds the list afterwards.
     */
    private void onConfirmDelete(List<ImageOptions> list, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deleteSelectedPhotos();
        } else {
            for (int i = 0; i < list.size(); i += 1) {
                ImageOptions imageOptions = list.get(i);
                // Each item is looked up by indexOf at removal time, so positions stay right as
                // earlier items are removed.
                int position = photoList.indexOf(imageOptions);
                photoList.remove(position);
                photoAdapter.notifyItemRemoved(position);
                if (imageOptions.getFile().delete()) {
                    MediaFiles.notifyMediaScanner(requireContext(), imageOptions.getFile());
                }
            }
            photoAdapter.removeSelected();
        }
        StatusBroadcaster.broadcastState(0, false);
        showLoading();
    }

    /**
     * 显示加载进度框
     */
    private void showLoading() {
        if (null != emptyHintView) {
            emptyHintView.setVisibility(View.VISIBLE);
        }
        scheduleScan();
    }

    /**
     * 安排扫描
     */
    private void scheduleScan() {
        // With no media path nothing is scanned, and the loading view shown by showLoading stays
        // up.
        if (TextUtils.isEmpty(LocaleConfig.mediaPath)) {
            return;
        }
        // executor is created in initViews and set to null in onDestroyView, so this runs only
        // while the view exists.
        executor.submit(() -> {
            scanPhotos();
        });
    }

    private void onDeleteResult(boolean b) {
    }

    public void setSelectionMode(boolean b) {
        photoAdapter.selectMediaType(b);
    }

    public void shareSelected() {
        // Only entries whose count is mediaType are shared; other selected entries, such as
        // headers, are left out.
        List<ImageOptions> selectedItems = photoAdapter.getSelectedItems();
        Logger.info(selectedItems.size());
        if (selectedItems.isEmpty()) {
            showToast(getText(StringIds.noSelectedItems));
        } else {
            List<File> list = new ArrayList<>();
            for (ImageOptions imageOptions : selectedItems) {
                if (imageOptions.getCount() == MediaAdapter.mediaType) {
                    list.add(imageOptions.getFile());
                }
            }
            ShareUtils.shareFiles(getContext(), list);
        }
    }

    @Override
    protected void initViews() {

        // Applies the locale chosen in LocaleConfig to this fragment's resources before any view
        // text is set.
        if (null != LocaleConfig.locale) {
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = LocaleConfig.locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }

        EmptyRecyclerView emptyRecyclerView = rootView2.findViewById(IdRes.recyclerView);
        LinearLayout emptyView = rootView2.findViewById(IdRes.emptyView);
        ImageView placeholder = rootView2.findViewById(IdRes.emptyImage);
        emptyHintView = rootView2.findViewById(IdRes.loadingView);
        placeholder.setImageResource(PLACEHOLDER_RES);
        emptyRecyclerView.setEmptyView(emptyView);

        emptyRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        photoAdapter = new MediaAdapter(this);
        emptyRecyclerView.setAdapter(photoAdapter);
        ((GridLayoutManager) emptyRecyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header items fill a whole row and images one column; with SPAN_COUNT 3, a header
                // and then 4 images take a header row, a full row and a row with one image.
                return photoList.get(position).getCount() == MediaAdapter.headerType ? SPAN_COUNT : 1;
            }
        });

        photoAdapter.setSelectionListener(new MediaAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(ArrayList<ImageOptions> arrayList, ImageOptions imageOptions) {
                // Finds the tapped item by identity in the list passed back; the index stays 0
                // when it is absent.
                int nowIndex = 0;
                for (int i = 0; i < arrayList.size(); i += 1) {
                    if (arrayList.get(i) == imageOptions) {
                        nowIndex = i;
                        break;
                    }
                }
                Intent intent = new Intent(getContext(), ShowPhotoActivity.class);
                intent.putExtra("ALBUM_LIST", arrayList);
                intent.putExtra("NOW_INDEX", nowIndex);
                // Request code 101; onActivityResult does nothing beyond the base call.
                LocalAlbumFragment.this.startActivityForResult(intent, 101);
            }
        });
        // Created here, not at construction, so scheduleScan works only once the base class has
        // called initViews.
        executor = Executors.newCachedThreadPool();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView2 = inflater.inflate(LayoutIds.fragmentLocalAlbum, container, false);
        return rootView2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StatusBroadcaster.removeListener(photoAdapter);
        if (null != executor) {
            // shutdown lets a running scan finish; its result still arrives through the handler.
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scans on every resume unless StatusBroadcaster.enabled is set.
        if (!StatusBroadcaster.enabled) {
            showLoading();
        }
    }

    /**
     * Maps each selected file path to its MediaStore row through the _data column; a file with no
     * row gets no Uri and is not deleted here.
     */
    public void deleteSelectedPhotos() {
        List<ImageOptions> selectedItems = photoAdapter.getSelectedItems();
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i += 1) {
            String absolutePath = selectedItems.get(i).getFile().getPath();
            Logger.debug(absolutePath);
            Cursor cursor = MediaStore.Images.Media.query(Objects.requireNonNull(getActivity()).
                            getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                    "_data=?", new String[]{absolutePath}, null);
            if (null != cursor && cursor.moveToFirst()) {
                uriList.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        deleteUris(uriList);
    }

    public void deleteUris(List<Uri> uriList) {
        ContentResolver contentResolver = Objects.requireNonNull(getActivity()).getContentResolver();
        try {
            for (int i = 0; i < uriList.size(); i++) {
                // One call per Uri; a result of 1 means that row was removed.
                int result = contentResolver.delete(uriList.get(i), null, null);
                boolean chang = result == 1;
                onDeleteResult(chang);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // without write access, ask the user to confirm the deletion
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later a single system request covers the whole Uri list.
                PendingIntent mPendingIntent = MediaStore.createDeleteRequest(contentResolver, uriList);
                try {
                    // The activity starts the request with code 1001, so its result goes to the
                    // activity and not to this fragment.
                    requireActivity().startIntentSenderForResult(mPendingIntent.getIntentSender(),
                            1001, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                try {
                    requireActivity().startIntentSenderForResult(((RecoverableSecurityException) e).getUserAction()
                            .getActionIntent().getIntentSender(), 1001, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void confirmDelete() {
        // The dialog keeps this selection list, so confirming deletes the items that were selected
        // when the dialog opened.
        List<ImageOptions> selectedItems = photoAdapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            showToast(getText(StringIds.noSelectedItems));
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(StringIds.deleteMessage));
            builder.setNegativeButton(getString(StringIds.cancelButton), (dialog, which) ->
                    onCancelDelete(dialog, which));
            LocalAlbumFragment localAlbumFragment = this;
            builder.setPositiveButton(getString(StringIds.confirmButton), (dialog, which) ->
                    localAlbumFragment.onConfirmDelete(selectedItems, dialog, which));
            builder.show();
        }
    }

    /**
     * Read once when the class loads, so later changes to the LocaleConfig values don't reach the
     * grid.
     */
    public static final int SPAN_COUNT = LocaleConfig.localPhotoSpanCount;
    public static final int PLACEHOLDER_RES = LocaleConfig.localPhotoEmptyIcon;
}
