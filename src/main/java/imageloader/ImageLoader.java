package imageloader;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The album's image loader: Glide requests bound to a context or a fragment's lifecycle.
 */
public class ImageLoader {

    public static RequestManager forContext(Context context) {
        return Glide.with(context);
    }

    public static RequestManager forFragment(Fragment fragment) {
        return Glide.with(fragment);
    }
}
