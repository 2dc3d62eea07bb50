/*
 * Gives the app's raw resource ids fixed names, so other code refers to MessageCode fields instead
 * of the generated R.raw ids. Each constant copies its id when the class is loaded and adds
 * nothing else.
 */
package app.resources;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class MessageCode {
    public static final int LOOP_SOUND_A = R.raw.loop_sound_a;
    public static final int LOOP_SOUND_B = R.raw.loop_sound_b;
    public static final int alert03 = R.raw.alert03;
    public static final int alert10 = R.raw.alert10;
    public static final int alert11 = R.raw.alert11;
    public static final int alert27 = R.raw.alert27;
    public static final int alert34 = R.raw.alert34;
    public static final int alert35 = R.raw.alert35;
    public static final int alert36 = R.raw.alert36;
    public static final int button_click = R.raw.button_click;
    /**
     * The Java names are camelCase, but several resource files use underscores, as cancel_landing
     * does here.
     */
    public static final int cancelLanding = R.raw.cancel_landing;
    public static final int countdown = R.raw.countdown;
    public static final int landing = R.raw.landing;
    public static final int lowVoltage = R.raw.low_voltage;
    public static final int returnHome = R.raw.return_home;
    public static final int shutter = R.raw.shutter;
}
