package com.valdelix.macrochip.mode;

/**
 * HACK_FLY 9E report.
 */
public class SJ9EBean {
}
