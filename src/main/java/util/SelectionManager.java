package util;

import app.model.ImageItem;

import core.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked items of the image selector, in the order they were picked, and the list that the
 * preview pages through. Shared by the grid and the preview screens.
 */
public class SelectionManager {
    private static final SelectionManager instance = new SelectionManager();

    public interface SelectionListener {
        void openCamera();
    }

    /** True when the preview shows the grid's images, false when it shows the picked ones. */
    public boolean previewAll;
    /** Grid position of the image the preview was opened on. */
    public int previewPosition;
    /** Page the preview starts on. */
    public int currentPosition;

    private final List<ImageItem> selected = new ArrayList<>();
    private List<ImageItem> images = new ArrayList<>();
    private final List<SelectionListener> listeners = new ArrayList<>();

    public static SelectionManager getInstance() {
        return instance;
    }

    /** Forgets the picks and listeners of an earlier pick. */
    public void clear() {
        selected.clear();
        images = new ArrayList<>();
        listeners.clear();
        previewAll = false;
        previewPosition = 0;
        currentPosition = 0;
    }

    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public List<ImageItem> getSelectedItems() {
        return selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isSelected(ImageItem item) {
        return selected.contains(item);
    }

    /**
     * Picks the item, or drops it if it was picked. In single-select mode a new pick replaces the
     * old one; otherwise a new pick beyond the maximum count is refused. Returns whether the item
     * is picked now.
     */
    public boolean toggle(ImageItem item) {
        if (selected.remove(item)) {
            return false;
        }
        AppConfig config = AppConfig.getInstance();
        if (config.isSingleSelect()) {
            selected.clear();
        } else if (!config.isUnlimited() && selected.size() >= config.getMaxCount()) {
            return false;
        }
        selected.add(item);
        return true;
    }

    /** Toggles the item on the given preview page. */
    public boolean toggleSelection(int position) {
        return toggle(images.get(position));
    }

    /** The preview pages through the grid's images, from the one it was opened on. */
    public void prepareForPreview() {
        currentPosition = previewPosition;
    }

    /** The preview pages through a copy of the picked items, from the first. */
    public void prepareForSelection() {
        images = new ArrayList<>(selected);
        currentPosition = 0;
    }

    public void setItems(List<ImageItem> items) {
        images = items == null ? new ArrayList<ImageItem>() : items;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }
}
