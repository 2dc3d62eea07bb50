package com.valdelix.macrochip.mode;

/**
 * Stick and switch state of the HACK_FLY control frame; sticks are 0-255 with 128 neutral, switches 0 or 1.
 */
public class LGControlHyBean {
    public int rocker1;
    public int rocker2;
    public int rocker3;
    public int rocker4;
    public int leftRightTrim;
    public int upDownTrim;
    public int ctrlPanel;
    public int display;
    public int goHome;
    public int stop;
    public int autoTakeoff;
    public int autoLand;
    public int lockUnlock;
    public int followMe;
    public int circleFly;
    public int popublicFly;
    public int gpsMode;
    public int video;
    public int magCor;
    public int PTZ_V;
    public int VisionFollow;
}
