package com.valdelix.macrochip.mode;

/**
 * Settings frame of the LG flight controller: camera switches, return height (Weight), limits, declination.
 */
public class LGSettingBean {
    public int Camera1;
    public int Camera2;
    public int Camera3;
    public int Camera4;
    public int Camera5;
    public int Camera6;
    public int Camera7;
    public int Camera8;
    public int Weight;
    public int TransDist;
    public int Resolution;
    public int MagDec;
    public int Limhigh;
    public int Limdistance;
}
