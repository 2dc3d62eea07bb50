/*
 * Gives names to drawable resource ids for the video editor controls, the map markers, the loading
 * animations and the status and voltage indicators.
 */
package resources;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class DrawableIds {
    public static final int play = R.drawable.editor_play;
    public static final int pause = R.drawable.editor_pause;
    public static final int volumeOn = R.drawable.editor_volume_on;
    public static final int volumeOff = R.drawable.editor_volume_off;
    /**
     * The trim handles have four images: left and right, each in a checked and an unchecked state.
     */
    public static final int CHECKED_LEFT_HANDLE = R.drawable.editor_handle_left_on;
    public static final int CHECKED_RIGHT_HANDLE = R.drawable.editor_handle_right_on;
    public static final int UNCHECKED_LEFT_HANDLE = R.drawable.editor_handle_left_off;
    public static final int UNCHECKED_RIGHT_HANDLE = R.drawable.editor_handle_right_off;
    public static final int aircraftMarker = R.drawable.aircraft_marker;
    public static final int homePointMarker = R.drawable.ic_map_home;
    /**
     * Four animation styles, each in an alert form and a normal form, chosen by matching the two
     * name parts.
     */
    public static final int anim_alert_basic = R.drawable.anim_alert_basic;
    public static final int anim_alert_custom = R.drawable.anim_alert_custom;
    public static final int anim_alert_simplified = R.drawable.anim_alert_simplified;
    public static final int anim_alert_standard = R.drawable.anim_alert_standard;
    public static final int anim_normal_basic = R.drawable.anim_normal_basic;
    public static final int anim_normal_custom = R.drawable.anim_normal_custom;
    public static final int anim_normal_simplified = R.drawable.anim_normal_simplified;
    public static final int anim_normal_standard = R.drawable.anim_normal_standard;
    public static final int mapTypeSelectedBg = R.drawable.map_type_selected_bg;
    public static final int myLocationMarker = R.drawable.my_location_marker;
    /**
     * Each pointMarker number maps to the drawable with that same number, 1 to 16. They are listed
     * in text order, not numeric order.
     */
    public static final int pointMarker1 = R.drawable.point_marker1;
    public static final int pointMarker10 = R.drawable.point_marker10;
    public static final int pointMarker11 = R.drawable.point_marker11;
    public static final int pointMarker12 = R.drawable.point_marker12;
    public static final int pointMarker13 = R.drawable.point_marker13;
    public static final int pointMarker14 = R.drawable.point_marker14;
    public static final int pointMarker15 = R.drawable.point_marker15;
    public static final int pointMarker16 = R.drawable.point_marker16;
    public static final int pointMarker2 = R.drawable.point_marker2;
    public static final int pointMarker3 = R.drawable.point_marker3;
    public static final int pointMarker4 = R.drawable.point_marker4;
    public static final int pointMarker5 = R.drawable.point_marker5;
    public static final int pointMarker6 = R.drawable.point_marker6;
    public static final int pointMarker7 = R.drawable.point_marker7;
    public static final int pointMarker8 = R.drawable.point_marker8;
    public static final int pointMarker9 = R.drawable.point_marker9;
    /**
     * status_icon_secondary_model is a separate drawable from status_icon_secondary.
     */
    public static final int status_icon_primary = R.drawable.status_icon_primary;
    public static final int status_icon_secondary = R.drawable.status_icon_secondary;
    public static final int status_icon_secondary_model = R.drawable.status_icon_secondary_model;
    public static final int targetPointMarker = R.drawable.target_point_marker;
    /**
     * Three voltage bar looks: low, low power and normal.
     */
    public static final int voltage_progress_low = R.drawable.voltage_progress_low;
    public static final int voltage_progress_low_power = R.drawable.voltage_progress_low_power;
    public static final int voltage_progress_normal = R.drawable.voltage_progress_normal;
}
