// Stand-in for the Kwai OpenSDK's image options (caching, fade-in, progressive and retry flags),
// built with its Builder.
package imaging;

/**
 * Each Builder setter stores one flag, false unless set, and returns the Builder for chaining;
 * build copies all five flags into a new ImageResult.
 */
public class ImageResult {
    private final boolean memoryCache;
    private final boolean diskCache;
    private final boolean fadeIn;
    private final boolean progressive;
    private final boolean retry;

    private ImageResult(Builder builder) {
        memoryCache = builder.memoryCache;
        diskCache = builder.diskCache;
        fadeIn = builder.fadeIn;
        progressive = builder.progressive;
        retry = builder.retry;
    }

    public static class Builder {
        private boolean memoryCache;
        private boolean diskCache;
        private boolean fadeIn;
        private boolean progressive;
        private boolean retry;

        public Builder memoryCache(boolean value) {
            memoryCache = value;
            return this;
        }

        public Builder diskCache(boolean value) {
            diskCache = value;
            return this;
        }

        public Builder fadeIn(boolean value) {
            fadeIn = value;
            return this;
        }

        public Builder progressive(boolean value) {
            progressive = value;
            return this;
        }

        public Builder retry(boolean value) {
            retry = value;
            return this;
        }

        public ImageResult build() {
            return new ImageResult(this);
        }
    }
}
