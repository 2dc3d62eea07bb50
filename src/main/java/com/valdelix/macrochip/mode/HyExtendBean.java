package com.valdelix.macrochip.mode;

/**
 * Flight-mode flags of the HACK_FLY extend frame (0 off, 1 on).
 */
public class HyExtendBean {
    public int FarFly;
    public int ForbidTakeOff;
    public int SkyFly;
    public int SpiralFly;
    public int SportMode;
}
