/*
 * Collects one flight's summary and its per-second samples into a Serializable object, which
 * MainActivity hands to DetailActivity. The id comes from the clock when the object is built and
 * can be replaced through setDetail_id. The sample list starts empty rather than null, and setData
 * replaces it outright.
 */
package com.sj.baselibrary.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One flight record: its maxima, duration in seconds, start date, country and drone type, and
 * the per-second details that share its detail_id.
 */
public class FlyInfoBean implements Serializable {
    /** Taken from the creation time, so each flight gets its own id. */
    private long detail_id = System.currentTimeMillis();
    /**
     * The record list compares this with MainApplication.cameraMode to decide which records it
     * shows.
     */
    private int droneType;
    private float maxAltitude;
    private float maxDistance;
    private float maxSpeed;
    /**
     * Seconds. The list screen divides by 60, so 90 shows as 1.5 min.
     */
    private int flightDuration;
    /**
     * Kept as text that is already formatted; the list prints it as it is.
     */
    private String logDate;
    private String address;
    /**
     * Starts as an empty list, so getData returns null only after setData(null).
     */
    private List<FlyDetailInfoBean> data = new ArrayList<>();

    public long getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(long detail_id) {
        this.detail_id = detail_id;
    }

    public int getDroneType() {
        return droneType;
    }

    public void setDroneType(int droneType) {
        this.droneType = droneType;
    }

    public float getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(float maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getFlightDuration() {
        return flightDuration;
    }

    public void setFlightDuration(int flightDuration) {
        this.flightDuration = flightDuration;
    }

    public String getLogDate() {
        return logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the live list, so adding to it changes this record.
     */
    public List<FlyDetailInfoBean> getData() {
        return data;
    }

    public void setData(List<FlyDetailInfoBean> data) {
        this.data = data;
    }
}
