package com.valdelix.macrochip.mode;

/**
 * FEI_SHA stick frame: throttle, yaw, pitch, roll and the camera angle and state switches.
 */
public class FSControlDataInfo {
    public int js_Thr;
    public int js_Yaw;
    public int js_Picth;
    public int js_Roll;
    public int SW_CAM_ANGLE;
    public int SW7_CAM_STAT;
}
