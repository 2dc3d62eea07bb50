/*
 * Downloads a remote album's file list, thumbnails and full files from chunks delivered through
 * onAlbumItem, and reports results to listeners on the Android main thread. start() requests the
 * name list and then polls the collected hex name text on a scheduled executor. Once that text is
 * non-empty, the subclass parses it into entries, and syncLocalFiles reports cached thumbnails and
 * fetches the missing ones one at a time. While state is DOWNLOADING, incoming chunks are built
 * into a thumbnail in memory. After startVideoDownload sets state to IDLE, chunks are queued
 * instead and a worker loop writes them to a file. imageState and videoState each move from IDLE
 * to DOWNLOADING to RECEIVING, and return to IDLE when a transfer completes or the data is bad.
 */
package remote.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valdelix.baselibrary.model.AlbumTag;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.DeviceApplication;
import app.device.UdpMessageDispatcher;
import app.listener.AlbumDownloadCallback;
import app.listener.AlbumListener;
import app.log.ByteConverter;
import app.log.Logger;
import app.log.MediaFiles;
import app.options.ImageOptions;
import app.options.LocaleConfig;
import logging.AppLogger;
import callbacks.AlbumItemListener;
import usb.UsbCommands;

/**
 * Subclasses supply the folder name, the album tag, list parsing and the request commands; the
 * shared code here sends and receives everything else through those hooks.
 */
public abstract class FendeTroDownloader implements AlbumItemListener  {

    private static final int IDLE = 0;//停止接收状态
    private static final int DOWNLOADING = 1;//下载状态
    private static final int RECEIVING = 2;//接收数据状态

    /**
     * Selects where type 12 and 15 chunks go. With DOWNLOADING they are built into a thumbnail;
     * with IDLE, set by startVideoDownload, they are queued for the file writer. start() sets it
     * back to DOWNLOADING.
     */
    protected int state = DOWNLOADING;//默认下载状态
    /**
     * Thumbnail transfer phase. startDownload moves it from IDLE to DOWNLOADING, the first header
     * chunk moves it to RECEIVING, and resetImageBuffer returns it to IDLE.
     */
    private final AtomicInteger imageState = new AtomicInteger(IDLE);
    /**
     * Full-file transfer phase. The videoDataTask loop runs only while this is above IDLE, so
     * resetVideoState setting IDLE also ends that loop.
     */
    private final AtomicInteger videoState = new AtomicInteger(IDLE);
    //管理线程池
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> filenameTaskFuture;
    private ScheduledFuture<?> stuckCheckFuture;
    //缓存图片
    private List<FendeTroEntry> fileItems;
    /**
     * Holds the thumbnail being assembled. It is sized from the header length and filled at offset
     * imageReceived until that offset equals imageLength.
     */
    private byte[] imageBuffer;
    private int retryCount = 0;
    /**
     * With the filename task first running at 6000 ms and then every 3000 ms, the seventh empty
     * poll (at 24 s) pushes retryCount past this limit and ends the retries.
     */
    private final int maxRetry = 6;

    private int totalFiles = 0;
    private int currentFileIndex = 0;
    private int imageReceived;
    private int imageLength;

    /**
     * The currentFileIndex value seen at the previous stuck-check tick. It starts at 0, so the
     * first file is re-requested at the first check if it has not finished by then.
     */
    private int lastStuckIndex = 0;
    private FileOutputStream videoOutput = null;
    private BufferedOutputStream videoBufferedOutput = null;
    private File downloadFile = null;
    private int videoReceived;
    private int videoSize;
    /**
     * Collects the hex text of name chunks (types 11 and 14) until filenameTask reads and parses
     * it. It is recreated by start().
     */
    private StringBuffer filenameBuffer;
    private AlbumDownloadCallback progressCallback;
    private AlbumListener listener;
    /**
     * Receives full-file chunks from onAlbumItem. It is replaced on every startVideoDownload, so
     * chunks left over from an earlier download are dropped.
     */
    protected LinkedBlockingQueue<byte[]> dataQueue;
    /**
     * Index into fileItems of the entry whose full file is being written. handleVideoChunk uses it
     * to name the output file.
     */
    private int downloadIndex;
    private Handler mainHandler;

    /**
     * Polls the collected names. An empty buffer re-sends the list request up to maxRetry times
     * and then reports failure through postAllDone. A non-empty buffer is parsed, the local cache
     * is synced, and polling stops.
     */
    private final Runnable filenameTask = new Runnable() {
        @Override
        public void run() {
            try {
                String fileNamestr = filenameBuffer.toString();
                Logger.info("收到数据", fileNamestr);
                if (TextUtils.isEmpty(fileNamestr)) {
                    retryCount++;
                    if (retryCount > maxRetry) {
                        cancelFilenameTask();
                        Logger.debug("获取USB照片名称为空 18000ms后关闭重发");
                        AppLogger.getInstance().log("USB远程相册照片获取为空 18000ms后关闭重发");
                        postAllDone();
                    } else {
                        requestFileList();
                        Logger.debug("获取USB照片名称为空 重发 recount = "+retryCount);
                        AppLogger.getInstance().log("获取USB照片名称为空 重发 recount = "+retryCount);
                    }
                } else {
                    // The list is rebuilt on each successful parse, so indexes used by
                    // currentFileIndex, downloadIndex and deleteFile refer to this latest list.
                    fileItems = new ArrayList<>();
                    fileItems.addAll(parseFileList(fileNamestr));
                    syncLocalFiles();
                    cancelFilenameTask();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("retrieveFilenameTask", e.getMessage());
            }
        }
    };


    /**
     * Runs every 2000 ms during a thumbnail download. If currentFileIndex has not moved since the
     * previous tick, it discards the partial buffer, puts imageState back to DOWNLOADING and
     * requests the same entry again.
     */
    private final Runnable stuckCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                if(lastStuckIndex==currentFileIndex){
                    Logger.debug("卡住重新获取");
                    resetImageBuffer();
                    imageState.set(DOWNLOADING);
                    FendeTroEntry item = fileItems.get(currentFileIndex);
                    requestFile(item);
                }
                // The value is recorded after the comparison, so a download gets at least one full
                // period before it is re-requested.
                lastStuckIndex=currentFileIndex;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Walks the entries in order. Each entry whose thumbnail is already in the cache folder is
     * reported at once. At the first entry with no cached thumbnail, it starts that download and
     * stops the loop. From then on, handleImageChunk downloads each later entry in turn, whether
     * or not it is cached. An empty list completes immediately.
     */
    private void syncLocalFiles() {
        final int total = fileItems.size();
        totalFiles=total;
        currentFileIndex = 0;
        if (total == 0) {
            postComplete();
            return;
        }

        for (int i = 0; i < fileItems.size(); i++) {
            // The thumbnail name carries a folder prefix such as "picture/"; element 1 of the
            // split is the bare file name used inside the cache folder.
            String name =  fileItems.get(i).getThumbName().split("/")[1];
            final File target = new File(getCacheDirectory(),name);
            boolean fileExists = target.exists();
            currentFileIndex = i;
            if (!fileExists) {
                startDownload();
                break;
            } else {
                ImageOptions options = new ImageOptions();
                options.setSummary(name);
                options.setDir(target);
                // The URL is the first 15 characters of the name before its first dot.
                options.setUrl(name.split("\\.")[0].substring(0, 15));
                String smallFile = fileItems.get(currentFileIndex).getFileName().split("/")[1];
                File small = new File(LocaleConfig.mediaPath, smallFile);
                // Marks whether the full file is already in LocaleConfig.mediaPath, so listeners
                // can tell downloaded items from ones only shown as thumbnails.
                if (small.exists()) {
                    options.setCached(true);
                    options.setFile(small);
                } else {
                    options.setCached(false);
                }
                postItem(options);
                // Completion is reported here only when every entry, including the last, was
                // already cached; otherwise handleImageChunk reports it after the last download.
                if (i == total - 1) {
                    postComplete();
                }
            }
        }
    }

    protected abstract List<FendeTroEntry> parseFileList(String nameStr);
    protected abstract String getFolderName();
    protected abstract AlbumTag getAlbumTag();
    protected abstract void startFileDownload(FendeTroEntry item);
    protected abstract void requestFile(FendeTroEntry item);
    protected abstract void requestFileList();

    /**
     * True only after the first header chunk of a full-file transfer has opened downloadFile; a
     * request that has no header yet does not count.
     */
    public boolean isDownloading(){
        return videoState.get()==RECEIVING&&downloadFile!=null;
    }

    public void stopDownload(){
        if (isDownloading()) {
            UsbCommands.sendAbortDownload();
        }
    }

    /**
     * Sends the entry's thumbnail data as the delete parameters, then removes the entry locally.
     * This shifts the indexes of all later entries down by one.
     */
    public void deleteFile(int index){
        try {
            UsbCommands.sendParameters(fileItems.get(index).getThumbData());
            // Removal happens only if sending did not throw, so on failure the local list still
            // matches the remote one.
            fileItems.remove(index);
        }catch (Exception e){
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Creates the folder under the app's external cache directory on first use; mkdir creates one
     * level only, so the cache directory itself must already exist.
     */
    private File getCacheDirectory() {
        File dir = new File(DeviceApplication.getInstance().getExternalCacheDir(),getFolderName());
        if(!dir.exists()){
            boolean ret = dir.mkdir();
            Logger.verbose(ret);
        }
        return dir;
    }

    private void dispatchComplete(){
        listener.onComplete();
    }

    private void dispatchError(){
        progressCallback.onFailure();
    }

    private void dispatchItem(ImageOptions options){
        listener.onItem(options);
    }
    private void dispatchProgress(int p){
        progressCallback.onProgress(p);
    }
    private void dispatchFileDone(File file){
        progressCallback.onComplete(file);
    }
    private void dispatchAllDone(){
        listener.onFailure();
    }

    /**
     * Each post method skips when its listener is null and otherwise runs the callback on the main
     * looper. Callbacks therefore run after the current chunk handling returns, never inside it.
     */
    private void postComplete(){
        if(listener==null) return;
        mainHandler.post(this::dispatchComplete);
    }

    protected void postError(){
        if(progressCallback==null) return;
        mainHandler.post(this::dispatchError);
    }

    private void postItem(ImageOptions options){
        if(listener==null) return;
        mainHandler.post(()->dispatchItem(options));
    }
    protected void postProgress(int p){
        if(progressCallback==null) return;
        mainHandler.post(()->dispatchProgress(p));
    }

    protected void postDownloadFinished(File file){
        if(progressCallback==null) return;
        mainHandler.post(()->dispatchFileDone(file));
    }

    private void postAllDone(){
        if(listener==null) return;
        mainHandler.post(this::dispatchAllDone);
    }

    /**
     * The compare-and-set ensures that only a call made while imageState is IDLE sends a request
     * and starts a new stuck check. A call during an active transfer does nothing.
     */
    private void startDownload() {
        try {
            if (imageState.compareAndSet(IDLE, DOWNLOADING)) {
                FendeTroEntry entry = fileItems.get(currentFileIndex);
                requestFile(entry);
                // The first check runs 4000 ms after the request and then every 2000 ms. It is
                // cancelled when the thumbnail completes, before the next startDownload schedules
                // a fresh one.
                stuckCheckFuture = executor.scheduleAtFixedRate(stuckCheckTask, 4000, 2000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelFilenameTask(){
        if (filenameTaskFuture != null) {
            filenameTaskFuture.cancel(false);
            filenameTaskFuture = null;
        }
    }

    private void cancelStuckCheck(){
        if(stuckCheckFuture!=null){
            stuckCheckFuture.cancel(false);
            stuckCheckFuture = null;
        }
    }

    /**
     * Builds one thumbnail from a header chunk plus continuation chunks. A header starts with two
     * 0xFF bytes (-1 as a signed byte), followed by a 4-byte total length and then payload. For
     * example, a 100-byte header chunk declaring 250 gives a 250-byte buffer holding 94 bytes, and
     * a following 156-byte chunk completes it.
     */
    private void handleImageChunk(byte[] bytes) {
        try {
            int readLen = bytes.length;
            int totalLen = bytes.length;
            byte[] data = new byte[totalLen];
            System.arraycopy(bytes, 0, data, 0, bytes.length);
            // The compare-and-set is reached only when the first two bytes match. A chunk starting
            // with 0xFF 0xFF that arrives while already RECEIVING fails the swap and is treated as
            // continuation data.
            if (bytes.length >= 6 && data[0] == -1 && data[1] == -1 && imageState.compareAndSet(DOWNLOADING, RECEIVING)) {
                //有用信息头
                byte[] sizeByte = new byte[]{data[2], data[3], data[4], data[5]};
                imageLength = ByteConverter.bytesToInt(sizeByte);
                // Rejects a negative length, or a first chunk whose payload alone exceeds the
                // declared length, before allocating the buffer.
                if (imageLength < 0 || bytes.length - 6 > imageLength) {
                    resetImageBuffer();
                    Logger.debug("数据异常");
                    return;
                }
                imageBuffer = new byte[imageLength];
                //起始长度
                if (bytes.length > 6) {
                    totalLen = totalLen - 6;
                    System.arraycopy(data, 6, imageBuffer, 0, totalLen);
                    imageReceived = totalLen;
                }
            } else if (imageBuffer != null && imageState.get() == RECEIVING) {
                // Rejects a chunk that would write past the end of the buffer, so an over-long
                // stream resets rather than throwing from arraycopy.
                if (imageReceived < 0 || totalLen > imageBuffer.length - imageReceived) {
                    resetImageBuffer();
                    Logger.debug("数据异常");
                    return;
                }
                System.arraycopy(data, 0, imageBuffer, imageReceived, totalLen);
                imageReceived += readLen;
            } else {
                resetImageBuffer();
                Logger.debug("数据异常");
                return;
            }

            // Once the length matches, the thumbnail is saved and reported, and the next entry is
            // requested. After the last entry, album completion is posted instead.
            if (imageReceived == imageLength && imageState.get() == RECEIVING) {
                saveThumbnail(imageBuffer);
                resetImageBuffer();
                cancelStuckCheck();
                if (currentFileIndex < totalFiles - 1) {
                    currentFileIndex++;
                    startDownload();
                } else if (currentFileIndex == totalFiles - 1) {
                    postComplete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Busy-polls the queue without blocking until videoState returns to IDLE, passing each chunk
     * to handleVideoChunk on this executor thread.
     */
    private final Runnable videoDataTask = new Runnable() {
        @Override
        public void run() {
            while (videoState.get()>IDLE) {
                byte[] bytes = dataQueue.poll();
                if(bytes!=null){
                    handleVideoChunk(bytes);
                }
            }
        }
    };

    /**
     * Same header layout as thumbnails, but the payload is streamed into a file named after the
     * entry's full file name in LocaleConfig.mediaPath rather than buffered in memory.
     */
    private void handleVideoChunk(byte[] bytes) {
        try {
            int readLen = bytes.length;
            int totalLen = bytes.length;
            byte[] data = new byte[totalLen];
            System.arraycopy(bytes, 0, data, 0, bytes.length);
            if (bytes.length >= 6 && data[0] == -1 && data[1] == -1 && videoState.compareAndSet(DOWNLOADING, RECEIVING)) {
                //有用信息头
                byte[] sizeByte = new byte[]{data[2], data[3], data[4], data[5]};
                videoSize = ByteConverter.bytesToInt(sizeByte);
                // Payload bytes in the first chunk are the chunk length minus the 6 header bytes;
                // for a 1030-byte chunk that is 1024.
                videoReceived = readLen - 6;
                // The file is opened only when the header arrives, so isDownloading stays false
                // until then.
                String name = fileItems.get(downloadIndex).getFileName().split("/")[1];
                downloadFile = new File(LocaleConfig.mediaPath, name);
                videoOutput = new FileOutputStream(downloadFile);
                videoBufferedOutput = new BufferedOutputStream(videoOutput);
                //起始长度
                if (bytes.length > 6) {
                    byte[] videoData = new byte[videoReceived];
                    System.arraycopy(data, 6, videoData, 0, videoReceived);
                    videoBufferedOutput.write(videoData);
                    videoBufferedOutput.flush();
                }
            } else if (videoBufferedOutput != null && videoState.get() == RECEIVING) {
                //数据
                videoBufferedOutput.write(data);
                videoBufferedOutput.flush();
                videoReceived += readLen;
            } else {
                resetVideoState();
                Logger.error("数据异常");
                return;
            }

            //进度值
            int process = (int) ((float) videoReceived / videoSize * 100);
            // The percentage is rounded down; 512 of 2048 bytes gives 25.
            postProgress(process);

            // The transfer counts as finished only on an exact byte match, so a stream that
            // overshoots the declared size never reports completion here.
            if(videoReceived==videoSize){
                Logger.info("下载成功",downloadFile.getPath());
                //重置
                resetVideoState();
                postDownloadFinished(downloadFile);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            AppLogger.getInstance().logException(ex);
            Logger.error("数据异常");
            resetVideoState();
            postError();
        }
    }


    private void resetImageBuffer() {
        imageBuffer = null;
        imageReceived = 0;
        imageLength = 0;
        imageState.set(IDLE);
    }

    /**
     * Decodes the received bytes as an image, re-encodes it as JPEG at quality 40 into the cache
     * folder, and reports it as an item. Undecodable data is dropped without posting anything.
     */
    private void saveThumbnail(byte[] thumbData) {
        if (fileItems == null || thumbData == null) return;
        if(fileItems.get(currentFileIndex)==null) return;

        String name =fileItems.get(currentFileIndex).getThumbName().split("/")[1];
        File file = new File(getCacheDirectory(), name);
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
        if (bitmap == null) return;
        try {
            FileOutputStream output = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, output);
            output.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageOptions item = new ImageOptions();
        item.setSummary(name);
        item.setDir(file);
        item.setUrl(name.split("\\.")[0].substring(0,15));
        String smallFileName = fileItems.get(currentFileIndex).getFileName().split("/")[1];
        File small = new File(LocaleConfig.mediaPath,smallFileName);
        if(small.exists()){
            item.setCached(true);
            item.setFile(small);
        }else{
            item.setCached(false);
        }
        postItem(item);
    }

    /**
     * Acts only when a transfer is RECEIVING. It clears the counters and closes the streams on the
     * executor. A download still waiting for its header is left as it is.
     */
    public void resetVideoState() {
        if (videoState.compareAndSet(RECEIVING, IDLE)) {
            videoReceived = 0;
            videoSize = 0;
            executor.submit(closeStreamsTask);
        }
    }

    private final Runnable closeStreamsTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (videoOutput != null) {
                    videoOutput.close();
                    videoOutput = null;
                }
                if (videoBufferedOutput != null) {
                    videoBufferedOutput.close();
                    videoBufferedOutput = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Must be called before any name chunks arrive, because onAlbumItem appends to filenameBuffer,
     * which is created here. The executor is recreated if destroy shut it down, so a downloader
     * can be started again.
     */
    public void start() {
        retryCount = 0;//重置计数
        state = DOWNLOADING;
        filenameBuffer = new StringBuffer();
        requestFileList();
        //新线程 可能断开重连
        if(executor==null||executor.isShutdown()){
            executor = Executors.newScheduledThreadPool(4);
        }
        // The first poll runs 6000 ms after the request, giving the name chunks time to arrive,
        // and later polls run every 3000 ms until cancelled.
        filenameTaskFuture = executor.scheduleAtFixedRate(filenameTask, 6000, 3000, TimeUnit.MILLISECONDS);
    }

    public void setProgressCallback(AlbumDownloadCallback progressCallback){
        this.progressCallback = progressCallback;
    }

    public void setListener(AlbumListener listener){
        this.listener = listener;
    }

    /**
     * Requires a parsed list and an executor created by start(); the index refers to the current
     * fileItems.
     */
    public void startVideoDownload(int index) {
        // From here on, type 12 and 15 chunks go to dataQueue instead of the thumbnail assembler,
        // until start() is called again.
        state = IDLE;//停止接收
        videoState.set(DOWNLOADING);
        this.downloadIndex=index;
        FendeTroEntry item = fileItems.get(index);
        dataQueue = new LinkedBlockingQueue<>();
        startFileDownload(item);

        // The queue and downloadIndex are set before the worker is submitted, so it never reads
        // the previous download's queue.
        executor.submit(videoDataTask);
    }

    @Override
    public void onAlbumItem(AlbumTag tag,byte[] data, int type) {
        // Both subclasses register with the same dispatcher, so each one ignores messages tagged
        // for the other album.
        if(getAlbumTag()!=tag) return;
        String fileName;
        switch (type) {
            case 11:
                fileName = ByteConverter.bytesToHex(data);
                filenameBuffer.append(fileName);
                Logger.debug("USB相册照片名称 = " + fileName);
                AppLogger.getInstance().log("USB相册照片名称 = " + fileName);
                break;
            case 15:
            case 12:
                // Types 12 and 15 share one path; a queued chunk is dropped if no full-file
                // download has created dataQueue yet.
                if(state==IDLE){
                    if(dataQueue!=null){
                        dataQueue.offer(data);
                    }
                }else{
                    handleImageChunk(data);
                }
                break;
            case 14:
                fileName = ByteConverter.bytesToHex(data);
                filenameBuffer.append(fileName);
                Logger.debug("USB相册视频名称 = " + fileName);
                AppLogger.getInstance().log("USB相册视频名称 = " + fileName);
                break;
        }
    }

    /**
     * If a full file is being written, it aborts the transfer and deletes the partial file, asking
     * for a media rescan when the delete succeeds. It then unregisters, stops the scheduled tasks,
     * resets both transfers and shuts the executor down.
     */
    public void destroy() {
        try {
            Logger.warn("远程相册销毁",isDownloading());
            AppLogger.getInstance().log("远程相册销毁");
            //正在下载-》断电重连-》删除下载文件
            if (isDownloading()) {
                stopDownload();
                Logger.error("下载中-断开下载");
                // The path is read before deleting, because the media scan needs it after the file
                // is gone.
                String path = this.downloadFile.getPath();
                boolean isDelete = this.downloadFile.delete();
                if(isDelete){
                    Logger.error("删除下载中的文件-删除成功");
                    MediaFiles.scanMediaFile(path);
                }else{
                    Logger.error("删除下载中的文件-删除失败");
                }
            }
            UdpMessageDispatcher.getInstance().unregisterListener(getAlbumTag());
            cancelFilenameTask();
            cancelStuckCheck();
            resetImageBuffer();
            resetVideoState();
            if (executor != null) {
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FendeTroDownloader() {
        mainHandler = new Handler(Looper.getMainLooper());
        // Registration calls the subclass's getAlbumTag before the subclass's own fields are
        // initialised, so that override must return a value that does not depend on instance
        // fields.
        UdpMessageDispatcher.getInstance().registerListener(getAlbumTag(), this);
    }

}
