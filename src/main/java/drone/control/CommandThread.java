/*
 * Base for the periodic command-sending threads. It holds the control fields (stop, takeoff, land,
 * go-home, stick, lock and others), which setters change from outside and each subclass's run loop
 * reads on every tick to build its frame.
 */
package drone.control;

/**
 * 飞机遥控/机控主线程
 */
public class CommandThread extends Thread {

    protected int sequence;
    protected int stop = 0x00;
    protected int autoTakeoff = 0x00;
    protected int autoLand = 0x00;
    protected int goHome = 0x00;
    /**
     * Subclasses send twice this value, so the default 64 goes out as 128.
     */
    protected int rocker = 64;
    protected int panAngle = 0x00;
    protected int ctrlFlag = 0x00;
    protected int altHold = 0x00;
    protected int lockUnlock = 0x00;
    protected int videoOn = 0x00;

    protected volatile boolean running = true;

    public void shutdown() {
        running = false;
        interrupt();
    }

    public void setGoHome(int goHome) {
        this.goHome = goHome;
    }

    public void setLockUnlock(int lockUnlock) {
        this.lockUnlock = lockUnlock;
    }

    public void setRocker(int rocker) {
        this.rocker = rocker;
    }

    public void setAutoTakeoff(int autoTakeoff) {
        this.autoTakeoff = autoTakeoff;
    }

    public void setAutoLand(int autoLand) {
        this.autoLand = autoLand;
    }

    public void setAltHold(int altHold) {
        this.altHold = altHold;
    }
}
