/*
 * Wraps one Location fix together with values a fix lacks: the satellite count, an update time, a
 * status and extra text. Getters read the Location on every call. The label getters go through
 * DetailItem.label, which turns a null into the unknown string. Accuracy, altitude, speed and
 * bearing become null when the fix has no such value, so they show as unknown rather than as zero.
 */
package model;

import android.content.res.Resources;
import android.location.Location;

/**
 * A GPS section of a DetailItem: one position fix. A value the fix lacks (no accuracy, altitude,
 * speed or bearing) shows as unknown.
 */
public class GpsInfo {
    private final String title;
    private final String subtitle;
    /**
     * Must not be null: every location getter dereferences it without a check.
     */
    private final Location location;
    private final int satellites;
    private final long timeUpdated;
    private final String status;
    private final String extra;

    public GpsInfo(String title, String subtitle, Location location, int satellites, long timeUpdated, String status, String extra) {
        this.title = title;
        this.subtitle = subtitle;
        this.location = location;
        this.satellites = satellites;
        this.timeUpdated = timeUpdated;
        this.status = status;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Boxes the primitive double that Location returns.
     */
    public Double getLatitude() {
        return location.getLatitude();
    }

    public Double getLongitude() {
        return location.getLongitude();
    }

    public String getAccuracyLabel(Resources resources) {
        // Appends the unit before labelling. For example, an accuracy of 4.5 gives "4.5 m".
        return DetailItem.label(location.hasAccuracy() ? location.getAccuracy() + " m" : null, resources);
    }

    public String getAltitudeLabel(Resources resources) {
        return DetailItem.label(location.hasAltitude() ? location.getAltitude() + " m" : null, resources);
    }

    public int getSatellites() {
        return satellites;
    }

    public String getProvider() {
        return location.getProvider();
    }

    public String getSpeedLabel(Resources resources) {
        return DetailItem.label(location.hasSpeed() ? location.getSpeed() + " m/s" : null, resources);
    }

    public String getBearingLabel(Resources resources) {
        // For example, a bearing of 90.0 gives "90.0°".
        return DetailItem.label(location.hasBearing() ? location.getBearing() + "°" : null, resources);
    }

    /**
     * The fix time in milliseconds since the epoch, as Location reports it. getTimeUpdated instead
     * returns the value given to the constructor.
     */
    public Long getTimeFixed() {
        return location.getTime();
    }

    public Long getTimeUpdated() {
        return timeUpdated;
    }

    public String getStatusLabel(Resources resources) {
        return DetailItem.label(status, resources);
    }

    public String getExtraLabel(Resources resources) {
        return DetailItem.label(extra, resources);
    }
}
