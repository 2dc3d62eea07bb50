/*
 * Shows one switch per map zone category and keeps the ZoneSetting from SettingsStore in step with
 * them. onViewCreated binds the eighteen switches, copies each stored flag into its switch, and
 * only then calls bindListeners, so the initial states save nothing. After that, each toggle
 * changes one flag on the same ZoneSetting object and saves the whole object. The close button
 * dismisses the parent dialog and then passes the click to the activity.
 */
package app.zone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.model.ZoneSetting;

import app.drone.SettingsStore;
import app.flight.FlightActivity;
import app.resources.IdRes;
import app.resources.LayoutIds;

public class ZoneSwitchFragment extends Fragment {

    /**
     * Each switch mirrors one flag of zoneSetting and is matched to that flag by its view id in
     * the shared listener.
     */
    private Switch aerodromeSwitch;
    private Switch gliderportSwitch;
    private Switch heliportSwitch;
    private Switch seaplaneSwitch;
    private Switch airportTrafficZoneSwitch;
    private Switch controlAreaSwitch;
    private Switch controlZoneSwitch;
    private Switch dangerousSwitch;
    private Switch navigationWarningSwitch;
    private Switch noDroneAllowedSwitch;
    private Switch prohibitedAreaSwitch;
    private Switch restrictedAreaSwitch;
    private Switch militarySwitch;
    private Switch powerPlantSwitch;
    private Switch powerLineSwitch;
    private Switch generatorSwitch;
    private Switch hospitalSwitch;
    private Switch prisonSwitch;

    private Button closeButton;

    /**
     * Loaded from SettingsStore in onViewCreated. The listener changes this object and passes it
     * back to saveZoneSetting on each toggle, so it must be set before bindListeners runs.
     */
    private ZoneSetting zoneSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.layoutZoneSwitch, container, false);
    }

    /**
     * A single listener is shared by all switches. Attaching it after the initial setChecked calls
     * keeps loading from triggering saves.
     */
    private void bindListeners() {
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int switchId = buttonView.getId();
                // The id chain picks the flag to change. A switch whose id is not listed changes
                // no flag but still triggers a save.
                if(switchId==IdRes.aerodromeSwitch){
                    zoneSetting.setShowAerodrome(isChecked);
                }else if(switchId==IdRes.gliderportSwitch){
                    zoneSetting.setShowGliderport(isChecked);
                }else if(switchId==IdRes.heliportSwitch){
                    zoneSetting.setShowHeliport(isChecked);
                }else if(switchId==IdRes.seaplaneSwitch){
                    zoneSetting.setShowSeaplane(isChecked);
                }else if(switchId==IdRes.airportTrafficZoneSwitch){
                    zoneSetting.setShowAirportTrafficZone(isChecked);
                }else if(switchId==IdRes.controlAreaSwitch){
                    zoneSetting.setShowControlArea(isChecked);
                }else if(switchId==IdRes.controlZoneSwitch){
                    zoneSetting.setShowControlZone(isChecked);
                }else if(switchId==IdRes.dangerousSwitch){
                    zoneSetting.setShowDangerous(isChecked);
                }else if(switchId==IdRes.navigationWarningSwitch){
                    zoneSetting.setShowNavigationWarning(isChecked);
                }else if(switchId==IdRes.noDroneAllowedSwitch){
                    zoneSetting.setShowNoDroneAllowed(isChecked);
                }else if(switchId==IdRes.prohibitedAreaSwitch){
                    zoneSetting.setShowProhibitedArea(isChecked);
                }else if(switchId==IdRes.restrictedAreaSwitch){
                    zoneSetting.setShowRestrictedArea(isChecked);
                }else if(switchId==IdRes.militarySwitch){
                    zoneSetting.setShowMilitary(isChecked);
                }else if(switchId==IdRes.powerPlantSwitch){
                    zoneSetting.setShowPowerPlant(isChecked);
                }else if(switchId==IdRes.powerLineSwitch){
                    zoneSetting.setShowPowerLine(isChecked);
                }else if(switchId==IdRes.generatorSwitch){
                    zoneSetting.setShowGenerator(isChecked);
                }else if(switchId==IdRes.hospitalSwitch){
                    zoneSetting.setShowHospital(isChecked);
                }else if(switchId==IdRes.prisonSwitch){
                    zoneSetting.setShowPrison(isChecked);
                }

                // Saves on every toggle and writes the whole object, carrying every flag and not
                // only the one just changed.
                SettingsStore.getInstance().saveZoneSetting(zoneSetting);
            }
        };

        // A switch left out here would toggle on screen but would never change or save its flag.
        aerodromeSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        gliderportSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        heliportSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        seaplaneSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        airportTrafficZoneSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        controlAreaSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        controlZoneSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        dangerousSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        navigationWarningSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        noDroneAllowedSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        prohibitedAreaSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        restrictedAreaSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        militarySwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        powerPlantSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        powerLineSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        generatorSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        hospitalSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        prisonSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

        // The casts require the parent fragment to be a DialogFragment and the activity a FlightActivity. Any
        // other host throws ClassCastException on the first tap.
        closeButton.setOnClickListener(new View.OnClickListener() {
            // Dismisses the dialog first, then hands the close button view to the activity's
            // callBackClick.
            @Override
            public void onClick(View view) {
                ((androidx.fragment.app.DialogFragment) getParentFragment()).dismiss();
                ((FlightActivity)getActivity()).callBackClick(view);
            }
        });
    }

    /**
     * Order matters: bind the views, load zoneSetting, copy its flags into the switches, then
     * attach the listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        aerodromeSwitch=view.findViewById(IdRes.aerodromeSwitch);
        gliderportSwitch=view.findViewById(IdRes.gliderportSwitch);
        heliportSwitch=view.findViewById(IdRes.heliportSwitch);
        seaplaneSwitch=view.findViewById(IdRes.seaplaneSwitch);
        airportTrafficZoneSwitch=view.findViewById(IdRes.airportTrafficZoneSwitch);
        controlAreaSwitch=view.findViewById(IdRes.controlAreaSwitch);
        controlZoneSwitch=view.findViewById(IdRes.controlZoneSwitch);
        dangerousSwitch=view.findViewById(IdRes.dangerousSwitch);
        navigationWarningSwitch=view.findViewById(IdRes.navigationWarningSwitch);
        noDroneAllowedSwitch=view.findViewById(IdRes.noDroneAllowedSwitch);
        prohibitedAreaSwitch=view.findViewById(IdRes.prohibitedAreaSwitch);
        restrictedAreaSwitch=view.findViewById(IdRes.restrictedAreaSwitch);
        militarySwitch=view.findViewById(IdRes.militarySwitch);
        powerPlantSwitch=view.findViewById(IdRes.powerPlantSwitch);
        powerLineSwitch=view.findViewById(IdRes.powerLineSwitch);
        generatorSwitch=view.findViewById(IdRes.generatorSwitch);
        hospitalSwitch=view.findViewById(IdRes.hospitalSwitch);
        prisonSwitch=view.findViewById(IdRes.prisonSwitch);
        closeButton=view.findViewById(IdRes.closeButton);
        // Must come before the setChecked calls and bindListeners, since both read this field.
        zoneSetting=SettingsStore.getInstance().getZoneSetting();
        aerodromeSwitch.setChecked(zoneSetting.isShowAerodrome());
        gliderportSwitch.setChecked(zoneSetting.isShowGliderport());
        heliportSwitch.setChecked(zoneSetting.isShowHeliport());
        seaplaneSwitch.setChecked(zoneSetting.isShowSeaplane());
        airportTrafficZoneSwitch.setChecked(zoneSetting.isShowAirportTrafficZone());
        controlAreaSwitch.setChecked(zoneSetting.isShowControlArea());
        controlZoneSwitch.setChecked(zoneSetting.isShowControlZone());
        dangerousSwitch.setChecked(zoneSetting.isShowDangerous());
        navigationWarningSwitch.setChecked(zoneSetting.isShowNavigationWarning());
        noDroneAllowedSwitch.setChecked(zoneSetting.isShowNoDroneAllowed());
        prohibitedAreaSwitch.setChecked(zoneSetting.isShowProhibitedArea());
        restrictedAreaSwitch.setChecked(zoneSetting.isShowRestrictedArea());
        militarySwitch.setChecked(zoneSetting.isShowMilitary());
        powerPlantSwitch.setChecked(zoneSetting.isShowPowerPlant());
        powerLineSwitch.setChecked(zoneSetting.isShowPowerLine());
        generatorSwitch.setChecked(zoneSetting.isShowGenerator());
        hospitalSwitch.setChecked(zoneSetting.isShowHospital());
        prisonSwitch.setChecked(zoneSetting.isShowPrison());
        // Called last so the setChecked calls above run with no listener attached and save
        // nothing.
        bindListeners();
    }
}
