/*
 * Callback that receives an ImageResult once a load completes.
 */
package cache;

import imaging.ImageResult;

public interface LoadCallback {
    void onLoaded(ImageResult imageResult);
}
