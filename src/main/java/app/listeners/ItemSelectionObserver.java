package app.listeners;

/**
 * Told by StatusBroadcaster when a page (0 photos, 1 videos) enters or leaves selection mode.
 */
public interface ItemSelectionObserver {
    void onSelectionChanged(int unit, boolean enabled);
}
