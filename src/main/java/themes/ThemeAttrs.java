package themes;

/** Theme attributes that the drawable helpers resolve. */
public final class ThemeAttrs {
    public static final int itemBackground = android.R.attr.itemBackground;
}
