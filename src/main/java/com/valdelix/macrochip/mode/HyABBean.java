package com.valdelix.macrochip.mode;

/**
 * Settings read back in the HACK_FLY AB frame.
 */
public class HyABBean {
}
