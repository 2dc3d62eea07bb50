/*
 * Keeps drone settings in one shared instance with typed getters and setters, each getter
 * returning a default when its key is missing. Per-model values are keyed by
 * MainApplication.cameraMode, which is read at every call, so changing cameraMode switches to
 * another set of values. The prefs setters use commit and return its result, except
 * saveZoneSetting, which uses apply and returns nothing. The kvStore setters return nothing.
 */
package app.drone;

import android.content.Context;
import android.content.SharedPreferences;

import com.sj.baselibrary.model.ZoneSetting;

import app.flight.MainApplication;
import com.google.gson.Gson;
import app.log.ByteConverter;
import app.log.SharedPrefs;

/**
 * Flight limits, novice mode and update-interrupt are kept in SharedPrefs under keys prefixed by
 * cameraMode. The other options are kept in SharedPreferences "fly_param4".
 */
public class SettingsStore {
    private static SettingsStore sInstance;

    /**
     * Both stores come from the application context when getInstance first builds the object, so
     * MainApplication must exist by then.
     */
    private SharedPrefs kvStore = SharedPrefs.getInstance(MainApplication.getInstance2().getApplicationContext());
    private SharedPreferences prefs = MainApplication.getInstance2().getApplicationContext().getSharedPreferences("fly_param4", Context.MODE_PRIVATE);

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsStore();
        }
        return sInstance;
    }
    public int getDistance() {
        // With cameraMode 2 the key is "2_distance"; the value is 30 when unset.
        String param = MainApplication.cameraMode + "_distance";
        return (int) kvStore.get(param, 30);
    }

    public int getDroneType() {
        // With no saved drone_type, the current cameraMode is returned.
        return prefs.getInt("drone_type", MainApplication.cameraMode);
    }

    public int getFlyAltitude() {
        String param = MainApplication.cameraMode + "_fly_altitude";
        return (int) kvStore.get(param, 30);
    }

    public int getReturnAltitude() {
        String param = MainApplication.cameraMode + "_return_altitude";
        return (int) kvStore.get(param, 20);
    }

    public int getTfResolution() {
        return prefs.getInt("tf_resolution", 3);
    }

    public int getUnit() {
        // A saved unit always wins; prefersUnitFive only picks the default, 5 or 10.
        if (ConnectionState.prefersUnitFive()) {
            return prefs.getInt("unit", 5);
        } else {
            return prefs.getInt("unit", 10);
        }
    }

    public int getWatermark() {
        return prefs.getInt("watermark", 11);
    }

    public ZoneSetting getZoneSetting() {
        ZoneSetting setting = new ZoneSetting();
        // An empty or missing value yields a new ZoneSetting. Otherwise Gson parses the JSON, and
        // it throws on malformed text.
        String json = prefs.getString("zone_setting_json", "");
        if (!ByteConverter.isEmpty(json)) {
            setting = new Gson().fromJson(json, ZoneSetting.class);
        }
        return setting;
    }

    public boolean isNovice() {
        String param = MainApplication.cameraMode + "_novice";
        // Novice mode defaults to on when it is unset for this cameraMode.
        return (boolean) kvStore.get(param, true);
    }

    public boolean isAudioOpen() {
        return prefs.getBoolean("open_audio", true);
    }

    public boolean isShowFlyLine() {
        return prefs.getBoolean("show_fly_line", true);
    }

    public boolean isShowTextHint() {
        return prefs.getBoolean("show_text_hint", true);
    }

    public boolean saveDroneSerialNumber(String serialNumber) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("drone_serial_number", serialNumber);
        // commit writes at once and returns whether the write succeeded.
        return editor.commit();
    }

    public void saveZoneSetting(ZoneSetting bean) {
        String json = new Gson().toJson(bean);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("zone_setting_json", json);
        // apply writes in the background, so there is no result to return.
        editor.apply();
    }

    public void setDistance(int distance) {
        String param = MainApplication.cameraMode + "_distance";
        // Stored under the cameraMode current at the call, so call this only while cameraMode
        // names the intended model.
        kvStore.put(param, distance);
    }

    public void setFlyAltitude(int flyAltitude) {
        String param = MainApplication.cameraMode + "_fly_altitude";
        kvStore.put(param, flyAltitude);
    }

    public void setNovice(boolean novice) {
        String param = MainApplication.cameraMode + "_novice";
        kvStore.put(param, novice);
    }

    public boolean setAudioOpen(boolean isOpen) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("open_audio", isOpen);
        return editor.commit();
    }

    public void setReturnAltitude(int returnAltitude) {
        String param = MainApplication.cameraMode + "_return_altitude";
        kvStore.put(param, returnAltitude);
    }

    public boolean setShowFlyLine(boolean show) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_fly_line", show);
        return editor.commit();
    }

    public boolean setShowTextHint(boolean show) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_text_hint", show);
        return editor.commit();
    }

    public boolean setTfResolution(int resolution) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tf_resolution", resolution);
        return editor.commit();
    }

    public boolean setUnit(int unit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("unit", unit);
        return editor.commit();
    }

    public void setUpdateInterrupt(boolean interrupt) {
        String key = MainApplication.cameraMode + "_update_interrupt";
        kvStore.put(key, interrupt);
    }

    public boolean setWatermark(int watermark) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("watermark", watermark);
        return editor.commit();
    }
}
