/*
 * Builds framed commands and passes each finished byte array to DeviceApplication.sendUsbMessage.
 * Every sender fills a 10-byte header with these fields: 0xff, 'V', 'S', two sequence bytes, two
 * length bytes, a type byte at index 7, a zero byte, and an XOR checksum at index 9. It then
 * widens the header to the payload length plus 11 and copies the payload in from index 11.
 * setSequence, setLength and setChecksum each write their own header slots, so their order does
 * not matter. All senders share one static sequence counter.
 */
package usb;

import app.core.DeviceApplication;

import app.log.ByteConverter;
import app.log.Logger;

import app.photo.PhotoRenderer;

import logging.AppLogger;

public class UsbCommands {
    /**
     * Type byte that sendKeepAlive writes at index 7; it is read on every call.
     */
    private static byte payloadType = 0x03;
    /**
     * These ten bytes XOR to 1 (0^1=1, ^2=3, ^3=0, ^4=4, ^5=1, ^6=7, ^7=0, ^8=8, ^9=1), so every
     * ping carries checksum 1.
     */
    private static final byte[] pingPayload = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09};
    /**
     * The trailing 0x28 pair cancels under XOR, so this payload's checksum is also 1.
     */
    private static final byte[] stopPayload = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x28, 0x28};
    private static final byte[] resetPayload = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x30, 0x30};
    /**
     * Payload that sendKeepAlive sends. The static arrays are only read and copied into fresh
     * buffers, never written, so reusing them across calls leaves them unchanged.
     */
    private static byte[] currentPayload = stopPayload;

    /**
     * Last sequence number handed out. It is only touched inside the synchronized setSequence, so
     * the first frame after class load carries 1.
     */
    private static int sequence = 0;

    /**
     * Stores the XOR of every payload byte at index 9, so an empty payload gives 0. It reads only
     * the payload, so it works on the bare 10-byte header or on the widened buffer, before or
     * after the payload copy.
     */
    private static void setChecksum(byte[] header, byte[] payload) {
        byte checksum = 0;

        for (final byte b : payload) {
            checksum ^= b;
        }

        header[9] = checksum;
    }

    /**
     * Writes the first two bytes returned by ByteConverter.intToBytes for the payload length into
     * indexes 5 and 6. A null payload throws NullPointerException here, after setSequence has
     * already used up a number.
     */
    private static void setLength(byte[] header, byte[] payload) {
        byte[] len = ByteConverter.intToBytes(payload.length);
        header[5] = len[0];
        header[6] = len[1];
    }

    /**
     * Synchronized so that concurrent senders each get a distinct number. The counter runs up to
     * 65535 and then wraps, so the frame after 65535 carries 0.
     */
    private static synchronized void setSequence(byte[] header) {
        sequence++;

        if (sequence > 65535) {
            sequence = 0;
        }

        byte[] seq = ByteConverter.intToBytes(sequence);
        header[3] = seq[0];
        header[4] = seq[1];
    }

    public static void sendParameters(byte[] payload) {

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)16, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        // Arrays.copyOf pads with zeros, so index 10 stays 0 and the payload fills index 11
        // onward; for example, a 10-byte payload gives a 21-byte frame.
        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        System.arraycopy(payload, 0, mBuffer, 11, payload.length);
        setChecksum(mBuffer, payload);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    public static void sendRequestParams(byte[] payload) {

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)12, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        System.arraycopy(payload, 0, mBuffer, 11, payload.length);
        setChecksum(mBuffer, payload);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    public static void sendSettingsFrame(byte[] payload) {

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)15, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        System.arraycopy(payload, 0, mBuffer, 11, payload.length);
        setChecksum(mBuffer, payload);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    /**
     * Logs to both loggers, then sends a single zero byte with type 13, so the checksum is 0.
     */
    public static void sendAbortDownload() {

        Logger.debug("USB发送中断下载");
        AppLogger.getInstance().log("USB发送中断下载");
        byte[] payload = new byte[]{(byte)0};

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)13, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        setChecksum(mBuffer, payload);
        System.arraycopy(payload, 0, mBuffer, 11, 1);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    public static void sendFlag(boolean flag) {

        // The length and checksum follow whatever PhotoRenderer.buildHeaderBytes returns for the
        // flag.
        byte[] payload = PhotoRenderer.buildHeaderBytes(flag);

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)4, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        setChecksum(mBuffer, payload);
        System.arraycopy(payload, 0, mBuffer, 11, payload.length);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    public static void sendStop() {

        // A one-byte zero payload, so both the length field and the checksum reflect 1 and 0.
        byte[] payload = new byte[]{(byte)0x00};

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)11, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        setChecksum(mBuffer, payload);
        System.arraycopy(payload, 0, mBuffer, 11, 1);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    public static void sendReset() {
        byte[] payload = new byte[]{(byte)0x00};

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, 0x0e, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        setChecksum(mBuffer, payload);
        System.arraycopy(payload, 0, mBuffer, 11, 1);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    public static void sendPing() {
        byte[] payload = pingPayload;

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        setChecksum(mBuffer, payload);
        System.arraycopy(payload, 0, mBuffer, 11, payload.length);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    public static void sendData(byte[] payload) {

        byte[] header = new byte[]{
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)5, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        setChecksum(mBuffer, payload);
        System.arraycopy(payload, 0, mBuffer, 11, payload.length);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    /**
     * Writes the checksum into the 10-byte header before widening; copyOf keeps index 9, so the
     * frame matches the other senders. The 0x25 pair cancels under XOR, leaving checksum 1 with
     * type 5.
     */
    public static void sendRequest() {
        byte[] behaviour = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x25, 0x25};

        byte[] header = {
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)5, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, behaviour);
        setChecksum(header, behaviour);

        byte[] data = java.util.Arrays.copyOf(header, behaviour.length + 11);
        System.arraycopy(behaviour, 0, data, 11, behaviour.length);

        DeviceApplication.getInstance().sendUsbMessage(data);
    }

    public static void sendPacket(byte[] payload) {

        byte[] header = {
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, (byte)6, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        setChecksum(mBuffer, payload);
        System.arraycopy(payload, 0, mBuffer, 11, payload.length);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }

    /**
     * Uses whatever currentPayload and payloadType hold at call time. UsbStreamChannel calls this
     * on each heartbeat only while its heartbeat is enabled.
     */
    public static void sendKeepAlive() {
        byte[] payload = currentPayload;

        byte[] header = {
                (byte)0xff, 'V', 'S', 0x00, 0x00, 0x00, 0x00, payloadType, 0x00, 0x00
        };

        setSequence(header);
        setLength(header, payload);

        byte[] mBuffer = java.util.Arrays.copyOf(header, payload.length + 11);
        setChecksum(mBuffer, payload);
        System.arraycopy(payload, 0, mBuffer, 11, payload.length);

        DeviceApplication.getInstance().sendUsbMessage(mBuffer);
    }
}
