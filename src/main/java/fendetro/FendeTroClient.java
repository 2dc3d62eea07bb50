package fendetro;

import com.valdelix.baselibrary.model.PlayInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.device.NetworkBinder;
import app.log.Logger;
import app.options.ImageOptions;

import wa.c_2;
import wa.g_2;
import wa.m_2;

public class FendeTroClient {

    public static interface FileListListener {
        void onLoaded(List<ImageOptions> options);
        void onFailure();
    }

    public static interface CountListener {
        void onCount(int count);
        void onFailure();
    }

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


    //  FTP连接信息
    private String host = "172.16.10.1";
    private int port = 8021;
    private String user = "ftp";
    private String password = "";
    //  包含的多媒体文件目录
    private String mediaType;
    //  FTP客户端
    public final c_2 client;

    /**
     * The argument is ignored when chipMaker is 5, because "photo" is forced. When isNewMr100()
     * holds, the port and credentials are replaced and "picture" becomes "photo", so mediaType
     * must not be null then.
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
        this.client = new c_2();
    }

    /**
     * Any IOException is printed and swallowed. The return value is what C0 reported, and it stays
     * false if C0 was never reached. A reply that m_2.a rejects disconnects before throwing.
     */
    public boolean login() {
        boolean result = false;
        try {
            client.V("UTF-8");
            client.q(NetworkBinder.getInstance().getSocketFactory());
            client.f(host, port);
            int reply = client.I();
            if (!m_2.a(reply)) {
                client.g();
                throw new IOException("connect fail: " + reply);
            }
            Logger.debug("远程相册登录信息", port, user, mediaType);
            result = client.C0(user, password);
            reply = client.I();
            if (!m_2.a(reply)) {
                client.g();
                throw new IOException("connect fail: " + reply);
            }
            client.l0();
            client.H0(2);
            Logger.info("login");
            client.i0(mediaType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This does nothing unless n() returns true. g() sits in finally, so it is attempted even when
     * D0 throws.
     */
    public void logout() {
        if (client.n()) {
            try {
                client.D0();
                Logger.info("logout");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    client.g();
                    Logger.info("disconnect");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public c_2 getClient() {
        return client;
    }

    /**
     * 获取文件列表
     */
    public g_2[] getFiles() {
        // Returns null on IOException; every caller checks for null before use.
        try {
            return client.A0();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
