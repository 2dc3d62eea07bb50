package input;

import android.graphics.Bitmap;

import app.gl.GlFilter;

/**
 * The first pass of an offscreen photo render: holds the source bitmap and copies its texture
 * into a framebuffer that the style filter then reads.
 */
public class BitmapInputFilter extends GlFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        onInputSizeChanged(width, height);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
