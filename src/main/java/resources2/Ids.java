/*
 * Fixed integer resource ID constants.
 */
package resources2;

public final class Ids {
    public static final int firstId = 2131296662;
    public static final int secondId = 2131297425;
}
