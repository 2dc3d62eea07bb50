/*
 * Holds two fixed integer identifiers as public constants.
 */
package app.layout;

public final class ButtonIds {
    public static final int firstButtonId = 2131296628;
    public static final int secondButtonId = 2131296629;
}
