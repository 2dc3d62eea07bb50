/*
 * Turns files into content URIs through FileProvider and opens the system chooser with a send
 * intent for them. share wraps a single file in a list and goes through shareFiles. shareFiles
 * picks the action by the URI count, sets the MIME type and grants read access before starting the
 * chooser.
 */
package app.events;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Offers files to other apps through the app's FileProvider (authority "<package>.fileProvider"):
 * one file as ACTION_SEND, several as ACTION_SEND_MULTIPLE, typed video/* or image/* by the first
 * file's extension.
 */
public class ShareUtils {

    public static void share(Context context, File file) {
        shareFiles(context, Collections.singletonList(file));
    }

    public static void shareFiles(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file));
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        String name = files.get(0).getName().toLowerCase(Locale.ROOT);
        boolean video = name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".h264") || name.endsWith(".mov");
        intent.setType(video ? "video/*" : "image/*");
        // Lets the app the user picks read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "share"));
    }
}
