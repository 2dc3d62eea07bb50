package model;

import android.content.res.Resources;

/**
 * The location section of a scanned drone (DetailItem), as its Remote-ID location message gives
 * it: status, position, altitudes, speeds, direction, accuracy codes and the time of the fix in
 * seconds after the hour. A value the beacon marks as unknown is null.
 */
public class NeighborCellInfo {
    private static final String[] STATUS_NAMES = {"Undeclared", "Ground", "Airborne", "Emergency", "Remote ID failure"};

    public Integer status;
    public Double latitude;
    public Double longitude;
    public Float altitudePressure;
    public Float altitudeGeodetic;
    public Float height;
    public boolean heightAboveGround;
    public Float speedHorizontal;
    public Float speedVertical;
    public Integer direction;
    public Integer horizontalAccuracy;
    public Integer verticalAccuracy;
    public Integer baroAccuracy;
    public Integer speedAccuracy;
    public Float timestamp;
    public float timestampAccuracy;

    public String getTitle() {
        return "Location";
    }

    public String getSubtitle() {
        return "Status";
    }

    public Integer getCode() {
        return status;
    }

    public String getName() {
        return status < STATUS_NAMES.length ? STATUS_NAMES[status] : "Reserved";
    }

    public String formatValue(Object value, Resources resources) {
        return DetailItem.label(value, resources);
    }

    public String getFirstValue(Resources resources) {
        return formatValue(latitude, resources);
    }

    public String getSecondValue(Resources resources) {
        return formatValue(longitude, resources);
    }

    public String getThirdValue(Resources resources) {
        return formatValue(altitudePressure, resources);
    }

    public String getFourthValue(Resources resources) {
        return formatValue(altitudeGeodetic, resources);
    }

    public String getFifthValue(Resources resources) {
        return formatValue(height, resources);
    }

    public String getSixthValue(Resources resources) {
        return formatValue(speedHorizontal, resources);
    }

    public String getSeventhValue(Resources resources) {
        return formatValue(speedVertical, resources);
    }

    /** 361 when the beacon gives no direction. */
    public Integer getEighthValue() {
        return direction;
    }

    public String getNinthValue(Resources resources) {
        return formatValue(horizontalAccuracy, resources);
    }

    public String getTenthValue(Resources resources) {
        return formatValue(verticalAccuracy, resources);
    }

    /** The fix lies between start and end time: its timestamp minus and plus its accuracy. */
    public Float getStartTime() {
        return timestamp == null ? null : timestamp - timestampAccuracy;
    }

    public Float getEndTime() {
        return timestamp == null ? null : timestamp + timestampAccuracy;
    }

    public String getEleventhValue(Resources resources) {
        return formatValue(baroAccuracy, resources);
    }

    public String getTwelfthValue() {
        return heightAboveGround ? "Above ground" : "Above takeoff";
    }

    public String getThirteenthValue(Resources resources) {
        return formatValue(speedAccuracy, resources);
    }
}
