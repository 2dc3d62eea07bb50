/*
 * Holds integer resource ids for the default padding and margin dimensions, including the large
 * and extra-large sizes.
 */
package app.res;

public final class DimenIds {
    public static final int default_padding=2131165264;
    public static final int default_margin_medium=2131165266;
    public static final int default_margin_extra_large=2131165268;
    public static final int default_padding_large=2131165270;
}
