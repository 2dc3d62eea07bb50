/*
 * Static lookup of soft-referenced ImageResult entries keyed by string. Null or empty keys return
 * null.
 */
package cache;

import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import imaging.ImageResult;

public class ThumbnailCache {
    private static Map<String, SoftReference<ImageResult>> cache = new HashMap<>(1);

    public static SoftReference<ImageResult> getCached(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Callers should check both the reference and its get(), because the collector may clear
        // soft referents.
        return cache.get(key);
    }
}
