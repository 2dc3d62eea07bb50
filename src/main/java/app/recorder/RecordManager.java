/*
 * Runs video encoding work on one dedicated looper thread and gives other threads a
 * message-passing front end to it. Each public method on the manager posts a numbered Message to
 * the thread's RecordHandler, which decodes the code and arguments and calls the matching
 * RecordThread method, which then calls the shared EncoderCore under the thread's lock.
 * startEncoder must come first: it starts the thread and blocks until the handler exists. Before
 * that, and after stopEncoder, the posting methods do nothing. stopEncoder queues an encoder stop
 * and then a looper quit, so messages already queued still run before them.
 */
package app.recorder;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import video.recorder.Recorder.RecorderListener;

public final class RecordManager {
    private static RecordManager instance;
    /**
     * Current encoder thread; null before startEncoder and after stopEncoder, which is what turns
     * the posting methods into no-ops.
     */
    private RecordThread encoder;

    private static class RecordHandler extends Handler {
        /**
         * Held weakly, so the handler does not keep the RecordThread reachable; once it is
         * collected, each message is logged and ignored.
         */
        private WeakReference<RecordThread> encoderRef;

        public RecordHandler(RecordThread encoder) {
            this.encoderRef = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            // Codes must match those posted by RecordManager: 0 frame, 1 EGL context, 2 key frame,
            // 4 stop, 5 drain, 6 clear, 7 frame rate, 8 mute, 9 recording, 10 quit, 11 position,
            // 12 size, 13 bitrate, 14 flip, 16 pause, 17 overlay, 20 flush.
            int what = inputMessage.what;
            RecordThread encoder = this.encoderRef.get();
            if (encoder == null) {
                Log.w("RecordManager", "RecordHandler.handleMessage: encoder is null");
                return;
            }
            switch (what) {
                case 0:
                    // arg1 is the texture id, arg2 the timestamp and obj the listener, as packed
                    // by RecordManager.sendFrame.
                    encoder.sendFrame(inputMessage.arg1, inputMessage.arg2, (RecorderListener) inputMessage.obj);
                    return;
                case 1:
                    encoder.setEglContext((EGLContext) inputMessage.obj);
                    return;
                case 2:
                    encoder.requestKeyFrame();
                    return;
                case 3:
                case 15:
                case 18:
                case 19:
                default:
                    // Codes 3, 15, 18, 19 and any unknown code throw here, and the exception
                    // propagates out of Looper.loop on the encoder thread.
                    throw new RuntimeException("Unhandled msg what = " + what);
                case 4:
                    encoder.stopEncoder();
                    return;
                case 5:
                    encoder.drain();
                    return;
                case 6:
                    encoder.runClear();
                    return;
                case 7:
                    // obj is cast and unboxed directly, so it must be a non-null Integer or
                    // Boolean; every posting method in RecordManager boxes the matching type.
                    encoder.setFrameRate(((Integer) inputMessage.obj).intValue());
                    return;
                case 8:
                    encoder.setMuted(((Boolean) inputMessage.obj).booleanValue());
                    return;
                case 9:
                    encoder.setRecording(((Boolean) inputMessage.obj).booleanValue());
                    return;
                case 10:
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        // Quitting makes Looper.loop return in run, which then clears the handler;
                        // messages still in the queue after this one are discarded.
                        looper.quit();
                        return;
                    }
                    return;
                case 11:
                    encoder.setPosition(inputMessage.arg1, inputMessage.arg2);
                    return;
                case 12:
                    encoder.setSize(inputMessage.arg1, inputMessage.arg2);
                    return;
                case 13:
                    encoder.setBitrate(((Integer) inputMessage.obj).intValue());
                    return;
                case 14:
                    encoder.setFlip(((Boolean) inputMessage.obj).booleanValue());
                    return;
                case 16:
                    encoder.setPaused(((Boolean) inputMessage.obj).booleanValue());
                    return;
                case 17:
                    // For overlay, obj holds the flag and arg1 the step, matching setOverlay's
                    // obtainMessage(17, step, 0, flag).
                    encoder.setOverlay(((Boolean) inputMessage.obj).booleanValue(), inputMessage.arg1);
                    return;
                case 20:
                    encoder.flushEncoder();
                    return;
            }
        }
    }

    private static class RecordThread extends Thread {
        private RecordHandler handler;
        /**
         * Guards ready and handler during startup and shutdown, and is held around every
         * EncoderCore call made through this thread.
         */
        private final Object lock = new Object();
        private boolean ready;

        void runClear() {
            synchronized (this.lock) {
                // Like every wrapper here, this runs on the encoder thread via RecordHandler and
                // holds lock for the whole EncoderCore call.
                EncoderCore.getInstance().clear();
            }
        }

        void setBitrate(int bitrate) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setBitrate(bitrate);
            }
        }

        void setMuted(boolean muted) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setMuted(muted);
            }
        }

        void requestKeyFrame() {
            synchronized (this.lock) {
                EncoderCore.getInstance().requestKeyFrame();
            }
        }

        public RecordHandler getHandler() {
            // Null until run has prepared the looper, and again after the loop ends; RecordManager
            // checks for null before posting.
            return this.handler;
        }

        void sendFrame(int textureId, int timestampNanos, RecorderListener callback) {
            synchronized (this.lock) {
                EncoderCore.getInstance().sendFrame(textureId, timestampNanos, callback);
            }
        }

        void drain() {
            synchronized (this.lock) {
                EncoderCore.getInstance().drain();
            }
        }

        void setSize(int w, int h) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setSize(w, h);
            }
        }

        void setRecording(boolean recording) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setRecording(recording);
            }
        }

        void setFrameRate(int frameRate) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setFrameRate(frameRate);
            }
        }

        void setFlip(boolean flip) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setFlip(flip);
            }
        }

        void setOverlay(boolean hasOverlay, int step) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setOverlay(hasOverlay, step);
            }
        }

        void setPosition(int position, int duration) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setPosition(position, duration);
            }
        }

        void setPaused(boolean paused) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setPaused(paused);
            }
        }

        void setEglContext(EGLContext sharedEglContext) {
            synchronized (this.lock) {
                EncoderCore.getInstance().setEglContext(sharedEglContext);
            }
        }

        void stopEncoder() {
            synchronized (this.lock) {
                EncoderCore.getInstance().stopEncoder();
            }
        }

        void flushEncoder() {
            synchronized (this.lock) {
                EncoderCore.getInstance().flushEncoder();
            }
        }

        // Blocks until the thread's looper and handler are set up.
        void awaitReady() {
            synchronized (this.lock) {
                // Re-checks ready in a loop, so a spurious wakeup or a swallowed interrupt just
                // waits again.
                while (!this.ready) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        @Override
        public void run() {
            // Must run on this thread before the handler is built, because a Handler created
            // without a looper argument binds to the current thread's looper.
            Looper.prepare();
            synchronized (this.lock) {
                this.handler = new RecordHandler(this);
                this.ready = true;
                // Wakes the caller blocked in awaitReady; handler and ready are set under the same
                // lock, so the waiter sees the handler already assigned.
                this.lock.notify();
            }
            // Blocks here dispatching messages until message 10 calls quit.
            Looper.loop();
            synchronized (this.lock) {
                // Cleared so any later getHandler call returns null instead of a handler whose
                // looper has quit.
                this.ready = false;
                this.handler = null;
            }
        }
    }

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        // Created on the first call and shared afterwards.
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void setBitrate(int bitrate) {
        // As in every posting method here, encoder is read once into a local and the call is
        // skipped quietly if there is no thread or no handler yet.
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(13, Integer.valueOf(bitrate)));
            }
        }
    }

    public void setMuted(boolean muted) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(8, Boolean.valueOf(muted)));
            }
        }
    }

    public void requestKeyFrame() {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(2));
            }
        }
    }

    public void sendFrame(int textureId, int timestampNanos, RecorderListener callback) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                // obtainMessage(what, arg1, arg2, obj) packs textureId, timestampNanos and
                // callback for case 0 of the handler.
                handler.sendMessage(handler.obtainMessage(0, textureId, timestampNanos, callback));
            }
        }
    }

    public void startEncoder() {
        this.encoder = new RecordThread();
        this.encoder.start();
        // Blocks the caller until run has created the handler, so posts made right after this
        // returns are not dropped.
        this.encoder.awaitReady();
    }

    public void setSize(int w, int h) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                // Width and height travel as arg1 and arg2, so no boxing is needed.
                handler.sendMessage(handler.obtainMessage(12, w, h));
            }
        }
    }

    public void setRecording(boolean recording) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(9, Boolean.valueOf(recording)));
            }
        }
    }

    public void setFrameRate(int frameRate) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(7, Integer.valueOf(frameRate)));
            }
        }
    }

    public void setFlip(boolean flip) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(14, Boolean.valueOf(flip)));
            }
        }
    }

    public void setOverlay(boolean hasOverlay, int step) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                // The step goes in arg1 and the flag is boxed into obj; arg2 is 0 and case 17
                // ignores it.
                handler.sendMessage(handler.obtainMessage(17, step, 0, Boolean.valueOf(hasOverlay)));
            }
        }
    }

    public void setPosition(int position, int duration) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(11, position, duration));
            }
        }
    }

    public void setPaused(boolean paused) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(16, Boolean.valueOf(paused)));
            }
        }
    }

    public void setEglContext(EGLContext sharedEglContext) {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                // The context is handed to EncoderCore from the encoder thread, under lock, rather
                // than from the caller's thread.
                handler.sendMessage(handler.obtainMessage(1, sharedEglContext));
            }
        }
    }

    // Drops pending bitrate changes, stops the encoder and quits the thread's looper.
    public void stopEncoder() {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                handler.removeMessages(13);
                // Stop (4) is queued before quit (10), so the encoder stops before the looper
                // ends; work already queued, such as frames or drains, still runs first.
                handler.sendMessage(handler.obtainMessage(4));
                handler.sendMessage(handler.obtainMessage(10));
            }
            // Cleared at once, so calls made after this returns do nothing even while the old
            // thread is still working through its queue.
            this.encoder = null;
        }
    }

    public void flushEncoder() {
        RecordThread recordThread = this.encoder;
        if (recordThread != null) {
            RecordHandler handler = recordThread.getHandler();
            if (handler != null) {
                // Also reached through EncoderConfig.setRecordCoords; like the other posts it does
                // nothing when no encoder thread is running.
                handler.sendMessage(handler.obtainMessage(20));
            }
        }
    }
}
