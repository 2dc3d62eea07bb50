/*
 * Lazily creates one shared manager and one downloader of each album kind, and release() destroys
 * both and drops them so the next get call builds fresh ones.
 */
package remote.album;

public class FendeTroManager {
    private static FendeTroManager instance;
    private PhotoAlbumDownloader photoDownloader;
    private VideoAlbumDownloader videoDownloader;

    private FendeTroManager() {}

    public static FendeTroManager getInstance() {
        if (instance == null) {
            instance = new FendeTroManager();
        }
        return instance;
    }

    public PhotoAlbumDownloader getPhotoDownloader() {
        if (photoDownloader == null) {
            photoDownloader = new PhotoAlbumDownloader();
        }
        return photoDownloader;
    }

    public VideoAlbumDownloader getVideoDownloader() {
        if (videoDownloader == null) {
            videoDownloader = new VideoAlbumDownloader();
        }
        return videoDownloader;
    }

    // 统一资源释放
    public void release() {
        if (photoDownloader != null) {
            photoDownloader.destroy();
            photoDownloader = null;
        }
        if (videoDownloader != null) {
            videoDownloader.destroy();
            videoDownloader = null;
        }
    }
}
