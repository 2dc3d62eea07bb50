/*
 * Carries an edit to be saved as one Serializable object, so it can go through an Intent extra in
 * a single piece. It holds the list of clips, the optional song and the clip-sound flag. Each
 * OpusItem holds one clip's file, its length and its trim points.
 */
package bean;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import model.SongBean;

/**
 * What the editor hands to SaveActivity: the clips with their trims (source milliseconds), the
 * song to lay under them (null for none) and whether the clips' own sound is on.
 */
public class SaveOpusBean implements Serializable {
    private SongBean songBean;
    private boolean volumeOn;
    /**
     * Stays null until setItems is called.
     */
    private List<OpusItem> items;

    public SongBean getSongBean() {
        return songBean;
    }

    public void setSongBean(SongBean songBean) {
        this.songBean = songBean;
    }

    public boolean isVolumeOn() {
        return volumeOn;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public List<OpusItem> getItems() {
        return items;
    }

    public void setItems(List<OpusItem> items) {
        this.items = items;
    }

    /**
     * Must stay Serializable like the outer class, because serializing a SaveOpusBean writes its
     * items too. File is Serializable, so each path travels with the clip.
     */
    public static class OpusItem implements Serializable {
        private File path;
        private int duration;
        /**
         * startTime and endTime are trim points in source milliseconds; for example 1500 and 4000
         * keep the 2.5 s between them.
         */
        private int startTime;
        private int endTime;

        public File getPath() {
            return path;
        }

        public void setPath(File path) {
            this.path = path;
        }

        public void setDuration(int duration) {
            this.duration = duration;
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
    }
}
