package app.listener;

import app.options.ImageOptions;

/**
 * 远程相册列表回调
 */
public interface AlbumListener {
    void onItem(ImageOptions imageOptions);

    void onFailure();

    void onComplete();
}
