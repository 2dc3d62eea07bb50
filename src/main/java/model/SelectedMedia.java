package model;

import java.io.File;
import java.io.Serializable;

/**
 * One row of the video selection list: a date header (date) or a video (file, duration as
 * "mm:ss"). Serializable, because the selection goes to EditorActivity in an Intent.
 */
public class SelectedMedia implements Serializable {
    private int type;
    private String date;
    private File file;
    private String duration;

    public SelectedMedia() {
    }

    public SelectedMedia(File file) {
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public File getFile() {
        return file;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
