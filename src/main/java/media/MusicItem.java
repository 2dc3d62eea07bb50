/*
 * Plain mutable holder with one getter and setter per field. No method links one field to another,
 * so any consistency between fields is up to the code that fills them.
 */
package media;

/**
 * One entry of the music picker: a track file, or the "no music" entry without a path.
 */
public class MusicItem {
    private String title;
    private int iconRes;
    /**
     * Only this item's flag. Nothing here clears it on other items, so keeping a single entry
     * selected is up to the caller.
     */
    private boolean selected;
    /**
     * Returned as stored, so callers must handle a null path.
     */
    private String path;
    /**
     * Milliseconds.
     */
    private long duration;
    /**
     * setDuration leaves this text unchanged, so both must be set together.
     */
    private String durationText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }
}
