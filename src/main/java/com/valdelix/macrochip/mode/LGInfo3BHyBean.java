package com.valdelix.macrochip.mode;

/**
 * HACK_FLY 3B status: battery voltage in millivolts.
 */
public class LGInfo3BHyBean {
    public int BatVal;
}
