package com.valdelix.macrochip.mode;

/**
 * Flight limits and magnetic declination of the HACK_FLY 1B settings frame.
 */
public class Hy1BBean {
    public int Gohomehigh;
    public int Gohomehigh2;
    public int Limdistance;
    public int Limhigh;
    public int MagDec;
    public int UseMagDec;
}
