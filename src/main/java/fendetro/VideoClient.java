/*
 * Static FTP operations on the server's video directory, each run on a new thread with its own
 * VideoClient that logs in, does one job, logs out and posts a single result to a Handler on the
 * caller's Looper. downloadFile writes whole videos to LocaleConfig.mediaPath, loadPage stores
 * previews in the app cache subdirectory video and marks entries cached from mediaPath, and
 * countFiles reports how many .mp4 or .MP4 names are listed. Unlike PictureClient.loadPage,
 * loadPage keeps each file's own extension in the entry tag and derives the thumbnail name from
 * it.
 */
package fendetro;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.log.AppUtils;
import app.log.Logger;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class VideoClient extends FendeTroClient {
    public VideoClient() {
        super("video");
    }

    /**
     * Runs on a new thread with its own client and connection, which is logged out at the end.
     * Results are posted to a Handler on the caller's Looper, so the calling thread needs one,
     * such as the main thread. It deletes fileName on the server (the remote delete): onSuccess
     * once it is gone; a failed login, a refused delete or a dropped connection report onFailure.
     */
    public static void checkFileExists(final String fileName, final ExistsListener listener) {
        final Handler mainHandler = new Handler(Looper.myLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                FendeTroClient client = new VideoClient();
                final boolean result;
                if (client.login()) {
                    try {
                        result = client.getClient().deleteFile(fileName);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result) {
                                    listener.onSuccess();
                                } else {
                                    listener.onFailure();
                                }
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                        mainHandler.post(listener::onFailure);
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
                // Runs after whichever callback was posted, closing the connection on every path;
                // it does nothing when login() already disconnected.
                client.logout();
            }
        }.start();
    }

    /**
     * 清除在线相册缓存
     */
    public static void clearCache() {
        // Deletes only the files directly inside the video cache. Full downloads kept in
        // LocaleConfig.mediaPath are left alone.
        File cacheDirVideo = new File(AppUtils.getAppContext().getCacheDir(), "video");
        // listFiles() returns null when the directory cannot be read; a non-empty subdirectory is
        // left in place because File.delete() cannot remove it.
        if (cacheDirVideo.exists() && cacheDirVideo.listFiles() != null) {
            File[] cacheFiles = cacheDirVideo.listFiles();
            for (File file : cacheFiles) {
                file.delete();
            }
        }
    }

    /**
     * Downloads one video into LocaleConfig.mediaPath under its remote name. The listing comes
     * first because the file must be listed and its size is needed for progress; a failed login, a
     * null or empty listing, an unlisted or non-plain name and any transfer error each post
     * onFailure, and a transfer error also removes the partial file.
     */
    public static void downloadFile(final String tfpFileName, final DownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.myLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                FendeTroClient client = new VideoClient();
                if (client.login()) {
                    FTPClient tmpClient = client.getClient();
                    //查询文件大小，以百分比显示下载进度
                    FTPFile[] ftpFiles = client.getFiles();
                    FTPFile findFtpFile = null;
                    if (ftpFiles != null && ftpFiles.length > 0) {
                        for (FTPFile ftpFile : ftpFiles) {
                            if (tfpFileName.equals(ftpFile.getName())) {
                                findFtpFile = ftpFile;
                                break;
                            }
                        }
                        // isPlainFileName keeps the name a single path component, so localFile
                        // stays directly in LocaleConfig.mediaPath.
                        if (findFtpFile != null && isPlainFileName(tfpFileName)) {
                            boolean downloadSuccess;
                            // Passive mode is set again before the transfer, and remote
                            // verification is switched off so a data connection from another
                            // address than the control connection's is accepted.
                            tmpClient.enterLocalPassiveMode();
                            tmpClient.setRemoteVerificationEnabled(false);
                            long time = System.currentTimeMillis();
                            String fileName = tfpFileName;
                            File localFile = new File(LocaleConfig.mediaPath, fileName);
                            // The local file is created before the data stream opens, so a
                            // transfer that never starts leaves an empty file for the catch block
                            // to delete.
                            try (FileOutputStream outputStream = new FileOutputStream(localFile);
                                 InputStream in = tmpClient.retrieveFileStream(tfpFileName)) {
                                // A null stream means the server refused the transfer; throwing
                                // sends that case through the same cleanup and onFailure.
                                if (in == null) {
                                    throw new IOException("No data stream for " + tfpFileName);
                                }
                                byte[] buffer = new byte[1024];
                                int count = 0;
                                long remoteFileLength = findFtpFile.getSize();
                                long downloadCount = 0;
                                while ((count = in.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, count);
                                    downloadCount += count;
                                    // Example: a listed size of 10240 bytes after five full
                                    // 1024-byte reads gives 5120 / 10240 * 100 = 50. A listed size
                                    // of 0 makes the quotient Infinity, which the cast turns into
                                    // Integer.MAX_VALUE.
                                    final int progress = (int) (downloadCount / (double) remoteFileLength * 100);
                                    // 更新下载进度
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onProgress(progress);
                                            }
                                        }
                                    });
                                }
                                // The data stream is closed before completePendingCommand(), which
                                // needs it closed to read the server's end-of-transfer reply.
                                outputStream.flush();
                                outputStream.close();
                                in.close();
                                Logger.info("下载完成：", System.currentTimeMillis() - time, localFile.length());
                                // The returned status is not used, so success depends only on
                                // every byte having been read and written.
                                tmpClient.completePendingCommand();
                                // 回调下载完成
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onComplete(localFile);
                                        }
                                    }
                                });
                                downloadSuccess = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                                downloadSuccess = false;
                                // The partial file is removed because loadPage would otherwise
                                // report it as a cached copy in mediaPath.
                                if(localFile.exists()){
                                    localFile.delete();
                                }
                            }
                            if (!downloadSuccess) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFailure();
                                    }
                                });
                            }
                        } else {
                            // Reached when the name is absent from the listing or is not a plain
                            // file name; no local file is created.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure();
                                }
                            });
                        }
                    } else {
                        // A null or empty listing also fails, because the size lookup needs the
                        // file to be listed.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure();
                            }
                        });
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
                client.logout();
            }
        }.start();
    }

    /**
     * Lists one page of videos: page is 1-based and pagecount is the page size. Only plain names
     * ending in .mp4 or .MP4 are counted, walking the listing from last to first; each kept name
     * gets a preview fetched into the cache and a cached flag taken from mediaPath. A null or
     * empty listing still posts onLoaded with an empty list.
     */
    public static void loadPage(final int page, final int pagecount, final FileListListener listener) {
        final Handler mainHandler = new Handler(Looper.myLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                FendeTroClient client = new VideoClient();
                if (client.login()) {
                    FTPClient tmpClient = client.getClient();
                    FTPFile[] files = client.getFiles();
                    final List<ImageOptions> list = new ArrayList<>();
                    //过滤mp4 和 thm ,组织成list显示
                    if (files != null && files.length > 0) {
                        int count = 0;
                        int index = page - 1;
                        for (int i = files.length - 1; i >= 0; i--) {
                            String ftpFileName = files[i].getName();
                            if ((ftpFileName.endsWith(".mp4") || ftpFileName.endsWith(".MP4")) && isPlainFileName(ftpFileName)) {  // 过滤mp4
                                String suffix = ".mp4"; // 初始扩展名
                                // 查找最后一个点号的位置
                                int lastDotIndex = ftpFileName.lastIndexOf('.');
                                // 如果找到了点号，且点号在字符串末尾之前，则提取扩展名
                                if (lastDotIndex != -1 && lastDotIndex != ftpFileName.length() - 1) {
                                    suffix = "." + ftpFileName.substring(lastDotIndex + 1);
                                    System.out.println("文件后缀名是: " + suffix);
                                }

                                // Example: page 3 with pagecount 5 keeps the matches counted 10 to
                                // 14; a page below 1 gives a negative window and keeps nothing.
                                if (count >= (index * pagecount) && count < (index * pagecount + pagecount)) {    // 过滤分页
                                    ImageOptions entry = new ImageOptions();
                                    entry.setSummary(ftpFileName);
                                    entry.setTag(suffix);

                                    list.add(entry);
                                }
                                count++;
                            }
                        }

                        for (ImageOptions entry : list) {
                            File thmFile = null;
                            String ftpFileName = entry.getSummary();
                            //  尝试获取索引图(.thm)位于缓存目录下
                            String tfpThmFileName = ftpFileName.replace(entry.getTag(), ".thm");
                            System.out.println("tfpThmFileName : " + tfpThmFileName);
                            boolean thmFileExists = false;
                            for (FTPFile f : files) { // 从FTP文件列表中查找匹配
                                if (f.getName().equals(tfpThmFileName)) {
                                    thmFileExists = true;
                                    break;
                                }
                            }
                            // With no listed thumbnail, the whole video is retrieved into the
                            // cache as its own preview.
                            if (!thmFileExists || !isPlainFileName(tfpThmFileName)) {
                                tfpThmFileName = ftpFileName;
                            }
                            thmFile = new File(getCacheDirectory(), tfpThmFileName);
                            if (!thmFile.exists()) { // 不存在尝试直接下载
                                // Failure is tracked in thmOk instead of by throwing; the delete
                                // runs after try-with-resources has closed the stream and covers
                                // both a false result and an IOException.
                                boolean thmOk = false;
                                try (OutputStream thmOS = new FileOutputStream(thmFile)) {
                                    thmOk = tmpClient.retrieveFile(tfpThmFileName, thmOS);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    thmOk = false;
                                }
                                if (!thmOk && thmFile.exists()) {
                                    thmFile.delete();
                                }
                            } else {
                                Logger.info("已经存在 跳过");
                            }
                            // Set even when the transfer failed and the file was deleted, so the
                            // preview path may not exist.
                            entry.setDir(thmFile);
                            //设置缓存信息
                            File file = new File(LocaleConfig.mediaPath, ftpFileName) ;
                            // Cached means a copy with the same name exists in LocaleConfig.mediaPath,
                            // which is where downloadFile writes.
                            if(file.exists()){
                                entry.setCached(true);
                                entry.setFile(file);
                            }else {
                                entry.setCached(false);
                            }
                        }

                    }
                    // The list is posted even when some previews could not be fetched.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded(list);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
                client.logout();
            }
        }.start();
    }


    /**
     * Counts every name ending in .mp4 or .MP4 without the isPlainFileName filter used by
     * loadPage, so it can exceed what loadPage can return. A failed or empty listing reports 0
     * through onCount; only a failed login calls onFailure.
     */
    public static void countFiles(final CountListener listener) {
        final Handler mainHandler = new Handler(Looper.myLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                FendeTroClient client = new VideoClient();
                if (client.login()) {
                    int count = 0;
                    FTPFile[] files = client.getFiles();
                    //统计mp4文件数量
                    if (files != null && files.length > 0) {
                        for (FTPFile f : files) {
                            String ftpFileName = f.getName();
                            if (ftpFileName.endsWith(".mp4") || ftpFileName.endsWith(".MP4")) {  // 过滤mp4
                                count++;
                            }
                        }
                    }
                    final int fcount = count;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCount(fcount);
                        }
                    });

                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
                client.logout();
            }
        }.start();
    }

    /**
     * Accepts only a single path component: null, empty, a single dot, two dots, and names
     * containing a slash, a backslash or NUL are rejected, so clip.mp4 passes and ../clip.mp4 does
     * not.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * mkdir() creates just the last level, relying on the app cache directory existing; the result
     * is logged and the File is returned even if creation failed.
     */
    public static File getCacheDirectory() {
        File cacheDirVideo = new File(AppUtils.getAppContext().getCacheDir(), "video");
        if (!cacheDirVideo.exists()) {
            Logger.print(cacheDirVideo.mkdir());
        }
        return cacheDirVideo;
    }
}
