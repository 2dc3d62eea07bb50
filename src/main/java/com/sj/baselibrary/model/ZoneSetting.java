/*
 * Holds eighteen independent show flags, one per zone category, each with a plain getter and
 * setter. No flag depends on another, and no method here reads or writes more than one flag.
 * Because every field starts true, a freshly built ZoneSetting shows every category, and the
 * user's choices only ever switch single flags off or on again. The object does no storing of its
 * own; whoever edits it must hand it back to SettingsStore for a change to last.
 */
package com.sj.baselibrary.model;

/**
 * Which no-fly zone categories the map shows. Stored as JSON by SettingsStore; every category
 * is shown until the user turns it off.
 */
public class ZoneSetting {
    /**
     * All eighteen initializers are true. A new category needs its own field with a true
     * initializer and its own pair of accessors, or it would start hidden.
     */
    private boolean showAerodrome = true;
    private boolean showGliderport = true;
    private boolean showHeliport = true;
    private boolean showSeaplane = true;
    private boolean showAirportTrafficZone = true;
    private boolean showControlArea = true;
    private boolean showControlZone = true;
    private boolean showDangerous = true;
    private boolean showNavigationWarning = true;
    private boolean showNoDroneAllowed = true;
    private boolean showProhibitedArea = true;
    private boolean showRestrictedArea = true;
    private boolean showMilitary = true;
    private boolean showPowerPlant = true;
    private boolean showPowerLine = true;
    private boolean showGenerator = true;
    private boolean showHospital = true;
    private boolean showPrison = true;

    /**
     * Getters use the is prefix as boolean bean properties do, so a bean-style reader sees this
     * property as showAerodrome.
     */
    public boolean isShowAerodrome() {
        return showAerodrome;
    }

    /**
     * Setters only store the value. Nothing is written anywhere until the owner saves the whole
     * object back.
     */
    public void setShowAerodrome(boolean showAerodrome) {
        this.showAerodrome = showAerodrome;
    }

    public boolean isShowGliderport() {
        return showGliderport;
    }

    public void setShowGliderport(boolean showGliderport) {
        this.showGliderport = showGliderport;
    }

    public boolean isShowHeliport() {
        return showHeliport;
    }

    public void setShowHeliport(boolean showHeliport) {
        this.showHeliport = showHeliport;
    }

    public boolean isShowSeaplane() {
        return showSeaplane;
    }

    public void setShowSeaplane(boolean showSeaplane) {
        this.showSeaplane = showSeaplane;
    }

    public boolean isShowAirportTrafficZone() {
        return showAirportTrafficZone;
    }

    public void setShowAirportTrafficZone(boolean showAirportTrafficZone) {
        this.showAirportTrafficZone = showAirportTrafficZone;
    }

    public boolean isShowControlArea() {
        return showControlArea;
    }

    public void setShowControlArea(boolean showControlArea) {
        this.showControlArea = showControlArea;
    }

    public boolean isShowControlZone() {
        return showControlZone;
    }

    public void setShowControlZone(boolean showControlZone) {
        this.showControlZone = showControlZone;
    }

    public boolean isShowDangerous() {
        return showDangerous;
    }

    public void setShowDangerous(boolean showDangerous) {
        this.showDangerous = showDangerous;
    }

    public boolean isShowNavigationWarning() {
        return showNavigationWarning;
    }

    public void setShowNavigationWarning(boolean showNavigationWarning) {
        this.showNavigationWarning = showNavigationWarning;
    }

    public boolean isShowNoDroneAllowed() {
        return showNoDroneAllowed;
    }

    public void setShowNoDroneAllowed(boolean showNoDroneAllowed) {
        this.showNoDroneAllowed = showNoDroneAllowed;
    }

    public boolean isShowProhibitedArea() {
        return showProhibitedArea;
    }

    public void setShowProhibitedArea(boolean showProhibitedArea) {
        this.showProhibitedArea = showProhibitedArea;
    }

    public boolean isShowRestrictedArea() {
        return showRestrictedArea;
    }

    public void setShowRestrictedArea(boolean showRestrictedArea) {
        this.showRestrictedArea = showRestrictedArea;
    }

    public boolean isShowMilitary() {
        return showMilitary;
    }

    public void setShowMilitary(boolean showMilitary) {
        this.showMilitary = showMilitary;
    }

    public boolean isShowPowerPlant() {
        return showPowerPlant;
    }

    public void setShowPowerPlant(boolean showPowerPlant) {
        this.showPowerPlant = showPowerPlant;
    }

    public boolean isShowPowerLine() {
        return showPowerLine;
    }

    public void setShowPowerLine(boolean showPowerLine) {
        this.showPowerLine = showPowerLine;
    }

    public boolean isShowGenerator() {
        return showGenerator;
    }

    public void setShowGenerator(boolean showGenerator) {
        this.showGenerator = showGenerator;
    }

    public boolean isShowHospital() {
        return showHospital;
    }

    public void setShowHospital(boolean showHospital) {
        this.showHospital = showHospital;
    }

    public boolean isShowPrison() {
        return showPrison;
    }

    /**
     * The last of the eighteen pairs, built like the rest: the setter accepts either value with no
     * check and affects no other flag.
     */
    public void setShowPrison(boolean showPrison) {
        this.showPrison = showPrison;
    }
}
