/*
 * Builds device commands and matches the device's answers to the caller waiting for them.
 * fetchCount and fetchFileList store one pending callback each and arm a timeout, both on the main
 * thread. onResponse may run on any thread. It decodes the payload and posts the result back to
 * the main thread, where the pending callback is cleared and called once. If no answer arrives
 * within the timeout, the callback gets onFailure instead. Thumbnail answers are passed straight
 * on to ThumbnailDownloader.
 */
package remote.api;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.DeviceApplication;

/**
 * Hisi 设备的远程相册：文件数量与分页文件名。请求经 DeviceApplication.sendCommand 发出，
 * 应答由 UdpMessageDispatcher 交给 onResponse。请求与 media.CountrySync 同格式：CC 5A 命令码 数据；
 * 应答为命令结果包（CC 5A F3 xx 命令码 数据）：数量为4字节大端整数，列表为以 0d0a 分隔的文件名，
 * 缩略图为 文件名 00 数据。
 */
public class RemoteApi {

    public static final int CODE_COUNT = 0x41;
    public static final int CODE_LIST = 0x42;
    public static final int CODE_THUMB = 0x43;
    /**
     * Milliseconds before a count or list request counts as failed.
     */
    private static final long TIMEOUT = 3000;

    public interface CountCallback {
        void onCount(int count);

        void onFailure();
    }

    public interface FileListCallback {
        void onLoaded(List<String> fileList);

        void onFailure();
    }

    private static RemoteApi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountCallback countCallback;
    private FileListCallback listCallback;
    /**
     * These fixed Runnable objects let removeCallbacks cancel exactly the pending timeout.
     */
    private final Runnable countTimeout = () -> failCount();
    private final Runnable listTimeout = () -> failList();

    public static synchronized RemoteApi getInstance() {
        if (instance == null) {
            instance = new RemoteApi();
        }
        return instance;
    }

    /**
     * Example: code 0x42 with payload 00 01 14 gives CC 5A 42 00 01 14. The payload must not be
     * null.
     */
    public static byte[] command(int code, byte[] payload) {
        byte[] cmd = new byte[3 + payload.length];
        cmd[0] = (byte) 0xCC;
        cmd[1] = 0x5A;
        cmd[2] = (byte) code;
        System.arraycopy(payload, 0, cmd, 3, payload.length);
        return cmd;
    }

    public void fetchCount(CountCallback callback) {
        // Posting keeps countCallback on the main thread. A second fetch before the answer
        // replaces the stored callback and restarts the timeout, so the earlier callback is never
        // called.
        handler.post(() -> {
            countCallback = callback;
            handler.removeCallbacks(countTimeout);
            handler.postDelayed(countTimeout, TIMEOUT);
            DeviceApplication.getInstance().sendCommand(command(CODE_COUNT, new byte[0]));
        });
    }

    /**
     * page 从1开始
     */
    public void fetchFileList(int page, int size, FileListCallback callback) {
        handler.post(() -> {
            listCallback = callback;
            handler.removeCallbacks(listTimeout);
            handler.postDelayed(listTimeout, TIMEOUT);
            // page is sent as two big-endian bytes and size as one byte. Page 1, size 20 gives 00
            // 01 14; page 300 gives 01 2C. A size above 255 keeps only its low 8 bits.
            DeviceApplication.getInstance().sendCommand(command(CODE_LIST,
                    new byte[]{(byte) (page >> 8), (byte) page, (byte) size}));
        });
    }

    /**
     * 设备应答（任意线程），data 为整个报文，命令码在 data[4]，数据从 data[5] 起
     */
    public void onResponse(int headCode, byte[] data) {
        // A reply of 5 bytes or fewer leaves an empty payload. A count then needs 4 payload bytes,
        // so an empty count reply is dropped and its timeout still fires.
        if (data == null || data.length < 5) return;
        byte[] payload = Arrays.copyOfRange(data, 5, data.length);
        if (headCode == CODE_COUNT && payload.length >= 4) {
            // Big-endian: payload bytes 00 00 01 2C give 300. Masking with 0xFF stops sign
            // extension of bytes at or above 0x80.
            int count = ((payload[0] & 0xFF) << 24) | ((payload[1] & 0xFF) << 16)
                    | ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
            handler.post(() -> {
                handler.removeCallbacks(countTimeout);
                // Taking and clearing the callback on the main thread means an answer that arrives
                // after the timeout finds null and is ignored.
                CountCallback callback = countCallback;
                countCallback = null;
                if (callback != null) callback.onCount(count);
            });
        } else if (headCode == CODE_LIST) {
            List<String> names = new ArrayList<>();
            // Splitting on CRLF can leave empty pieces, for example from a trailing separator, and
            // those are skipped.
            for (String name : new String(payload, StandardCharsets.UTF_8).split("\r\n")) {
                if (!name.isEmpty()) names.add(name);
            }
            handler.post(() -> {
                handler.removeCallbacks(listTimeout);
                FileListCallback callback = listCallback;
                listCallback = null;
                if (callback != null) callback.onLoaded(names);
            });
        } else if (headCode == CODE_THUMB) {
            ThumbnailDownloader.getInstance().onThumbnail(payload);
        }
    }

    /**
     * Runs on the main thread through countTimeout, so it never races the posted success path.
     */
    private void failCount() {
        CountCallback callback = countCallback;
        countCallback = null;
        if (callback != null) callback.onFailure();
    }

    private void failList() {
        FileListCallback callback = listCallback;
        listCallback = null;
        if (callback != null) callback.onFailure();
    }
}
