/*
 * Both loaders query on a new thread and call the callback on that same thread, so callers must
 * move to the main thread before touching views. queryAll gathers image rows, and video rows when
 * AppConfig.includeVideo is set, into one list sorted by DATE_ADDED descending. loadAllImages
 * wraps this list in a single folder; loadFolders groups it by directory name.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.model.Folder;
import app.model.ImageItem;

import com.valdelix.macrochip.sj.de.gps.R;

import core.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos, and its videos when the selector includes them, from MediaStore on a
 * worker thread, newest first, and hands them back as folders.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onImagesLoaded(ArrayList<Folder> folders);
    }

    /** One folder holding every item, or none when there are no items. */
    public static void loadAllImages(final Context context, final ImageLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Folder> folders = new ArrayList<>();
                ArrayList<ImageItem> items = queryAll(context);
                if (!items.isEmpty()) {
                    folders.add(new Folder(context.getString(R.string.selector_all_folder), items));
                }
                callback.onImagesLoaded(folders);
            }
        }).start();
    }

    /** One folder for each album, named after it. */
    public static void loadFolders(final Context context, final ImageLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Folder> byName = new LinkedHashMap<>();
                for (ImageItem item : queryAll(context)) {
                    // Grouping uses only the parent directory's name, so two directories with the
                    // same name share one folder. The LinkedHashMap keeps first-seen order, so the
                    // folder holding the newest item comes first.
                    String name = new File(item.path).getParentFile().getName();
                    Folder folder = byName.get(name);
                    if (folder == null) {
                        folder = new Folder(name);
                        byName.put(name, folder);
                    }
                    folder.addImage(item);
                }
                // With no items this hands over an empty list.
                callback.onImagesLoaded(new ArrayList<>(byName.values()));
            }
        }).start();
    }

    private static ArrayList<ImageItem> queryAll(Context context) {
        ArrayList<ImageItem> items = new ArrayList<>();
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, items);
        if (AppConfig.getInstance().includeVideo) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, items);
        }
        // Images and videos come from separate queries, and this sort interleaves them by date
        // added in MediaStore seconds. Equal dates keep query order because the sort is stable.
        Collections.sort(items, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return Long.compare(b.dateAdded, a.dateAdded);
            }
        });
        return items;
    }

    private static void query(Context context, Uri uri, List<ImageItem> items) {
        String[] columns = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE};
        // No selection and no sort order, so every row is read; the order comes only from
        // queryAll.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indices follow the columns array: 0 path, 1 date added, 2 MIME type, 3
                // name, 4 width, 5 height, 6 size. Rows without a file path are skipped.
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                items.add(new ImageItem(path, cursor.getLong(1), cursor.getString(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getInt(5), cursor.getLong(6)));
            }
        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws.
            cursor.close();
        }
    }
}
