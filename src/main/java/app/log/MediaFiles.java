/*
 * File helpers for media. They build timestamped image, video, time-lapse and music paths under a
 * given directory, delete files, and measure files or directory trees in a chosen unit. They also
 * ask the media scanner to index files and write camera make and model into an image's EXIF data.
 * The String path builders return canonical paths, or null when canonicalisation fails. Size
 * queries recurse through getDirectorySize and getFileLength and convert bytes through formatSize.
 */
package app.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.DeviceApplication;

public class MediaFiles {
    public static File newImageFile(String storagePath) {
        // Locale.ENGLISH keeps the timestamp digits ASCII. The File is only named here, not
        // created on disk.
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date()) + ".jpg";
        return new File(storagePath, imageFileName);
    }

    public static String newTimeLapsePath(String storagePath) {
        // The timestamp has one-second resolution: eight date digits, an underscore and six time
        // digits.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timestamp = simpleDateFormat.format(new Date());

        String name = "TimeLapse_" + timestamp + ".mp4";
        File timelapseFile = new File(storagePath, name);
        try {
            return timelapseFile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String newVideoPath(String storagePath) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timestamp = simpleDateFormat.format(new Date());
        String name = timestamp + ".mp4";

        File videoFile = new File(storagePath, name);
        try {
            return videoFile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String newMusicPath(String path) {
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "Music_" + date + ".mp4";
        File audioFile = new File(path, imageFileName);
        // The missing parent directories are created before the path is resolved. The result of
        // mkdirs is not checked.
        if (!audioFile.getParentFile().exists()) {
            audioFile.getParentFile().mkdirs();
        }
        try {
            return audioFile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false when nothing exists at the path or when the delete fails.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * sizeType 1 gives bytes, 2 KiB, 3 MiB and 4 GiB. Any other value gives 0. If measuring
     * throws, size stays 0.
     */
    public static double getFileSize(String path, int sizeType) {
        File file = new File(path);
        long size = 0;
        try {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
            } else {
                size = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(size, sizeType);
    }

    private static long getFileLength(File file) throws IOException {
        long size = 0;
        // A missing file is created empty and counts as 0 bytes. An existing file's length is read
        // from its channel size.
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = fis.getChannel().size();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
        }
        return size;
    }

    private static long getDirectorySize(File file) throws IOException {
        long size = 0;
        // Sums every nested file by recursing into subdirectories.
        File flist[] = file.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    private static double formatSize(long size, int sizeType) {
        double value = 0;
        String format = "#.00";
        // English symbols keep '.' as the decimal separator, so Double.valueOf can parse the
        // formatted text. With type 2, 1536 bytes gives 1.5, then "1.50", then 1.5. With type 3,
        // 1500000 bytes gives 1.4305…, then "1.43".
        NumberFormat nf = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        switch (sizeType) {
            case 1:
                value = size;
                break;
            case 2:
                value = size / 1024.0;
                break;
            case 3:
                value = size / 1024.0 / 1024;
                break;
            case 4:
                value = size / 1024.0 / 1024 / 1024;
                break;
            default:
                break;
        }
        return Double.valueOf(nf.format(value));
    }

    public static void scanMediaFile(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) return;
        // The scan runs asynchronously. The callback logs only when the scan produced a content
        // Uri.
        MediaScannerConnection.scanFile(DeviceApplication.getInstance(), new String[]{photoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (uri == null) return;
                Logger.logTag("刷新相册成功", path, uri.getPath());
            }
        });
    }

    public static void notifyMediaScanner(Context ctx, File file) {
        // Broadcast-based request to index one file. It gives no completion callback, unlike
        // scanMediaFile.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        ctx.sendBroadcast(mediaScanIntent);
    }

    public static void writeExifInfo(String imagePath, String make, String model){
        try {
            // Nothing happens when both make and model are empty, and only the non-empty tags are
            // set.
            if (!TextUtils.isEmpty(make) || !TextUtils.isEmpty(model)) {
                Logger.logAll("写入EXIF信息",imagePath,make,model);
                InputStream inputStream;
                OutputStream outputStream;
                File imageFile = new File(imagePath);
                File imageTempFile = null;
                // On Android R and later the image is copied into the external cache dir, its EXIF
                // is edited there, and the result is copied back over the original. Older versions
                // edit the file in place.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    imageTempFile = new File(AppUtils.getAppContext().getExternalCacheDir(), imageFile.getName());
                    inputStream = new FileInputStream(imageFile);
                    try {
                        outputStream = new FileOutputStream(imageTempFile);
                        try {
                            android.os.FileUtils.copy(inputStream, outputStream);
                        } finally {
                            outputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                }
                android.media.ExifInterface exifInterface;
                if (imageTempFile != null) {
                    exifInterface = new android.media.ExifInterface(imageTempFile.getAbsolutePath());
                } else {
                    exifInterface = new android.media.ExifInterface(imageFile.getAbsolutePath());
                }
                if (!TextUtils.isEmpty(make)) {
                    exifInterface.setAttribute(android.media.ExifInterface.TAG_MAKE, make);
                }
                if (!TextUtils.isEmpty(model)) {
                    exifInterface.setAttribute(android.media.ExifInterface.TAG_MODEL, model);
                }

                exifInterface.saveAttributes();

                // The edited copy overwrites the original and is then deleted. If any earlier step
                // throws, the IOException is printed and the steps after it are skipped.
                if(imageTempFile != null){
                    inputStream = new FileInputStream(imageTempFile);
                    try {
                        outputStream = new FileOutputStream(imageFile);
                        try {
                            android.os.FileUtils.copy(inputStream, outputStream);
                        } finally {
                            outputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                    imageTempFile.delete(); // 删除缓存文件
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
