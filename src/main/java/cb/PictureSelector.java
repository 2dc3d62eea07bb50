/*
 * Keeps the settings in the AppConfig singleton rather than in the Intent, so the selector that
 * forResult opens reads them from that process-wide instance. Selection is an inner class so that
 * forResult can reach the outer activity. Calling selection() again wipes whatever an earlier
 * chain set.
 */
package cb;

import android.app.Activity;
import android.content.Intent;

import core.AppConfig;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.alrovik.image.select.ui.SelectImageActivity;

import util.SelectionManager;

/**
 * Opens the image selector (SelectImageActivity) for a result. from(activity).selection() starts
 * a fresh set of settings, the chained calls fill AppConfig, and forResult opens the selector.
 * obtainResult reads the picked paths from the returned Intent.
 */
public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector from(Activity activity) {
        return new PictureSelector(activity);
    }

    public static List<String> obtainResult(Intent data) {
        // A missing list comes back as an empty one, so callers can loop over it without a null
        // check. data itself must not be null.
        ArrayList<String> paths = data.getStringArrayListExtra("result_images");
        return paths == null ? new ArrayList<String>() : paths;
    }

    public Selection selection() {
        // Resetting before the chain keeps settings and picks from an earlier selector run from
        // carrying over. Calling setters without selection() skips this reset.
        AppConfig.getInstance().reset();
        SelectionManager.getInstance().clear();
        return new Selection();
    }

    public class Selection {
        /**
         * Each setter writes straight into this shared instance, so the values are live before
         * forResult runs.
         */
        private final AppConfig config = AppConfig.getInstance();

        public Selection imageEngine(ImageLoader engine) {
            config.imageEngine = engine;
            return this;
        }

        public Selection maxCount(int count) {
            config.maxCount = count;
            return this;
        }

        /**
         * No method here sets singleSelect back to true; its default comes from reset.
         */
        public Selection multiSelect() {
            config.singleSelect = false;
            return this;
        }

        public Selection includeVideo() {
            config.includeVideo = true;
            return this;
        }

        public Selection thumbnailWidth(int width) {
            config.thumbnailWidth = width;
            return this;
        }

        public Selection thumbnailHeight(int height) {
            config.thumbnailHeight = height;
            return this;
        }

        public Selection fileProviderAuthority(String authority) {
            config.fileProviderAuthority = authority;
            return this;
        }

        /**
         * Exposed as spanCount but stored as columnCount.
         */
        public Selection spanCount(int count) {
            config.columnCount = count;
            return this;
        }

        public void forResult(int requestCode) {
            // The Intent carries no extras. The result comes back to the activity's
            // onActivityResult with requestCode.
            activity.startActivityForResult(new Intent(activity, SelectImageActivity.class), requestCode);
        }
    }
}
