package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import core.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Crops a picked image with the system crop screen into a new file. */
public class ImageHelper {

    public static File createTempFile(Context context) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(context.getExternalCacheDir(), "CROP_" + stamp + ".jpg");
    }

    /** The crop screen reads the image and writes the output through the selector's provider. */
    public static void startCrop(Activity activity, String path, File output, int requestCode, AppConfig config) {
        Uri source = FileProvider.getUriForFile(activity, config.getFileProviderAuthority(), new File(path));
        Uri target = FileProvider.getUriForFile(activity, config.getFileProviderAuthority(), output);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, target);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
