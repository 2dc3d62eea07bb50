/*
 * Appends binary records to one shared buffered stream on a .bin file in the log_bin folder of the
 * external cache, and lists that folder newest first. openLog must come before writeLogRecord,
 * because a record written with no open stream is dropped without error. closeLog releases the
 * stream so that a later openLog can open another file. All state is the single static stream.
 */
package app.drone;

import app.core.DeviceApplication;
import app.log.ByteConverter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class BinaryLogger {
    private static String logDirName = "log_bin";
    private static BufferedOutputStream logStream;

    public static void writeLogRecord(byte[] data) {
        // Whole seconds since the epoch; only the low four bytes of this value are written.
        long serialNumber = System.currentTimeMillis() / 1000L;
        byte[] logRecord = ByteConverter.hexToBytes("12345678");
        byte[] recordData = toLittleEndianBytes(serialNumber);
        // Each record is the fixed header from hexToBytes, then the 4-byte little-endian seconds,
        // then data unchanged. There is no length field between records.
        byte[] recordContent = new byte[logRecord.length + recordData.length + data.length];
        System.arraycopy(logRecord, 0, recordContent, 0, logRecord.length);
        System.arraycopy(recordData, 0, recordContent, logRecord.length, recordData.length);
        System.arraycopy(data, 0, recordContent, logRecord.length + recordData.length, data.length);
        try {
            if (logStream != null) {
                logStream.write(recordContent);
                // Flushing after every record puts it in the file at once instead of leaving it in
                // the buffer.
                logStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens (appending) log_bin/<name>.bin in the external cache, the folder listLogFiles reads.
     */
    public static void openLog(String name) {
        // A second call while a stream is open is ignored, even with another name, until closeLog
        // runs.
        if (logStream != null) return;
        try {
            File logDir = new File(DeviceApplication.getInstance().getExternalCacheDir(), logDirName);
            logDir.mkdirs();
            // The true flag appends, so reopening the same name adds to the existing file.
            logStream = new BufferedOutputStream(new java.io.FileOutputStream(new File(logDir, name + ".bin"), true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File[] listLogFiles() {
        File logDir = new File(DeviceApplication.getInstance().getExternalCacheDir(), logDirName);
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        File[] possibleFiles = logDir.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so callers get
        // an empty array instead.
        if (possibleFiles == null) {
            return new File[0];
        }
        Arrays.sort(possibleFiles, new Comparator<File>() {
            @Override
            public int compare(File fileA, File fileB) {
                // Only the sign of the long difference is used, which sorts newest first. Times
                // 200 and 100 give a diff of 100, so the file with time 200 sorts ahead.
                long diff = fileA.lastModified() - fileB.lastModified();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return possibleFiles;
    }

    /**
     * Writes the low four bytes, low byte first, and drops the rest. For example, 0x01020304 gives
     * 04 03 02 01.
     */
    public static byte[] toLittleEndianBytes(long intValue) {
        byte[] littleEndianBytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            littleEndianBytes[i] = (byte)(intValue & 0xFF);
            intValue = intValue >> 8;
        }
        return littleEndianBytes;
    }

    public static void closeLog() {
        if (logStream != null) {
            try {
                logStream.close();
                // Cleared only after close succeeds. If close throws, logStream keeps its value
                // and openLog keeps returning early.
                logStream = null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
