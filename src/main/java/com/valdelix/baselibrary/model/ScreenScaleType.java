package com.valdelix.baselibrary.model;

/**
 * How the video picture fills the screen: in full, fitted to an aspect ratio or cut to one.
 */
public enum ScreenScaleType {
    FULL, FULL_16_TO_9, FULL_4_TO_3, CUT_9_TO_16, CUT_3_TO_4, CUT_1_TO_1
}
