/*
 * Inflates a layout holding a compass ring, a drone icon and a heading icon, then rotates and
 * shifts them to show where the drone lies relative to the device. updateBearing computes the
 * bearing from the stored device location to the drone, and setOrientation turns the ring and
 * icons against the device orientation. setDistance moves the drone icon along its axis by a
 * distance clamped to 0–100, using the scale measured at first layout. updateBearing has no effect
 * until setLocation has supplied a location.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.log.ViewUtils;
import app.resources.IdRes;
import app.resources.LayoutIds;

public class DroneAngleView extends FrameLayout {
    private ImageView droneIcon, headingIcon;
    private FrameLayout compassRing;
    private float bearing;
    private Location location;
    private float baseMargin;
    private float droneAngle;
    private float distanceScale;
    /**
     * Starts true, so setOrientation rotates the ring even before any bearing is computed, using
     * bearing 0.
     */
    private boolean hasBearing = true;

    public DroneAngleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DroneAngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, LayoutIds.droneAngleView, this);
        compassRing = findViewById(IdRes.compassRing);
        droneIcon = findViewById(IdRes.droneImage);
        headingIcon = findViewById(IdRes.headingImage);
    }

    /**
     * Initial great-circle bearing in degrees, clockwise from north. For example, from (0, 0) to
     * (0, 1), y is 0 and x is sin(1°) > 0, so atan2 gives 90, which is east.
     */
    public float bearingBetween(double lat1, double lon1, double lat2, double lon2) {
        lat1 = lat1 * Math.PI / 180;
        lon1 = lon1 * Math.PI / 180;
        lat2 = lat2 * Math.PI / 180;
        lon2 = lon2 * Math.PI / 180;
        double dLon = lon2 - lon1;
        double x = Math.cos(lat2) * Math.sin(dLon);
        double y = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // Adding 360 and then taking % 360 maps atan2's -180..180 range onto 0..360; for example,
        // -90 becomes 270.
        float bearing = (float) ((Math.atan2(x, y) * 180 / Math.PI + 360) % 360);
        return bearing;
    }

    public void updateBearing(double latitude, double longitude) {
        if (location != null) {
            hasBearing = true;
            bearing = bearingBetween(location.getLatitude(), location.getLongitude(), latitude, longitude);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A baseMargin of 0 means not yet measured, so the first layout reads the icon's top
        // margin; if that margin is itself 0, the measurement repeats on every layout.
        if (baseMargin == 0) {
            baseMargin = ((LayoutParams) droneIcon.getLayoutParams()).topMargin;
            // Example: baseMargin 200, icon height 60 and 10 dp equal to 30 px give 200 + 30 - 30
            // = 200, so distanceScale is 2 px per unit.
            float maxMargin = baseMargin + droneIcon.getHeight() / 2 - ViewUtils.dp2px(getContext(), 10);
            distanceScale = maxMargin / 100;
        }
    }

    public void setDistance(float distance) {
        if (distance > 100) distance = 100;
        if (distance < 0) distance = 0;
        LayoutParams lp = (LayoutParams) droneIcon.getLayoutParams();
        // With scale 2 and baseMargin 200, distance 50 gives 200 - 100 = 100. Both the margin and
        // the Y position are updated.
        lp.topMargin = (int) (baseMargin - distance * distanceScale);
        droneIcon.setY(baseMargin - distance * distanceScale);
        droneIcon.setLayoutParams(lp);
    }

    public void setDroneAngle(float angle) {
        // Stored negated and read only by setOrientation.
        this.droneAngle = -angle;
    }

    public void setLocation(Location location) {
        this.location = location;
    }


    public void setOrientation(int orientation) {
        headingIcon.setRotation(-orientation);
        if (hasBearing) {
            // The double modulo keeps the ring in [0, 360) even when the bearing is smaller than
            // the orientation; for example, 10 - 50 = -40 becomes 320.
            compassRing.setRotation(((bearing - orientation) % 360 + 360) % 360);
            float ringRotation = -compassRing.getRotation();
            // Java % keeps the sign, so the drone rotation can be negative.
            float droneRotation = ((droneAngle - orientation) + ringRotation) % 360;
            droneIcon.setRotation(droneRotation);
        }
    }
}
