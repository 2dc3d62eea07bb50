package com.valdelix.macrochip.mode;

/**
 * One waypoint of a route: index, position (degrees x 1e7), height, speed and hover time.
 */
public class LGFlyLineBean {
    public int PointNum;
    public float PointGpsLat;
    public float PointGpsLon;
    public int PointAltitude;
    public int PointSpeed;
    public int PointTime;
}
