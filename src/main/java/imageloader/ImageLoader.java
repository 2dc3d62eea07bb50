package imageloader;

/**
 * The album's image engine, handed to the picture selector; the images themselves load through Glide.
 */
public class ImageLoader {
}
