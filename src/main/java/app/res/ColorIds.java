/*
 * Holds integer resource ids for the primary, secondary and primary-text colors.
 */
package app.res;

public final class ColorIds {
    public static final int color_primary=2131099687;
    public static final int color_secondary=2131099689;
    public static final int color_text_primary=2131099690;
}
