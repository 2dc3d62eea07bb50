/*
 * Builds the details dialog for one file once, at construction, and shows it on demand. The
 * message lists the file name, its formatted size and its last-modified time, one per line, and
 * for type 1 adds width x height. The builder is kept, so show can be called again.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;

import com.valdelix.macrochip.sj.de.gps.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Shows a media file's details: name, size and date, and for type 1 (a photo) its pixel size.
 */
public class PhotoActionDialog {

    private final AlertDialog.Builder builder;

    public PhotoActionDialog(Context context, int type, File file) {
        StringBuilder text = new StringBuilder(file.getName())
                .append('\n').append(Formatter.formatFileSize(context, file.length()))
                .append('\n').append(DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
        if (type == 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so decodeFile allocates no pixels and just fills outWidth
            // and outHeight; these are -1 when the file can't be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            text.append('\n').append(options.outWidth).append(" x ").append(options.outHeight);
        }
        builder = new AlertDialog.Builder(context)
                .setTitle(R.string.album_details)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null);
    }

    public void show() {
        builder.show();
    }
}
