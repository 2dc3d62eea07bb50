/*
 * Adds pinch zoom, panning and a double-tap reset to an image view, but only once enableZoom has
 * installed the detectors; before that, touches get the normal ImageView handling. The scale
 * listener switches to a matrix scale type, starting from the fitted matrix, and keeps the total
 * zoom in scale between 1 and 4. The gesture listener pans only while zoomed, resets on a double
 * tap, and turns a confirmed single tap into a click.
 */
package widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that, once enableZoom is called, zooms with two fingers (up to 4x), pans while
 * zoomed, goes back to the fitted picture on a double tap, and clicks on a single tap.
 */
public class ZoomImageView extends AppCompatImageView {

    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableZoom() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the factor so scale times factor stays within 1 to 4. For example, at
                // scale 3 a pinch factor of 1.5 is cut to 4/3, which gives a scale of 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), 4f / scale));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the current matrix first keeps the picture where fit-center placed
                    // it when the zoom begins.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At full fit the drag is not consumed.
                if (scale <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-dx, -dy);
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = 1f;
                // The next pinch reseeds zoomMatrix from the fitted image matrix, so the old pan
                // and zoom are gone.
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag as a page swipe.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        // Every event is consumed once zoom is on; clicks come only from onSingleTapConfirmed.
        return true;
    }
}
