package com.valdelix.baselibrary.model;

/**
 * How the video picture is laid out: landscape, portrait cropped or portrait full.
 */
public enum ScreenOrientation {
    LANDSCAPE, PORTRAIT_CORP, PORTRAIT_FULL
}
