/*
 * Sends open and close commands to the device, taking the CommandResender path when
 * PlayInfo.isHisi() is true and otherwise passing a byte array to the application's sendCommand.
 * While polling runs, a shared Timer repeats the close command; stopPolling cancels it.
 */
package app.drone;

import com.valdelix.baselibrary.model.PlayInfo;

import java.util.Timer;
import java.util.TimerTask;

public class PollScheduler {
    private static Timer timer;

    public static void sendOpen() {
        if (PlayInfo.isHisi()) {
            CommandResender.sendPrimaryCommand();
        } else {
            byte[] cmd = {};
            app.flight.MainApplication.getInstance2().sendCommand(cmd);
        }
    }

    public static void sendClose() {
        if (PlayInfo.isHisi()) {
            CommandResender.sendStopCommand();
        } else {
            byte[] cmd = {};
            app.flight.MainApplication.getInstance2().sendCommand(cmd);
        }
    }


    public static void startPolling() {
        timer = new Timer();
        // First run after 100 ms, then every 1000 ms, on the timer's own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                PollScheduler.sendClose();
            }
        }, 100L, 1000L);
    }


    public static void stopPolling() {
        Timer current = timer;
        if (current != null) {
            current.cancel();
        }
        timer = null;
    }
}
