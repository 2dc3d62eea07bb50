/*
 * Collects camera YUV frames for a panorama and stitches them into one image. onFrame keeps only
 * the latest frame, and only while capturing is true. captureTask runs on the main looper and adds
 * that frame to a list every 2.6 seconds. After maxFrames frames it stops capturing and hands a
 * copy of the list to JNIManage.imageStitchByYUVs on a new thread. Progress, busy state and the
 * stitch result go to the StitchCallback, with the result posted back to the main thread.
 */
package app.drone;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.macrochip.sdk.JNIManage;

import app.core.DeviceApplication;
import app.log.LogHelper;
import app.log.Logger;
import app.log.MediaFiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PanoramaCapture {

    private static PanoramaCapture instance = null;

    public static PanoramaCapture getInstance() {
        if (instance == null) {  //判断是不是第一次调用单例模式
            instance = new PanoramaCapture();
        }
        return instance;
    }

    private PanoramaCapture(){

    }

    private int frameCount = 0;
    /**
     * Progress is frames.size() divided by this value, so the third frame reports 3 / 10 = 0.3.
     */
    private static int maxFrames = 10;
    private final List<byte[]> frames = new ArrayList<>();

    public  boolean capturing=false;

    private int width;
    private int height;
    private byte[] currentFrame;

    public interface StitchCallback {
        void onStitchStart();

        void onStitchDone(boolean stitched);

        void onCaptureBusy(boolean captureIdle);

        void onProgress(float value);
    }

    private StitchCallback callback;


    private final Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            // frameCount is incremented before each call, so ticks 1 to 10 add frames and tick 11
            // ends the run and starts stitching.
            if (captureFrame(++frameCount)){
                handler.postDelayed(this,2600L);
            }
        }
    };

    private boolean captureFrame(int index){

        // Past the limit, the run is reset first, which stops onFrame from replacing the frame,
        // and then the frames are stitched.
        if (index>maxFrames){
            reset();
            mergeFrames();
            return false;
        }

        // With no frame yet the loop stops, but capturing and frameCount are not reset.
        if (currentFrame==null){
            Logger.log("全景拍摄-->YUV数据空");
            return false;
        }

        if (null!=callback){
            callback.onCaptureBusy(false);
        }
        try {
            // This sleep blocks the main thread for 100 ms between the two busy callbacks.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The array held in currentFrame is stored by reference. If onFrame has not delivered a
        // new array since the last tick, the same array is added again.
        frames.add(currentFrame);
        float value= (float)(frames.size()/(float)maxFrames);
        if (null!=callback){
            callback.onProgress(value);
        }
        if (null!=callback){
            callback.onCaptureBusy(true);
        }
        String msg=String.format(Locale.CHINA,"全景拍摄-->添加第%d帧",frames.size());
        Logger.logValue(msg,value);
        Logger.log(msg);
        LogHelper.logMessage(msg);

        return true;
    }

    private final Handler handler=new Handler(Looper.getMainLooper());

    private void mergeFrames(){
        Logger.log("开始合并");

        if (null!=callback){
            callback.onStitchStart();
        }
        // The list is copied and then cleared, so a new run can fill it while the stitch thread
        // works on the copy.
        final List<byte[]> batch = new ArrayList<>(frames);
        frames.clear();
        new Thread(){
            @Override
            public void run() {
                super.run();
                long startTime=System.currentTimeMillis();
                String sPath= MediaFiles.newImageFile(DeviceApplication.rootPath).getAbsolutePath();

                // Every frame is stitched using the width and height of the last frame onFrame
                // received. A non-zero result counts as success, and only then is the file scanned
                // into the media store.
                int result = JNIManage.imageStitchByYUVs(width,height,batch,sPath);

                long time = System.currentTimeMillis() - startTime;
                String msg = String.format(Locale.CHINA, "全景拍摄-->拼接 %s,耗时%d毫秒", result != 0 ? "成功" : "失败", time);
                Logger.log(msg);
                LogHelper.logMessage(msg);

                if (result!=0){
                    MediaFiles.scanMediaFile(sPath);
                }
                handler.post(()->reportStitchResult(result));

            }

            private void reportStitchResult(int result){
                if (null!=callback){
                    callback.onStitchDone(0!=result);
                }
            }
        }.start();

    }

    private void reset(){
        this.capturing=false;
        this.frameCount=0;
        handler.removeCallbacks(captureTask);
    }


    /**
     * Synchronized so that width, height and frame are written together by one caller at a time.
     * Frames that arrive while capturing is false are dropped.
     */
    public synchronized void onFrame(byte[] yuv, int w,int h){
        if (!this.capturing){
            return;
        }
        this.width=w;
        this.height=h;
        this.currentFrame=yuv;

    }

}
