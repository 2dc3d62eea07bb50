package com.valdelix.macrochip.mode;

/**
 * Drone position (degrees x 1e7), height and speeds of the HACK_FLY GPS2 frame.
 */
public class LGPlaneGpsBean2 {
    public int AirplaneLat;
    public int AirplaneLon;
    public int Altitude;
    public int Speed;
    public int Velocity;
}
