package model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One clip in the editor. Times are source-file milliseconds: the clip plays from startTime to
 * endTime, which start as the whole file (0 to its duration).
 */
public class EditorItem {
    private File file;
    private int duration;
    private int startTime;
    private int endTime;
    private final Bitmap[] frames = new Bitmap[4];
    private boolean selected;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Also sets the end to the duration, so a new clip is kept whole until it is trimmed.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        this.endTime = duration;
    }

    public int getSourceDuration() {
        return duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * The trimmed length in milliseconds.
     */
    public int getClipLength() {
        return endTime - startTime;
    }

    /**
     * The clip's share of the timeline, in the same units as the progress bar (milliseconds).
     */
    public int getUnits() {
        return getClipLength();
    }

    public Bitmap[] getFrames() {
        return frames;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
