package com.valdelix.macrochip.mode;

/**
 * FEI_SHA device info (5004): the flight controller's build time.
 */
public class FSDeviceInfo {
    public long BuildTime;
}
