package model;

import java.io.Serializable;

/**
 * A song of the device's music library, as MusicLoader reads it. Serializable, because it goes
 * back to the editor in an Intent.
 */
public class SongBean implements Serializable {
    private String name;
    private String singer;
    private String path;
    private int duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
