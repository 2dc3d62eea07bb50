/*
 * Holds a named folder and its image list, which the one-argument constructor leaves null until
 * addImage creates it.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Folder implements Serializable {
    public String name;
    public ArrayList<ImageItem> images;

    public Folder(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes on either side are
     * shared.
     */
    public Folder(String name, ArrayList<ImageItem> images) {
        this.name = name;
        this.images = images;
    }

    public void addImage(ImageItem imageItem) {
        // Null items and items with an empty path are dropped without notice.
        if (imageItem == null || imageItem.path.length() <= 0) {
            return;
        }
        if (images == null) {
            images = new ArrayList<>();
        }
        images.add(imageItem);
    }

    @Override
    public String toString() {
        return "Folder{" +
                "name='" + name + '\'' +
                ", images=" + images +
                '}';
    }
}
