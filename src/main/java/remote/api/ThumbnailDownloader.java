/*
 * Requests thumbnails one file at a time, in the order of the list given to setFileList. start
 * resets the position and sends the first request. Each request arms a timeout that reports a
 * status and moves on. A matching answer from onThumbnail hands the data and progress to the
 * listener, then advances on the main thread. The list position is guarded by this object's lock,
 * because answers come on the network thread.
 */
package remote.api;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.DeviceApplication;
import callbacks.TransferCallback;

/**
 * Hisi 远程相册缩略图：按列表逐个请求，应答经 RemoteApi.onResponse 到达（文件名 00 数据），
 * 超时则跳过该文件。
 */
public class ThumbnailDownloader {
    private static final long TIMEOUT = 3000;
    private static ThumbnailDownloader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A file with no answer within TIMEOUT is skipped, and the listener gets a status text.
     */
    private final Runnable timeout = () -> {
        notifyStatus("缩略图超时");
        next();
    };
    private List<String> fileList = new ArrayList<>();
    private int index;
    private TransferCallback listener;

    public static synchronized ThumbnailDownloader getInstance() {
        if (instance == null) {
            instance = new ThumbnailDownloader();
        }
        return instance;
    }

    public synchronized void setFileList(List<String> fileList) {
        // Copying means later changes to the caller's list do not shift the positions being
        // downloaded.
        this.fileList = new ArrayList<>(fileList);
    }

    public void setListener(TransferCallback listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // Set to -1 so that the first next() moves to position 0.
        index = -1;
        next();
    }

    private synchronized void next() {
        handler.removeCallbacks(timeout);
        index++;
        // Past the end, nothing more is sent and no timeout is armed, which ends the run.
        if (index >= fileList.size()) return;
        handler.postDelayed(timeout, TIMEOUT);
        DeviceApplication.getInstance().sendCommand(RemoteApi.command(RemoteApi.CODE_THUMB,
                fileList.get(index).getBytes(StandardCharsets.UTF_8)));
    }

    void onThumbnail(byte[] payload) {
        int split = 0;
        while (split < payload.length && payload[split] != 0) split++;
        String name = new String(payload, 0, split, StandardCharsets.UTF_8);
        int done;
        synchronized (this) {
            // Only an answer for the file now being asked for is accepted; late or unknown names
            // are dropped.
            if (index < 0 || index >= fileList.size() || !fileList.get(index).equals(name)) return;
            done = index + 1;
        }
        TransferCallback callback = listener;
        if (callback != null) {
            callback.onFileReceived(name, Arrays.copyOfRange(payload, Math.min(split + 1, payload.length), payload.length));
            // Progress in whole percent: the 3rd of 8 files gives 3 * 100 / 8 = 37.
            callback.onProgress(done * 100 / fileList.size());
        }
        handler.post(() -> {
            synchronized (this) {
                // If the timeout has already moved on, index no longer equals done - 1, so the
                // list does not advance twice.
                if (index == done - 1) next();
            }
        });
    }

    private void notifyStatus(String status) {
        if (listener != null) listener.onStatus(status);
    }
}
