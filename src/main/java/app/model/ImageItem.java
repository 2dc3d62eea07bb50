/*
 * Describes one image file with its metadata and a selection flag; equality and hashing use only
 * the path, compared without case, and dateAdded.
 */
package app.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    public long dateAdded;
    public String title;
    public int width;
    public int height;
    public long size;
    /**
     * Left out of equals and hashCode, so toggling it never changes an item's identity in sets or
     * maps.
     */
    private boolean checked;

    public ImageItem(String path, long dateAdded, String mimeType, String title, int width, int height, long size) {
        this.path = path;
        this.title = title;
        this.dateAdded = dateAdded;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public ImageItem(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            ImageItem other = (ImageItem) obj;
            return this.path.equalsIgnoreCase(other.path)
                    && this.dateAdded == other.dateAdded;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        int h = 0;
        if (path != null) {
            for (int i = 0; i < path.length(); ) {
                int cp = path.codePointAt(i);
                // Folding each code point through upper then lower case mirrors the folding
                // equalsIgnoreCase applies; path "A" with dateAdded 0 gives h = 97 and a hash of
                // 31 * 97 = 3007.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
        }
        // dateAdded's high and low 32 bits are XORed into one int, the same folding Long.hashCode
        // uses.
        return 31 * h + (int) (dateAdded ^ (dateAdded >>> 32));
    }
}
