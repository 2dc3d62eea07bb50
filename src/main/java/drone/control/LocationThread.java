/*
 * Receives Android location updates through LocationHelper and keeps the latest fix, with its
 * latitude, longitude, accuracy and bearing, in volatile fields. It starts itself on the first
 * fix, so a subclass's run loop begins only after a fix has been stored. Subclasses read these
 * fields and the sending flag from their loops. No fix arrives until startLocationUpdates is
 * called, and shutdown unregisters the listener before stopping the loop.
 */
package drone.control;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.drone.PlanePrefs;
import app.log.LocationHelper;

/**
 * 地理位置信息提供线程
 */
public class LocationThread extends Thread implements LocationListener {

    protected volatile Location location;
    protected volatile double latitude;
    protected volatile double longitude;
    protected volatile float bearing = 0;
    /**
     * Stays at 100 until the first fix replaces it.
     */
    protected volatile float accuracy = 100;
    /**
     * Only onLocationChanged writes this, so start() runs once; calling start() a second time on a
     * Thread throws IllegalThreadStateException.
     */
    protected boolean started = false;
    protected volatile boolean sending;
    protected volatile boolean running = true;
    protected LocationHelper locator;
    protected LocationCallback locationCallback;

    public PlanePrefs debugLogger;

    public interface LocationCallback {
        public void onLocation(Location location);
    }

    protected LocationThread(Context context) {
        locator = new LocationHelper(context);
        debugLogger = PlanePrefs.getInstance();
    }

    public void shutdown() {
        locator.removeListener(this);
        running = false;
        interrupt();
    }

    /**
     * 获取地理位置精度
     */
    public float getAccuracy() {
        return accuracy;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * 是否发送控制标志
     */
    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public void startLocationUpdates() {
        locator.requestGpsUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        this.bearing = location.getBearing();

        // The coordinates of every fix are also saved as strings in PlanePrefs.
        debugLogger.putStringValue("getLongitude", String.valueOf(location.getLongitude()));
        debugLogger.putStringValue("getLatitude", String.valueOf(location.getLatitude()));

        if (!started) {
            this.start();
            started = true;
        }
        // The callback runs on the thread that delivers the update, after the fields above have
        // been written.
        if (locationCallback != null) {
            locationCallback.onLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
