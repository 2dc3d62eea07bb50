package app.music;

import android.content.Context;

import java.io.File;

/**
 * The folder of background music (.m4a files) that the music picker lists.
 */
public class MusicFiles {

    /**
     * Makes the folder at app start, so the picker finds it.
     */
    public static void init(Context context) {
        File dir = getMusicDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static File getMusicDir(Context context) {
        return new File(context.getExternalFilesDir(null), "music");
    }
}
