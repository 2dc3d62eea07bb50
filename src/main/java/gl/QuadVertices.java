package gl;

/**
 * The full-screen quad, as a triangle strip: top left, bottom left, top right, bottom right. The
 * texture coordinates put t = 0 at the top, the order in which frame rows are uploaded.
 */
public class QuadVertices {
    public static final float[] VERTICES = {
            -1f, 1f,
            -1f, -1f,
            1f, 1f,
            1f, -1f
    };

    public static final float[] TEX_COORDS = {
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f
    };
}
