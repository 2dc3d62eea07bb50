package app.drone;

import app.flight.MainApplication;

import java.util.Locale;

/**
 * Checks that the settings and alerts branch on.
 */
public class ConnectionState {

    /**
     * True where imperial units are the norm (United States), so the unit setting defaults to 5.
     */
    public static boolean prefersUnitFive() {
        return Locale.US.getCountry().equals(Locale.getDefault().getCountry());
    }

    /**
     * True while the drone is reached through the remote controller's relay link (the relay event
     * sets MainApplication.isForce()).
     */
    public static boolean isActive() {
        return MainApplication.isForce();
    }

    /**
     * True for an LG flight controller, which takes the 68 0A settings frame. No frame the app
     * receives names that controller, so the HACK_FLY frames of the other controllers are used.
     */
    public static boolean isLgFlightControl() {
        return false;
    }
}
