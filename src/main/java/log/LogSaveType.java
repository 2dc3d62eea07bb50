package log;

/**
 * How log files are named: one per day, or one per launch stamped to the second.
 */
public enum LogSaveType {
    DAY, SECOND
}
