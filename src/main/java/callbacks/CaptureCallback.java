/*
 * Reports capture results: thumbnail, file bytes and name, progress, and saved bitmap.
 */
package callbacks;

import android.graphics.Bitmap;

public interface CaptureCallback {

    void onThumbnail(Bitmap thumbnail);

    void onFileReady(byte[] data, String fileName);

    void onProgress(int progress);

    void onSaved(Bitmap bitmap, String filePath);
}
