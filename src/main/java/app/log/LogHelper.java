/*
 * Deprecated pass-through that forwards messages to AppLogger; logMessage always passes true as
 * the flag.
 */
package app.log;

import logging.AppLogger;

@Deprecated
public class LogHelper {
    public static void logMessage(String message) {
        logMessageWithLevel(true, message);
    }

    public static void logMessageWithLevel(boolean flag, String message) {
        AppLogger.getInstance().logWithFlag(flag, message);
    }
}
