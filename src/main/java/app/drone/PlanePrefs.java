/*
 * Persists the plane's last longitude, latitude, heading angle and save time in one private
 * SharedPreferences file, and also offers generic int, boolean and string puts for other keys. One
 * lazily created instance holds the preferences handle. SharedPreferences has no double type, so
 * coordinates are stored as raw long bits and decoded again by getPosition.
 */
package app.drone;

import android.content.Context;
import android.content.SharedPreferences;

public class PlanePrefs {
    private static PlanePrefs instance;
    private static String PREFS_NAME = "default_config";
    private SharedPreferences prefs;
    private static String KEY_LONGITUDE = "planeLongitude";
    private static String KEY_LATITUDE = "planeLatitude";
    private static String KEY_ANGLE = "plane_angle";
    private static String KEY_SAVE_TIME = "saveTime";
    private double longitude;
    private double latitude;

    private PlanePrefs() {
        // Uses the application's context, so every read and write here goes to the same
        // preferences file, private to this app.
        this.prefs = app.flight.MainApplication.getInstance2().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PlanePrefs getInstance() {
        if (instance == null) {
            instance = new PlanePrefs();
        }
        return instance;
    }

    public Integer getIntValue(String key) {
        // A missing key reads as 0; a key holding a non-int value makes getInt throw
        // ClassCastException.
        return prefs.getInt(key, 0);
    }


    public int getAngle() {
        return prefs.getInt(KEY_ANGLE, 0);
    }


    // Coordinates are stored as the raw bits of the doubles.
    public double[] getPosition() {
        long l = prefs.getLong(KEY_LONGITUDE, 0);
        long l1 = prefs.getLong(KEY_LATITUDE, 0);
        // With nothing saved both longs default to 0L, whose bits decode to 0.0, so the result is
        // {0.0, 0.0}; index 0 is longitude, index 1 latitude.
        return new double[]{Double.longBitsToDouble(l), Double.longBitsToDouble(l1)};
    }


    public boolean savePosition(double longitude, double latitude, int angle) {
        this.longitude = longitude;
        this.latitude = latitude;
        SharedPreferences.Editor editor = prefs.edit();
        // doubleToRawLongBits keeps the exact bit pattern, so longBitsToDouble in getPosition
        // returns the identical double.
        editor.putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(longitude));
        editor.putLong(KEY_LATITUDE, Double.doubleToRawLongBits(latitude));
        editor.putInt(KEY_ANGLE, angle);
        editor.putLong(KEY_SAVE_TIME, System.currentTimeMillis());
        // All four values share one editor, so they are written together; commit blocks and
        // returns false if the write failed.
        return editor.commit();
    }


    public void putBooleanValue(String key, Boolean value) {
        // Each generic put opens its own editor and commits synchronously, discarding the result.
        prefs.edit().putBoolean(key, value).commit();
    }


    public void putIntValue(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }


    public void putStringValue(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
