/*
 * Receives an album item's tag and bytes, along with a total count.
 */
package callbacks;

import com.valdelix.baselibrary.model.AlbumTag;

public interface AlbumItemListener {

    void onAlbumItem(AlbumTag tag, byte[] data, int total);
}
