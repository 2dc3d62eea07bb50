package app.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.Watermark;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.log.BitmapUtils;
import app.log.Logger;
import app.log.MediaFiles;
import callbacks.CaptureCallback;
import callbacks.ImageCallback;
import callbacks.SuccessCallback;
import media.FrameSize;

/**
 * Takes the photo: the render thread hands it the drawn picture, and PhotoClient then either saves
 * that picture or fetches the camera's original in its place. The screens hear of it through the
 * ImageCallback (thumbnail, progress, done) and the shutter SuccessCallback.
 */
public class ImageSource {
    private static ImageSource instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean useFixedSize = true;
    private Watermark watermark;
    private SuccessCallback callback;
    private ImageCallback imageCallback;

    /**
     * Results come on the reader's thread; the screen callbacks are posted to the main thread.
     */
    private final CaptureCallback captureCallback = new CaptureCallback() {
        @Override
        public void onThumbnail(Bitmap thumbnail) {
            mainHandler.post(() -> {
                if (imageCallback != null) imageCallback.onImage(thumbnail);
            });
        }

        @Override
        public void onFileReady(byte[] data, String fileName) {
            try (OutputStream out = new FileOutputStream(fileName)) {
                out.write(data);
            } catch (IOException e) {
                Logger.error("保存原图失败", e.getMessage());
                return;
            }
            MediaFiles.scanMediaFile(fileName);
            notifyComplete();
        }

        @Override
        public void onProgress(int progress) {
            mainHandler.post(() -> {
                if (imageCallback != null) imageCallback.onProgress(progress);
            });
        }

        @Override
        public void onSaved(Bitmap bitmap, String filePath) {
            if (!save(bitmap, filePath)) {
                return;
            }
            MediaFiles.writeExifInfo(filePath, ConfigureInfo.EXIF_MAKE, ConfigureInfo.EXIF_MODEL);
            MediaFiles.scanMediaFile(filePath);
            notifyComplete();
        }
    };

    private ImageSource() {
    }

    public static ImageSource getInstance() {
        if (instance == null) {
            instance = new ImageSource();
        }
        return instance;
    }

    private void notifyComplete() {
        mainHandler.post(() -> {
            if (imageCallback != null) imageCallback.onComplete();
        });
    }

    /**
     * The local photo is scaled to FrameSize when a fixed size is on, then watermarked.
     */
    private boolean save(Bitmap bitmap, String path) {
        if (BitmapUtils.isInvalid(bitmap)) {
            return false;
        }
        if (useFixedSize && FrameSize.width > 0 && FrameSize.height > 0
                && (bitmap.getWidth() != FrameSize.width || bitmap.getHeight() != FrameSize.height)) {
            bitmap = BitmapUtils.scale(bitmap, FrameSize.width, FrameSize.height);
        }
        bitmap = BitmapUtils.addWatermark(bitmap, watermark);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Logger.error("保存照片失败", e.getMessage());
            return false;
        }
    }

    /**
     * Runs on the render thread with the picture just drawn: reads width x height pixels of the
     * current surface. GL rows run bottom-up, so flip turns them the right way up.
     */
    public void capture(String path, int width, int height, boolean flip) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        if (flip) {
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        }
        if (callback != null) {
            SuccessCallback shutter = callback;
            mainHandler.post(shutter::onSuccess);
        }
        PhotoClient.getInstance().startConnection();
        PhotoClient.getInstance().setCallback(captureCallback);
        PhotoClient.getInstance().setSavePath(path);
        PhotoClient.getInstance().setBitmap(bitmap);
        PhotoClient.getInstance().requestOriginal();
    }

    public void setUseFixedSize(boolean useFixedSize) {
        this.useFixedSize = useFixedSize;
    }

    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
    }

    public void setCallback(SuccessCallback callback) {
        this.callback = callback;
    }

    public void setImageCallback(ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }
}
