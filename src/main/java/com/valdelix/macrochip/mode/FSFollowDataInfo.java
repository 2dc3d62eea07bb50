package com.valdelix.macrochip.mode;

/**
 * FEI_SHA follow frame: the phone position (degrees x 1e7), speed (cm/s), heading, altitude, satellites and key state.
 */
public class FSFollowDataInfo {
    public int RawGpsNum;
    public int KeyState;
    public int Raw_Int_Speed;
    public int BarAlt;
    public int Raw_Int_Header;
    public int Raw_Int_Latitude;
    public int Raw_Int_Longitude;
}
