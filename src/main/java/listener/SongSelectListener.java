/*
 * Callback through which a song selection hands over the chosen SongBean.
 */
package listener;

import model.SongBean;

public interface SongSelectListener {
    void onSongSelected(SongBean songBean);
}
