package com.valdelix.macrochip.mode;

/**
 * Flight limits sent to the flight controller: height limit, distance limit and return height.
 */
public class SJHySettingBean {
    public short Limhigh;
    public short Limdistance;
    public short Gohomehigh;
}
