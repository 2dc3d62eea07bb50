/*
 * Holds integer attribute ids for the corner radius and stroke width of a rounded image.
 */
package app.res;

public final class RoundImageAttrs {
    public static final int RoundImageView_cornerRadius  =2130968800;
    public static final int RoundImageView_strokeWidth  =2130968801;
}
