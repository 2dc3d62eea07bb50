package logging;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.log.AppUtils;

/**
 * The app's text log. setFileName names the file, start opens it for appending in the "log"
 * folder of the external cache dir, and each message is written as a timestamped line. Messages
 * before start or after close are dropped.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";
    private static final String LOG_DIR = "log";
    private static final AppLogger instance = new AppLogger();

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    private String fileName = "log";
    private Writer writer;
    private boolean echo;

    public static AppLogger getInstance() {
        return instance;
    }

    private static File getLogDir() {
        return new File(AppUtils.getAppContext().getExternalCacheDir(), LOG_DIR);
    }

    public synchronized void setFileName(String name) {
        fileName = name;
    }

    /**
     * Opens the current file for appending and writes the header. With echo set, every line also
     * goes to logcat.
     */
    public synchronized void start(boolean echo, String header) {
        close();
        this.echo = echo;
        File dir = getLogDir();
        dir.mkdirs();
        try {
            writer = new FileWriter(new File(dir, fileName + ".txt"), true);
        } catch (IOException e) {
            Log.e(TAG, "open log file", e);
            return;
        }
        write(header);
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, "close log file", e);
            }
            writer = null;
        }
    }

    public File[] getLogFiles() {
        File[] files = getLogDir().listFiles();
        return files == null ? new File[0] : files;
    }

    public void log(String message) { write(message); }
    public void d(String message) { write(message); }
    public void debug(String message) { write(message); }
    public void info(String message) { write(message); }
    public void logInfo(String message) { write(message); }
    public void logEvent(String message) { write(message); }
    public void error(String message) { write(message); }

    public void logError(Throwable e) { write(Log.getStackTraceString(e)); }
    public void logException(Throwable e) { write(Log.getStackTraceString(e)); }
    public void recordException(Throwable e) { write(Log.getStackTraceString(e)); }
    public void report(Throwable e) { write(Log.getStackTraceString(e)); }

    /** Writes the message; with the flag set it also goes to logcat. */
    public void logWithFlag(boolean flag, String message) {
        if (flag) {
            Log.i(TAG, String.valueOf(message));
        }
        write(message);
    }

    public synchronized void write(String message) {
        if (echo) {
            Log.i(TAG, String.valueOf(message));
        }
        if (writer == null) {
            return;
        }
        try {
            writer.write(timeFormat.format(new Date()) + " " + message + "\n");
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "write log file", e);
        }
    }
}
