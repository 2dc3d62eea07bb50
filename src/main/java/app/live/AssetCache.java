/*
 * Copies a bundled JPEG asset into an "assets" folder under the app's external cache directory on
 * a background thread, so later code can read it as a plain File. prefetchTestImage and
 * getTestImageFile resolve the same path through getCacheDir. The file is therefore present only
 * after the prefetch thread has finished, and a caller that reads it earlier may find it missing.
 */
package app.live;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.AppUtils;
import app.log.Logger;

public class AssetCache {

    /**
     * Deletes any existing destination first, then streams the asset in 1 KB chunks. IOExceptions
     * are printed and swallowed, so a copy that fails partway can leave a partial file.
     */
    private static void copyAsset(Context context, String name, String filePath) {
        try {
            File destFile = new File(filePath);
            if (destFile.exists()) {
                destFile.delete();
            }
            try (InputStream inputStream = context.getAssets().open(name);
                 OutputStream outputStream = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void prefetchTestImage() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                long start = System.currentTimeMillis();
                File cacheFile = new File(getCacheDir(), "ic_test_live.jpg");
                // Copies only when the file is absent, so repeated calls cost just the existence
                // check.
                if (!cacheFile.exists()) {
                    AssetCache.copyAsset(AppUtils.getAppContext(), "ic_test_live.jpg", cacheFile.getAbsolutePath());
                }
                long end = System.currentTimeMillis();
                Logger.info("写文件耗时", end - start);
            }
        }.start();
    }

    /**
     * mkdirs runs on every lookup so the folder exists before any write into it.
     */
    public static File getCacheDir() {
        File dir = new File(AppUtils.getAppContext().getExternalCacheDir(), "assets");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getTestImageFile() {
        return new File(getCacheDir(), "ic_test_live.jpg");
    }

}
