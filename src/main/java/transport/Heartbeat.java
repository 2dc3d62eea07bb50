/*
 * Watches link liveness with a timeout on a Handler bound to the looper of the thread that builds
 * the Heartbeat. Each received heartbeat restarts a 10 s timeout. If that timeout fires, the state
 * becomes LOST, the listener and EventBus are told, and the timeout is armed again at 15 s, so the
 * loss repeats every 15 s until a heartbeat comes. The first heartbeat after NONE reports success,
 * the first after LOST reports restoration, and later ones only restart the timer.
 */
package transport;

import android.os.Handler;

import com.valdelix.baselibrary.model.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

import callbacks.DeviceStateListener;

import logging.AppLogger;

public class Heartbeat {

    /** 心跳计时基准时长（毫秒） */
    private static final int HEARTBEAT_LOST_DURATION = 5000;

    /** 连接丢失后再次触发检测的时长 */
    private static final int BACKLOG_DURATION = 3 * HEARTBEAT_LOST_DURATION;

    /** Heartbeat event listener */
    private DeviceStateListener listener;

    /**
     * Built with no looper argument, so construction must happen on a thread that has a looper;
     * all timeouts run on that thread.
     */
    private final Handler handler = new Handler();

    private final Runnable timeoutTask =()->{

        onHeartbeatLost();
    };

    /** 心跳状态 */
    private HeartbeatState state = HeartbeatState.HEARTBEAT_NONE;

    /** Heartbeat signal status */
    enum HeartbeatState{

        /** 初启 */
        HEARTBEAT_NONE,

        /** 正常 */
        HEARTBEAT_NORMAL,

        /** 丢失 */
        HEARTBEAT_LOST
    }

    public Heartbeat() {}

    private void onHeartbeatLost(){

        AppLogger.getInstance().info("客户端心跳：连接丢失");

        if(listener!=null) listener.onConnectionLost();

        EventBus.getDefault().post(NotifyEvent.COMMUNICATION_LOST);

        state = HeartbeatState.HEARTBEAT_LOST;

        // Re-arms at 3 × 5000 = 15000 ms, so the loss callbacks and events repeat at that interval
        // while no heartbeat arrives.
        scheduleTimeout(BACKLOG_DURATION);
    }

    private void scheduleTimeout(long delay) {

        // Removing first keeps at most one pending timeout, so each call replaces the previous
        // deadline instead of adding another.
        handler.removeCallbacks(timeoutTask);

        handler.postDelayed(timeoutTask, delay);
    }

    /**
     * 链路启动； 加载心跳信号状态控制；
     */
    public void scheduleHeartbeat(){

         // Arms the first 10000 ms wait; if no heartbeat arrives in time, loss is reported even
         // though the state is still NONE.
         scheduleTimeout(HEARTBEAT_LOST_DURATION * 2);
    }

    /**
     * 心跳信号,刷新计时 （每次收到） ；
     */
    public void onHeartbeatReceived() {

        switch (state){

            case HEARTBEAT_NONE:
                AppLogger.getInstance().info("客户端心跳：连接成功");

                if(listener!=null) listener.onConnectionSuccess();

                EventBus.getDefault().post(NotifyEvent.COMMUNICATION_SUCCESS);

                break;

            case HEARTBEAT_LOST:

                AppLogger.getInstance().info("客户端心跳：连接断开后，重新恢复");

                if(listener!=null) listener.onConnectionRestored();

                EventBus.getDefault().post(NotifyEvent.COMMUNICATION_RESTORE);

                break;
        }

        // Set after the switch so a repeated heartbeat in NORMAL reports nothing and only pushes
        // the deadline back.
        state = HeartbeatState.HEARTBEAT_NORMAL;

        // 5000 × 2 = 10000 ms from this heartbeat until loss is declared.
        scheduleTimeout(HEARTBEAT_LOST_DURATION * 2);
    }

    public void setListener(DeviceStateListener listener) {
        this.listener = listener;
    }
}
