/*
 * Queries MediaStore's external audio table for title, artist, file path and duration, and turns
 * each row into a SongBean.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import model.SongBean;

/**
 * Reads the songs of the device's music library (MediaStore audio marked as music), by title.
 */
public class MusicLoader {
    public static List<SongBean> load(Context context) {
        List<SongBean> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Rows with IS_MUSIC equal to 0 are excluded, and the rest come sorted by TITLE.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            // Returns an empty list when the resolver gives no cursor.
            return songs;
        }
        while (cursor.moveToNext()) {
            SongBean song = new SongBean();
            // The column indices 0 to 3 follow the order of the projection array.
            song.setName(cursor.getString(0));
            song.setSinger(cursor.getString(1));
            song.setPath(cursor.getString(2));
            song.setDuration(cursor.getInt(3));
            songs.add(song);
        }
        cursor.close();
        return songs;
    }
}
