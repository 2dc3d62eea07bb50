/*
 * Selectable capture modes with codes 0x0 to 0xe in declaration order; the number after each
 * name's last underscore is read by ResolutionManager as the frame rate.
 */
package app.protocol;

public enum Resolution {
    RESOLUTION_16K_10(0x0),
    RESOLUTION_8K_10(0x1),
    RESOLUTION_6K_30(0x2),
    RESOLUTION_4K_60(0x3),
    RESOLUTION_4K_30(0x4),
    RESOLUTION_4K_20(0x5),
    RESOLUTION_5376_3024P_30(0x6),
    RESOLUTION_4096_3072P_30(0x7),
    RESOLUTION_1080P_240(0x8),
    RESOLUTION_1080P_120(0x9),
    RESOLUTION_1080P_30(0xa),
    RESOLUTION_720P_30(0xb),
    RESOLUTION_480P_30(0xc),
    RESOLUTION_ALT_4K_20(0xd),
    RESOLUTION_2976_1680_30(0xe);

    private int value;

    Resolution(int value) {
        this.value = value;
    }
}
