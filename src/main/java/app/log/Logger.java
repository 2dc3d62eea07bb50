package app.log;

import android.util.Log;

/**
 * Logcat output for the whole app. Each call joins its arguments with spaces; a Throwable is
 * written with its stack trace. setTag(false) silences every call.
 */
public class Logger {
    private static final String TAG = "HSFLY";
    private static boolean enabled = true;

    public static void setTag(boolean enable) {
        enabled = enable;
    }

    public static void log(Object... args) { write(Log.DEBUG, args); }
    public static void debug(Object... args) { write(Log.DEBUG, args); }
    public static void debugValue(Object... args) { write(Log.DEBUG, args); }
    public static void print(Object... args) { write(Log.DEBUG, args); }
    public static void trace(Object... args) { write(Log.DEBUG, args); }
    public static void record(Object... args) { write(Log.DEBUG, args); }
    public static void logValue(Object... args) { write(Log.DEBUG, args); }
    public static void logValues(Object... args) { write(Log.DEBUG, args); }
    public static void logNumber(Object... args) { write(Log.DEBUG, args); }
    public static void logIndex(Object... args) { write(Log.DEBUG, args); }
    public static void logRect(Object... args) { write(Log.DEBUG, args); }
    public static void logPacket(Object... args) { write(Log.DEBUG, args); }
    public static void logTag(Object... args) { write(Log.DEBUG, args); }
    public static void logAll(Object... args) { write(Log.DEBUG, args); }
    public static void logWithTag(Object... args) { write(Log.DEBUG, args); }
    public static void verbose(Object... args) { write(Log.VERBOSE, args); }
    public static void info(Object... args) { write(Log.INFO, args); }
    public static void i(Object... args) { write(Log.INFO, args); }
    public static void logInfo(Object... args) { write(Log.INFO, args); }
    public static void logEvent(Object... args) { write(Log.INFO, args); }
    public static void event(Object... args) { write(Log.INFO, args); }
    public static void logPermission(Object... args) { write(Log.INFO, args); }
    public static void logStatus(Object... args) { write(Log.INFO, args); }
    public static void logSetting(Object... args) { write(Log.INFO, args); }
    public static void logProgress(Object... args) { write(Log.INFO, args); }
    public static void logFirmwareSize(Object... args) { write(Log.INFO, args); }
    public static void logUpgradeEvent(Object... args) { write(Log.INFO, args); }
    public static void warn(Object... args) { write(Log.WARN, args); }
    public static void error(Object... args) { write(Log.ERROR, args); }
    public static void e(Object... args) { write(Log.ERROR, args); }
    public static void logError(Object... args) { write(Log.ERROR, args); }
    public static void exception(Object... args) { write(Log.ERROR, args); }

    private static void write(int priority, Object... args) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
            }
        }
        Log.println(priority, TAG, sb.toString());
    }
}
