package app.zone;

/**
 * Tab six of the FPro build: the same no-fly-zone switches, stored in the same ZoneSetting.
 */
public class AirspaceSettingsFragment extends ZoneSwitchFragment {
}
