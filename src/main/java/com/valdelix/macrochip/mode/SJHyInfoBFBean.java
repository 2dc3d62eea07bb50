package com.valdelix.macrochip.mode;

/**
 * HACK_FLY BF report: distance to the ground in metres.
 */
public class SJHyInfoBFBean {
    public int ground_distance_m;
}
