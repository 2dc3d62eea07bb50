/*
 * The process-wide entry point that owns one OriginalImageReader; the single instance is created
 * on the first getInstance call. startConnection must run first, because until then every setter
 * and sendBytes does nothing, and requestOriginal only logs. Each startConnection builds a fresh
 * reader, so the callback, path and bitmap must be set again afterwards.
 */
package app.photo;

import android.graphics.Bitmap;

import callbacks.CaptureCallback;

import app.log.Logger;

public class PhotoClient {

    private OriginalImageReader connection;
    private static PhotoClient instance;

    private PhotoClient() {
    }

    public static PhotoClient getInstance() {
        if (instance == null) {
            instance = new PhotoClient();
        }
        return instance;
    }

    public void startConnection() {
        connection = new OriginalImageReader();
    }

    public void sendBytes(byte[] data) {
        if (connection == null) return;
        connection.readFromUsb(data);
    }

    public void setCallback(CaptureCallback callback) {
        if (connection == null) return;
        connection.setCallback(callback);
    }

    public void setSavePath(String path) {
        if (connection == null) return;
        connection.setSavePath(path);
    }

    public void setBitmap(Bitmap bitmap) {
        if (connection == null) return;
        connection.setBitmap(bitmap);
    }

    public void requestOriginal() {
        if (connection == null) {
            Logger.log("未初始化");
            return;
        }
        connection.start();
    }

}
