package com.sj.baselibrary.model;

import java.io.Serializable;

/** A map point in degrees; the constructor takes longitude first. */
public class LngLat implements Serializable {
    private final double longitude;
    private final double latitude;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
