/*
 * Opens a file for viewing through an ACTION_VIEW intent with a content URI and a MIME type
 * guessed from its extension.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a file in another app, shared through the app's FileProvider ("<package>.fileProvider").
 */
public class FileOpenUtils {
    public static void openFile(Context context, File file) {
        String name = file.getName();
        // The extension is the text after the last dot, in lower case. A name with no dot uses the
        // whole name, because lastIndexOf returns -1.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        // getUriForFile throws IllegalArgumentException if the file is outside the provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
