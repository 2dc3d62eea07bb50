package com.valdelix.baselibrary.model;

/**
 * Follow code the device reports; no_drone until a known one is reported.
 */
public enum DroneEnum {
    no_drone;

    /**
     * The constant named by the value, or no_drone for an unknown value.
     */
    public static DroneEnum valueByString(String value) {
        for (DroneEnum drone : values()) {
            if (drone.name().equals(value)) {
                return drone;
            }
        }
        return no_drone;
    }
}
