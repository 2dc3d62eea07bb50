/*
 * Fixed set of popup style constants, each with a code, a background flag and an animation flag.
 * VALUES lists them in code order 0 to 4, so VALUES[style.code] returns that style.
 */
package app.style;

public class PopupStyle {
    public final int code;
    public final boolean hasBackground;
    public final boolean isAnimated;

    public static final PopupStyle DEFAULT = new PopupStyle(0, true, false);
    @Deprecated
    public static final PopupStyle LEGACY = new PopupStyle(1, true, true);
    public static final PopupStyle PLAIN = new PopupStyle(2, false, false);
    public static final PopupStyle ALTERNATE = new PopupStyle(3, true, false);
    public static final PopupStyle EXTENDED = new PopupStyle(4, true, false);

    public static final PopupStyle[] VALUES = {
        PopupStyle.DEFAULT, PopupStyle.LEGACY, PopupStyle.PLAIN,
        PopupStyle.ALTERNATE, PopupStyle.EXTENDED
    };

    /**
     * Protected, so only this class, its package and subclasses can create styles beyond the five
     * constants.
     */
    protected PopupStyle(int id, boolean hasBg, boolean animated) {
        this.code = id;
        this.hasBackground = hasBg;
        this.isAnimated = animated;
    }
}
