/*
 * Delivers bitmaps, progress updates and a completion signal for an image task.
 */
package callbacks;

import android.graphics.Bitmap;

public interface ImageCallback {

    void onImage(Bitmap bitmap);

    void onProgress(int progress);

    void onComplete();
}
