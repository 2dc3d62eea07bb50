/*
 * Holds one fixed integer identifier as a public constant.
 */
package app.layout;

public final class LayoutIds {
    public static final int layoutId = 2130969407;
}
