package com.valdelix.macrochip.mode;

/**
 * FEI_SHA navigation point: type (6 orbit), index, orbit radius, speed, height, hover time,
 * heading and the position in degrees.
 */
public class FSNavDataInfoByLS {
    public int NavType;
    public int Id;
    public int CirDist;
    public int Speed;
    public short Altitudel;
    public int HoveTime;
    public int Head;
    public float Lat;
    public float Lng;
}
