package com.valdelix.macrochip.mode;

/** HACK_FLY 9B report: the four stick positions, 0-255 with 128 neutral. */
public class SJHyInfo9BBean {
    public int Thor;
    public int Yaw;
    public int Pitch;
    public int Roll;

    public int getThor() {
        return Thor;
    }

    public int getYaw() {
        return Yaw;
    }

    public int getPitch() {
        return Pitch;
    }

    public int getRoll() {
        return Roll;
    }
}
