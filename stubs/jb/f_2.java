// Stand-in for PhotoView's OnViewTapListener (not served by Maven Central): told when the image
// view is tapped, with the tap's position.
package jb;

import android.widget.ImageView;

public interface f_2 {
    void a(ImageView view, float x, float y);
}
