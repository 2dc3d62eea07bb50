/*
 * Wraps a commons-net FTPClient for one media directory on a fixed FTP server: the constructor
 * picks the directory and credentials, login() connects, authenticates and changes into that
 * directory, getFiles() lists it and logout() closes the connection. Calls must follow that order,
 * since listing or transferring needs the logged-in client and the working directory set by
 * login(). Host and port are copied from the public statics ftpHost and ftpPort when an instance
 * is created, so changing those statics only affects clients built afterwards.
 */
package fendetro;

import com.valdelix.baselibrary.model.PlayInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.device.NetworkBinder;
import app.log.Logger;
import app.options.ImageOptions;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FendeTroClient {

    /**
     * PictureClient.loadPage and VideoClient.loadPage call onLoaded with a list that is empty when
     * the listing is null or empty, and onFailure only when login fails.
     */
    public static interface FileListListener {
        void onLoaded(List<ImageOptions> options);
        void onFailure();
    }

    public static interface CountListener {
        void onCount(int count);
        void onFailure();
    }

    /**
     * onProgress gets a percentage of the listed remote size, posted once for every chunk read.
     */
    public static interface DownloadListener {
        void onProgress(int progress);
        /**
         * 下载完成
         * @param localFile 下载到的本地文件
         */
        void onComplete(File localFile);
        void onFailure();
    }

    public static interface ExistsListener {
        void onSuccess();
        void onFailure();
    }


    //  FTP服务器地址与端口（设置项，运行与测试时指向127.0.0.1）
    public static String ftpHost = "172.16.10.1";
    public static int ftpPort = 8021;
    //  FTP连接信息
    private String host = ftpHost;
    private int port = ftpPort;
    private String user = "ftp";
    private String password = "";
    //  包含的多媒体文件目录
    private String mediaType;
    //  FTP客户端
    public final FTPClient client;

    /**
     * When PlayInfo.chipMaker is 5 the argument is ignored and the directory is photo; a new MR100
     * also switches to port 21 with its own user and password and maps picture to photo, tested on
     * the argument, so video stays video.
     */
    public FendeTroClient(String mediaType) {
        if (PlayInfo.chipMaker == 5) {
            this.mediaType = "photo";
        } else {
            this.mediaType = mediaType;
        }
        if(PlayInfo.isNewMr100()){
            //新的MR100
            port = 21;
            user = "AW819";
            password = "YOUR_FTP_PASSWORD";
            if(mediaType.equals("picture")){
                this.mediaType = "photo";
            }
        }
        this.client = new FTPClient();
    }

    /**
     * Any IOException is printed and swallowed. The return value is what login reported, and it stays
     * false if login was never reached. A reply that is not a positive completion disconnects
     * before throwing.
     */
    public boolean login() {
        boolean result = false;
        try {
            client.setControlEncoding("UTF-8");
            // The socket factory is set before connect() so the control connection is opened
            // through NetworkBinder's factory.
            client.setSocketFactory(NetworkBinder.getInstance().getSocketFactory());
            client.connect(host, port);
            int reply = client.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                client.disconnect();
                throw new IOException("connect fail: " + reply);
            }
            Logger.debug("远程相册登录信息", port, user, mediaType);
            result = client.login(user, password);
            reply = client.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                client.disconnect();
                throw new IOException("connect fail: " + reply);
            }
            client.enterLocalPassiveMode();
            // 2 is the commons-net binary file type, so JPEG and MP4 bytes arrive unchanged.
            client.setFileType(2);
            Logger.info("login");
            // Its return value is not checked; if the directory is missing, later listings run in
            // the server's login directory.
            client.changeWorkingDirectory(mediaType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This does nothing unless isConnected() returns true. disconnect() sits in finally, so it is attempted even when
     * logout throws.
     */
    public void logout() {
        if (client.isConnected()) {
            try {
                client.logout();
                Logger.info("logout");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    client.disconnect();
                    Logger.info("disconnect");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public FTPClient getClient() {
        return client;
    }

    /**
     * 获取文件列表
     */
    public FTPFile[] getFiles() {
        try {
            return client.listFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null, rather than an empty array, marks a failed listing, so callers test for both.
        return null;
    }
}
