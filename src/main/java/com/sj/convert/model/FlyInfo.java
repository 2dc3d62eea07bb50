/*
 * Holds the six byte-sized fields of one decoded frame as ints, set field by field by the decoder
 * and read through getters. An unset field reads 0.
 */
package com.sj.convert.model;

/** Stick and flight state of one 0E frame; see DataUtils.convertGetFlyInfo. */
public class FlyInfo {
    /**
     * Each field holds 0 to 255, the unsigned byte the decoder read.
     */
    private int UD;
    private int LRS;
    private int FB;
    private int LR;
    private int zoomInOut;
    private int placSt;

    public int getUD() {
        return UD;
    }

    public void setUD(int UD) {
        this.UD = UD;
    }

    public int getLRS() {
        return LRS;
    }

    public void setLRS(int LRS) {
        this.LRS = LRS;
    }

    public int getFB() {
        return FB;
    }

    public void setFB(int FB) {
        this.FB = FB;
    }

    public int getLR() {
        return LR;
    }

    public void setLR(int LR) {
        this.LR = LR;
    }

    public int getZoomInOut() {
        return zoomInOut;
    }

    public void setZoomInOut(int zoomInOut) {
        this.zoomInOut = zoomInOut;
    }

    public int getPlacSt() {
        return placSt;
    }

    public void setPlacSt(int placSt) {
        this.placSt = placSt;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, for logging.
        return "FlyInfo{UD=" + UD + ", LRS=" + LRS + ", FB=" + FB + ", LR=" + LR
                + ", zoomInOut=" + zoomInOut + ", placSt=" + placSt + "}";
    }
}
