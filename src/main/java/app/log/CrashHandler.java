package app.log;

import logging.AppLogger;

/**
 * Writes an uncaught exception to the app log and closes it, then hands the exception on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        AppLogger.getInstance().write("----------------------crash in " + thread.getName() + "----------------------");
        AppLogger.getInstance().logException(e);
        AppLogger.getInstance().close();
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
