package app.listener;

import java.io.File;

/**
 * 远程相册文件下载回调
 */
public interface AlbumDownloadCallback {
    void onFailure();

    void onProgress(int progress);

    void onComplete(File file);
}
