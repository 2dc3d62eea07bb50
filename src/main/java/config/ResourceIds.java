/*
 * Holds two integer constants and a fixed two-element array of attribute identifiers.
 */
package config;

public final class ResourceIds {
    public static final int ZERO = 0;
    public static final int ONE = 1;


    public static final int[] ATTRS = new int[] {
        2130969047,
        2130969395
    };
}
