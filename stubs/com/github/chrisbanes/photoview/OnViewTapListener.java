// Stand-in for PhotoView's OnViewTapListener (not served by Maven Central): told when the image
// view is tapped, with the tap's position.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
