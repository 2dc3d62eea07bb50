/*
 * Holds one fixed integer identifier as a public constant.
 */
package app.resources;

public final class MessageIds {
    public static final int messageId = 2130969033;
}
