/*
 * Exchanges a login authorization code for an access token over HTTP, then posts a multipart
 * request carrying the cached test image to obtain live push URLs. init passes the Application to
 * KsSdk.init and starts the image prefetch that the upload later reads. initClient sets up the
 * image-loading client separately. The listener runs the network work on a new thread with up to
 * ten attempts, then hands the raw response to the main thread for Gson parsing into LiveResponse.
 */
package app.live;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import auth.LoginResult;
import cache.ApiClientImpl;
import cache.LoadCallback;
import imaging.ImageResult;
import com.google.gson.Gson;
import app.log.Logger;
import app.login.KsSdk;
import app.login.LoginCallback;
import app.net.HttpClient;
import app.net.LogConfig;

import org.json.JSONObject;

public class KuaishouLogin {

    private static KuaishouLogin instance;
    private static String appId = "YOUR_APP_ID";
    private static String appSecret = "YOUR_APP_SECRET";
    private String accessToken = "";
    private String caption = "无人机直播";

    private LoadCallback client;

    /**
     * Creates the single instance on first call and returns that same object afterward.
     */
    public static KuaishouLogin getInstance() {
        if (instance == null) {
            instance = new KuaishouLogin();
        }
        return instance;
    }

    public void init(Application application) {
        KsSdk.init(application);
        AssetCache.prefetchTestImage();
    }

    public void initClient(Context context) {
        client = new ApiClientImpl(context);
        ImageResult options = new ImageResult.Builder()
                .memoryCache(true)
                .diskCache(true)
                .fadeIn(true)
                .progressive(false)
                .retry(true)
                .build();
        client.onLoaded(options);
        LogConfig.setLevel(5);
    }

    public interface Callback {

    }

    private final LoginCallback listener = new LoginCallback() {
        @Override
        public void onSuccess(final LoginResult loginResult) {
            // The code exchange does blocking network I/O, so it runs off the calling thread.
            new Thread(() -> handleResult(loginResult)).start();
        }

        private void handleResult(LoginResult loginResult) {
            String response = null;
            int count = 0;
            // fetchOpenId returns null on any failure, so the loop makes at most 10 attempts. For
            // example, if the third call succeeds, count ends at 3 and response holds the push-URL
            // body.
            while (response == null && count < 10) {
                response = fetchOpenId(loginResult.getCode());
                count++;
                Logger.debug("retry=" + count);
            }
            final String data = response;
            // Parsing is posted to the main looper. data is still null when all attempts failed;
            // Gson then returns null and the empty-response error is logged.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LiveResponse object = new Gson().fromJson(data, LiveResponse.class);
                    if (object == null) {
                        Logger.error("live urls response is empty");
                        return;
                    }
                    int code = object.getCode();
                    LiveResponse.Payload payload = object.getData();
                    throw null;
                }
            });
        }

        @Override
        public void onError(String scope, int code, String msg) {
            Logger.error("code error is " + code + " and msg is " + msg);
        }

        @Override
        public void onCancel() {
            Logger.error("login is canceled");
        }

    };

    /**
     * A null HTTP result, bad JSON or a missing access_token all end in the Throwable handler and
     * yield null, which drives the caller's retry loop. A non-empty token is saved to the instance
     * field before the second request.
     */
    private String fetchOpenId(String code) {
        String url = "https://open.kuaishou.com/oauth2/access_token?grant_type=authorization_code&app_id=" + appId + "&app_secret=" + appSecret + "&code=" + code;
        String result = HttpClient.request(url, null, null);
        String userId = null;
        try {
            Logger.info("result received=" + (result != null));
            JSONObject object = new JSONObject(result);
            String accessToken = object.getString("access_token");
            Logger.info("access_token received=" + !TextUtils.isEmpty(accessToken));
            if (!TextUtils.isEmpty(accessToken)) {
                this.accessToken = accessToken;
                userId = fetchLiveUrls(accessToken);
            }
        } catch (Throwable e) {
            Logger.error("getOpenId exception");
        }
        return userId;
    }


    /**
     * Sends the caption as a text form field and the cached test image as a file part. Returns the
     * first response line, or null.
     */
    private String fetchLiveUrls(String accessToken) {
        String url = "https://open.kuaishou.com/openapi/kwaiUser/live/pushUrls?app_id=" + appId + "&access_token=" + accessToken;
        Map<String, String> headers = new HashMap<>();
        headers.put("caption", caption);
        Map<String, File> params = new HashMap<>();
        params.put("ic_test_live.jpg", AssetCache.getTestImageFile());
        String response = MultipartUploader.upload(url, headers, params);
        Logger.info("直播请求结果", response);
        return response;
    }

}
