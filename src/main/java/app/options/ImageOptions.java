/*
 * Serializable bean of image-related fields with plain getters and setters and no validation.
 * visible starts true while the other booleans start false, and the File constructor sets only
 * file.
 */
package app.options;

import java.io.File;
import java.io.Serializable;

/**
 * Every field is a File, String, int or boolean, all of them serializable, so default Java
 * serialization covers the whole object.
 */
public class ImageOptions implements Serializable {

    private File file;
    private String title;
    private File dir;
    private String url;
    private String summary;
    private boolean cached;
    private String tag;
    private int count;
    private String author;
    /**
     * Defaults to true, so a new instance counts as visible until setVisible(false) is called.
     */
    private boolean visible = true;
    private boolean enabled;

    /**
     * Leaves all references null and count at zero.
     */
    public ImageOptions() {

    }

    public ImageOptions(File file) {
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public File getFile() {
        return file;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }

    public File getDir() {
        return dir;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
    }

    public int getCount() {
        return count;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDir(File dir) {
        this.dir = dir;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
