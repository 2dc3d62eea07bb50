/*
 * Keeps a list of activities from creation to destruction and counts started activities to detect
 * moves between foreground and background, posting messages to the given handler. When the started
 * count goes from 0 to 1 it posts message 113. When the count drops back to 0 it calls
 * BackgroundManager.onEnterBackground, posts 112 at once and posts 110 after
 * ConfigureInfo.exitAppDelayed. Every start removes any pending 110, so coming back within that
 * delay cancels it.
 */
package callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.valdelix.baselibrary.model.ConfigureInfo;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

import util.BackgroundManager;

/**
 * 记录应用界面，并通知前后台切换
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * May be null; every send and remove is guarded, so the tracker still records activities
     * without it.
     */
    private Handler handler;

    /**
     * Goes up on each start and down on each stop. For example, A starts (1), B starts (2), A
     * stops (1): no transition is reported until B also stops (0).
     */
    private int startedCount = 0;

    private List<Activity> activities;

    public ActivityTracker(Handler handler){

        this.handler = handler;

        activities = new ArrayList<>();
    }

    /** 关闭整个应用 */
    public void finishAll(){

        // Logs the count first, then finishes each live activity in the same list that
        // onActivityDestroyed shrinks.
        Logger.debugValue("应用进程",getActivities().size());

        for(Activity activity : getActivities()){

            if(activity!=null) activity.finish();
        }
    }

    /** 获取当前进程所有界面 */
    public List<Activity> getActivities(){

        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

        AppLogger.getInstance().debug("ActivityStarted:  "+activity.getLocalClassName());

        startedCount++;

        if (startedCount == 1) {

            AppLogger.getInstance().debug("----Enter the foreground----");

            // 通知进入前台
            if (handler != null) handler.sendEmptyMessage(113);
        }

        // Runs on every start, not only the first, so any start during the delay stops the pending
        // 110.
        if (handler != null) {

            // 取消延迟退出
            handler.removeMessages(110);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        AppLogger.getInstance().debug("ActivityStopped:  "+activity.getLocalClassName());

        startedCount--;

        if (startedCount == 0) {

            AppLogger.getInstance().debug("----Enter Backstage----");

            BackgroundManager.onEnterBackground();

            if (handler != null) {

                // 通知进入后台，并延迟退出应用
                handler.sendEmptyMessage(112);

                // Delayed, unlike 112, so the 110 message fires only if no activity starts within
                // exitAppDelayed milliseconds.
                handler.sendEmptyMessageDelayed(110, ConfigureInfo.exitAppDelayed);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        activities.remove(activity);
    }
}
