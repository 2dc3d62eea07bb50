package com.valdelix.macrochip.mode;

/**
 * Orbit around a point: centre (degrees x 1e7), radius, height, speed and number of turns.
 */
public class LGCycleBean {
    public float CircleGpsLat;
    public float CircleGpsLon;
    public int CircleRadius;
    public int CircleAltitude;
    public int CircleSpeed;
    public int CircleNumber;
}
