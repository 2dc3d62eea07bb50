package callbacks;

/** Told when the preview's intro thumbnail is shown and hidden again. */
public interface ImageListener {
    void onThumbnailShown();

    void onThumbnailHidden();
}
