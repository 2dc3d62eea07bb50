/*
 * Holds two mutable static strings, a log tag and a prefix, which both start null.
 */
package usb.config;

public class UsbSettings {
    public static String logTag;
    public static String logPrefix;
}
