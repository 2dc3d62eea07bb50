package gb;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The image selector's image engine: draws a photo, or a video's first frame, from its path into
 * a view with Glide.
 */
public class ImageLoader {

    public void loadThumbnail(ImageView view, String path, int width, int height) {
        if (width > 0 && height > 0) {
            Glide.with(view).load(path).override(width, height).centerCrop().into(view);
        } else {
            Glide.with(view).load(path).centerCrop().into(view);
        }
    }

    public void loadImage(ImageView view, String path) {
        Glide.with(view).load(path).into(view);
    }
}
