package com.valdelix.baselibrary.model;

/**
 * Encoding size of a photo or video. CUSTOM takes its size from customWidth and customHeight.
 */
public enum MediaPixel {
    P_VGA, P_480, P_720, P_1080, P_2K_2048, P_2K, P_27K, P_4K, P_4K_4096, P_4K_4096_3072,
    P_4K_4096_2160, P_4K_4800_2700, P_4K_5184_3040, P_6K_6144_3456, P_8K_7680_4320, CUSTOM;

    public static int customWidth = 1280;
    public static int customHeight = 720;
}
