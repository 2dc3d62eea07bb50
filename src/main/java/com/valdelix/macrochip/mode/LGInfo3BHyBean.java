package com.valdelix.macrochip.mode;

/**
 * HACK_FLY 3B status: battery voltage in hundredths of a volt.
 */
public class LGInfo3BHyBean {
    public int BatVal;
}
