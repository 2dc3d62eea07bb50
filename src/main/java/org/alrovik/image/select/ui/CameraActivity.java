/*
 * Opens the system camera as soon as the activity is created, then returns to SelectImageActivity
 * when the camera finishes or any key is pressed. When VersionUtils.isAtLeastQ() holds, the photo
 * goes to a new MediaStore row from createImageUri. Otherwise it goes to a timestamped JPEG in the
 * public Pictures folder, shared through FileProvider when isAtLeastN() holds and as a plain file
 * URI before that. outputUri and capturedPath carry that target from dispatchCaptureIntent to
 * onActivityResult, which either has the media scanner index the saved file or deletes the unused
 * MediaStore row.
 */
package org.alrovik.image.select.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import helper.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraActivity extends AppCompatActivity {

    private Uri outputUri;
    private String capturedPath;

    /**
     * Only builds the path; the file itself is not created here, and null comes back when the
     * storage holding it is not mounted.
     */
    private File createImageFile() throws IOException {
        // 创建一个不重复的本地文件名
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", stamp);

        // 获取SD公共Picture目录（例如：/storage/emulated/0/Pictures）
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pictureDir.exists()) {
            pictureDir.mkdir();
        }

        // 完整图片文件（例如：/storage/emulated/0/Pictures/JPEG_20180101_233245.jpg）
        File image = new File(pictureDir, imageFileName);

        // 检查该文件所在存储是否已挂载
        String state = EnvironmentCompat.getStorageState(image);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }

        return image;
    }

    /**
     * Returns without doing anything when no app handles the capture intent, so the user stays on
     * this screen until a key is pressed.
     */
    private void dispatchCaptureIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) == null) {
            return;
        }

        Uri photoBase = null;
        if (VersionUtils.isAtLeastQ()) {
            photoBase = createImageUri();
        } else {
            File image = null;
            try {
                image = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // 确保创建成功后才传递Uri
            if (image != null) {
                capturedPath = image.getAbsolutePath();

                if (VersionUtils.isAtLeastN()) {
                    // The authority must match the one the provider is declared with, the package
                    // name plus ".imageSelectorProvider", or getUriForFile throws
                    // IllegalArgumentException.
                    photoBase = FileProvider.getUriForFile(this, getPackageName() + ".imageSelectorProvider",
                            image);
                } else {
                    photoBase = Uri.fromFile(image);
                }
            }
        }

        // Assigned on every call, including null when no target could be made, so onActivityResult
        // only ever deletes the row made by this launch.
        outputUri = photoBase;
        if (photoBase != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoBase);
            // The camera app needs write access to the content URI to store the photo into it.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Before Q the photo is written directly into the Pictures folder, so the scanner is
            // asked to index it before it shows in media queries.
            if (!VersionUtils.isAtLeastQ() && capturedPath != null) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{capturedPath}, null, null);
            }
        } else if (VersionUtils.isAtLeastQ() && outputUri != null) {
            getContentResolver().delete(outputUri, null, null);
        }

        // Every result, success or not, leads back to the picker screen, and this activity is
        // closed.
        Intent intent = new Intent(this, SelectImageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchCaptureIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 任意按键都返回到图片选择界面
        Intent intent = new Intent(this, SelectImageActivity.class);
        startActivity(intent);
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inserts a JPEG row whose display name is only the timestamp, for example 20180101_233245
     * with no extension. The row goes into external media when that storage is mounted and into
     * internal media otherwise. insert may return null, which leaves the capture intent unsent.
     */
    public Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        long time = System.currentTimeMillis();
        String imageName = dateFormat.format(new Date(time));
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
    }
}
