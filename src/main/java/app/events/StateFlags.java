package app.events;

/**
 * StateFlags
 * Description:
 *   Holds a global readiness flag.
 */
public class StateFlags {

    // ================== Core State Flag ==================
    public static boolean ready;
}
