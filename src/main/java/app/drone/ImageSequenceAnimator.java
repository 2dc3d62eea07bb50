package app.drone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import app.flight.MainApplication;
import app.resources.ResourceIds;

import java.lang.ref.SoftReference;

/**
 * Utility class that animates a sequence of drawable frames on an ImageView.
 */
public class ImageSequenceAnimator {
    private final Context context = MainApplication.getInstance2();
    public int framesPerSecond = 40;
    private int resourceArrayId = ResourceIds.defaultFrames;

    // Inflates a resource ID array from XML into an int[] of individual drawable IDs
    private int[] loadResourceIds(int arrayResId) {
        // Entries that are not resources yield 0. The TypedArray must be recycled after use, as
        // below.
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayResId);
        int[] ids = new int[typedArray.length()];
        int length = typedArray.length();
        for (int i = 0; i < length; i++) {
            ids[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return ids;
    }

    private static ImageSequenceAnimator instance;

    /**
     * There is one shared instance, and each call reconfigures it for every caller. Players
     * already created keep the ids and rate they were built with.
     */
    public static ImageSequenceAnimator getInstance(int arrayResourceId, int fps) {
        if (instance == null) {
            instance = new ImageSequenceAnimator();
        }
        instance.configure(arrayResourceId, fps);
        return instance;
    }

    // Creates a new AnimationPlayer bound to the given ImageView using the currently configured array and FPS
    public AnimationPlayer createPlayer(ImageView view) {
        int[] resourceIds = loadResourceIds(resourceArrayId);
        return new AnimationPlayer(view, resourceIds, framesPerSecond);
    }

    // Switch the resource array and FPS for subsequent calls to createPlayer()
    public void configure(int arrayResourceId, int fps) {
        resourceArrayId = arrayResourceId;
        framesPerSecond = fps;
    }

    public interface OnAnimationFinishedListener {
        void onFinished();
    }

    /**
     * Drives the frame loop on a soft reference to the ImageView.
     * Uses BitmapFactory with inBitmap to reuse the same Bitmap buffer.
     * Falls back to setImageResource if decoding into that buffer fails.
     */
    public class AnimationPlayer {
        private int[] resourceIds;
        private int index;
        private boolean running;
        private boolean scheduled;
        private SoftReference<ImageView> imageRef;
        private Handler handler;
        private OnAnimationFinishedListener listener;
        private int intervalMs; // ms per frame = 1000 / fps
        private BitmapFactory.Options decodeOptions;
        private Bitmap frameBitmap = null; // reused bitmap for inBitmap optimisation

        /**
         * Must run on a thread with a Looper, because new Handler() binds to it and every tick
         * runs there. Needs at least one id, and the first frame must be a BitmapDrawable.
         */
        public AnimationPlayer(ImageView view, int[] resourceIds, int fps) {
            handler = new Handler();
            this.resourceIds = resourceIds;
            // Starts at -1 so that the first tick shows index 0.
            index = -1;
            imageRef = new SoftReference<>(view);
            running = false;
            scheduled = false;
            // Integer division: 40 fps gives 25 ms and 30 gives 33 ms. An fps of 0 throws
            // ArithmeticException, and above 1000 gives 0 ms.
            intervalMs = 1000 / fps;

            view.setImageResource(this.resourceIds[0]);
            BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            Bitmap source = drawable.getBitmap();
            // The reuse buffer is sized from the first frame. Later frames must fit its size and
            // config, or the decode fails and takes the fallback path.
            frameBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inBitmap = frameBitmap;
            decodeOptions.inMutable = true;
            decodeOptions.inSampleSize = 1; // no downsampling – full original resolution
        }

        // Returns the next resource ID, wrapping around to 0 at the end
        private int nextResourceId() {
            ++index;
            if (index >= resourceIds.length) {
                index = 0; // loop back to the beginning
            }
            return resourceIds[index];
        }

        public synchronized void start() {
            running = true;
            // Without this check, a second start would post another tick chain and double the
            // frame rate.
            if (scheduled) return; // already looping – no-op

            Runnable tick = new Runnable() {
                @Override
                public void run() {
                    ImageView view = imageRef.get();
                    // Clearing scheduled lets a later start() post a fresh loop.
                    if (!running || view == null) {
                        // Stopped or view was garbage-collected
                        scheduled = false;
                        if (listener != null) listener.onFinished();
                        return;
                    }
                    scheduled = true;
                    // Posted before drawing, so the next tick is queued even if this frame fails.
                    handler.postDelayed(this, intervalMs);
                    // A hidden view skips the frame without advancing index, so playback resumes
                    // where it stopped.
                    if (view.isShown()) {
                        int nextId = nextResourceId();
                        if (frameBitmap != null) {
                            Bitmap decoded = null;
                            try {
                                // Decodes into frameBitmap itself, so the view gets the same
                                // bitmap each time with new contents.
                                decoded = BitmapFactory.decodeResource(view.getResources(), nextId, decodeOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (decoded != null) {
                                view.setImageBitmap(decoded); // replaces drawable with decoded bitmap
                            } else {
                                // inBitmap decode failed – fall back to standard resource load
                                view.setImageResource(nextId);
                                // The view is switched to the resource first, so it no longer
                                // draws the bitmap being recycled. From then on every tick takes
                                // the setImageResource path.
                                frameBitmap.recycle();
                                frameBitmap = null;
                            }
                        } else {
                            view.setImageResource(nextId); // fallback path (no recycled bitmap)
                        }
                    }
                }
            };
            scheduled = true;
            handler.post(tick);
        }

        /** The loop ends at its next tick; a later start() posts a new one. */
        public synchronized void stop() {
            running = false;
        }
    }
}
