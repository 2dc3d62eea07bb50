package core;

import imageloader.ImageLoader;

/**
 * The image selector's settings for one pick, filled by PictureSelector before the selector opens
 * and read by its screens.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    /** The Glide loader the caller chose; the selector's screens load through its static calls. */
    public ImageLoader imageEngine;
    public int maxCount;
    public boolean singleSelect = true;
    public boolean includeVideo;
    public boolean showCameraItem;
    public boolean cropEnabled;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public String fileProviderAuthority;
    public int columnCount = 3;

    public static AppConfig getInstance() {
        return instance;
    }

    /** Puts every setting back to its default, for a new pick. */
    public void reset() {
        imageEngine = null;
        maxCount = 0;
        singleSelect = true;
        includeVideo = false;
        showCameraItem = false;
        cropEnabled = false;
        thumbnailWidth = 0;
        thumbnailHeight = 0;
        fileProviderAuthority = null;
        columnCount = 3;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** No limit was given. */
    public boolean isUnlimited() {
        return maxCount <= 0;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public boolean isShowCameraItem() {
        return showCameraItem;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }
}
