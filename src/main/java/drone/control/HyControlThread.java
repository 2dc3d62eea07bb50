/*
 * Every 100 ms, sends two frames through MainApplication. The first is a 17-byte control frame
 * built from the inherited command fields plus the follow, circle, GPS, video and other mode
 * flags. The second is a 12-byte extend frame with the sky, far, spiral, sport and takeoff-ban
 * flags. The control record is created once with centred sticks and trims and refreshed field by
 * field on each tick, while the extend record is rebuilt every time. Values set from other threads
 * are picked up on the next tick.
 */
package drone.control;

import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.flight.MainApplication;

/**
 * 飞机控制线程
 */
public class HyControlThread extends CommandThread {

    private int followMe = 0x00;
    private int circleFly = 0x00;
    private int publicFly = 0x00;
    private int gpsMode = 0x00;
    private int video = 0x00;
    public int magCor = 0x00;

    private int forbidTakeOff = 0x00;
    private int sportMode = 0x00;

    /**
     * Public, so callers can set these directly as well as through the setters.
     */
    public int skyFly = 0x00;
    public int farFly = 0x00;
    public int spiralFly = 0x00;

    private LGControlHyBean controlBean;

    private boolean visionOn;
    public int ptzV = 0x00;

    /**
     * Sets the fixed stick and trim defaults before any frame is built; sendControl depends on
     * controlBean being non-null.
     */
    public HyControlThread(){
        initControlBean();
        resetExtend();
    }

    @Override
    public void run() {
        while (running) {
            sendControl();
            sendExtend();

            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Layout: start byte, type 1, length 13, 13 payload bytes at indexes 3 to 15, then the XOR of
     * bytes 1 to 15 at index 16.
     */
    private void sendControl(){
        byte[] commandData = new byte[17];
        commandData[0] = 0x68;//起始位
        commandData[1] = 1;//动作类型
        commandData[2] = 13;//数据长度
        controlBean.goHome = goHome;
        controlBean.stop = stop;
        controlBean.autoTakeoff = autoTakeoff;
        controlBean.autoLand = autoLand;
        controlBean.lockUnlock = lockUnlock;
        controlBean.followMe = followMe;
        controlBean.circleFly = circleFly;
        controlBean.popublicFly = publicFly;
        controlBean.gpsMode = gpsMode;
        controlBean.video = video;
        controlBean.magCor = magCor;
        controlBean.PTZ_V = ptzV;
        // The inherited value is doubled, so the default rocker 64 goes out as 128, the value
        // initControlBean gives the other sticks.
        controlBean.rocker4 = rocker*2;
        // The bean is kept between ticks, so both branches must write these fields: they are 1
        // while the static YuvFrameThread.frameReady or visionOn is true, and back to 0 otherwise.
        if (YuvFrameThread.frameReady || visionOn){
            controlBean.ctrlPanel = 1;
            controlBean.VisionFollow = 1;
        }else{
            controlBean.ctrlPanel = 0;
            controlBean.VisionFollow = 0;
        }
        byte [] control = LGDataUtils.convertHyControl(controlBean);
        System.arraycopy(control,0,commandData,3,control.length);

        commandData[16] = (byte) (commandData[1] ^ commandData[2]
                ^ commandData[3] ^ commandData[4] ^ commandData[5]
                ^ commandData[6] ^ commandData[7] ^ commandData[8]
                ^ commandData[9] ^ commandData[10] ^ commandData[11]
                ^  commandData[12] ^ commandData[13]^ commandData[14]
                ^  commandData[15]);

        MainApplication.getInstance2().sendCommand(commandData);

    }

    /**
     * Same layout with type 11 and 8 payload bytes: the XOR of bytes 1 to 10 goes into index 11.
     */
    private void sendExtend(){
        byte[] commandData = new byte[12];
        commandData[0] = 0x68;//起始位
        commandData[1] = 11;//动作类型
        commandData[2] = 8;//数据长度
        // A new bean on every tick, with only the five fields below filled in.
        HyExtendBean extendBean = new HyExtendBean();
        extendBean.SkyFly = skyFly;
        extendBean.FarFly = farFly;
        extendBean.SpiralFly = spiralFly;
        extendBean.SportMode = sportMode;
        extendBean.ForbidTakeOff = forbidTakeOff;
        byte[] extend = LGDataUtils.convertExtend(extendBean);
        System.arraycopy(extend,0,commandData,3,extend.length);

        commandData[11] = (byte) (commandData[1] ^ commandData[2]
                ^ commandData[3] ^ commandData[4] ^ commandData[5]
                ^ commandData[6] ^ commandData[7] ^ commandData[8]
                ^ commandData[9] ^ commandData[10]);

        MainApplication.getInstance2().sendCommand(commandData);
    }

    private void initControlBean(){
        controlBean = new LGControlHyBean();
        controlBean.rocker1 = 128;
        controlBean.rocker2 = 128;
        controlBean.rocker3 = 128;
        controlBean.rocker4 = 128;
        controlBean.leftRightTrim = 32;
        controlBean.upDownTrim = 32;
        controlBean.ctrlPanel = 0;
        controlBean.display = 0;
    }

    /**
     * Clears the sport mode and the three fly-mode flags; forbidTakeOff keeps its initial value.
     */
    private void resetExtend(){
        sportMode = 0;
        skyFly = 0;
        farFly = 0;
        spiralFly = 0;
    }

    public void setCircleFly(int circleFly) {
        this.circleFly = circleFly;
    }

    public void setGpsMode(int gpsMode) {
        this.gpsMode = gpsMode;
    }

    public void setFarFly(int farFly) {
        this.farFly = farFly;
    }

    public void setFollowMe(int followMe) {
        this.followMe = followMe;
    }

    public void setPublicFly(int publicFly) {
        this.publicFly = publicFly;
    }

    public void setSkyFly(int skyFly) {
        this.skyFly = skyFly;
    }

    public void setSpiralFly(int spiralFly) {
        this.spiralFly = spiralFly;
    }

    public void setVideo(int video) {
        this.video = video;
    }
}
