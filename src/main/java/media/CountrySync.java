package media;

import java.util.Calendar;

import app.core.DeviceApplication;

/**
 * 摄像头板命令与回复的识别。The first commit does not hold this layout; it is written here and
 * the drone stand-in speaks it. Requests are HEAD, a command code and its arguments; codes with
 * bit 0x20 set are camera commands and go to the secondary port (8088), the rest to 8080. The
 * board's binary replies are HEAD, a reply kind (STATUS, PARAM, COMMAND, CAMERA) and the bytes
 * their readers take from index 3 on; its text replies ("V1.2.3", "cur dist_code=..", "tim") are
 * matched by their readers directly.
 */
public class CountrySync {

    private static final byte HEAD0 = (byte) 0xCC, HEAD1 = 0x5A;

    private static final int DEVICE_INFO = 0x01, VERSION = 0x02, FOLLOW_CODE = 0x03, COUNTRY_CODE = 0x04,
            SET_COUNTRY_CODE = 0x05, MIRROR = 0x06, SYNC_TIME = 0x07, START_RECORD = 0x08, STOP_RECORD = 0x09,
            SUB_CAMERA = 0x21, I_FRAME = 0x22, START_RECORD_UDP = 0x23, STOP_RECORD_UDP = 0x24;

    private static final int STATUS = 0xF1, PARAM = 0xF2, COMMAND = 0xF3, CAMERA = 0xF4;

    private static void send(int code, byte... args) {
        byte[] cmd = new byte[3 + args.length];
        cmd[0] = HEAD0;
        cmd[1] = HEAD1;
        cmd[2] = (byte) code;
        System.arraycopy(args, 0, cmd, 3, args.length);
        DeviceApplication.getInstance().sendCommand(cmd);
    }

    private static boolean isReply(byte[] v, int kind, int minLength) {
        return v != null && v.length >= minLength && v[0] == HEAD0 && v[1] == HEAD1 && v[2] == (byte) kind;
    }

    public static void sendDeviceInfoRequest() {
        send(DEVICE_INFO);
    }

    public static void requestVersion() {
        send(VERSION);
    }

    public static void requestFollowCode() {
        send(FOLLOW_CODE);
    }

    public static void requestCountryCode() {
        send(COUNTRY_CODE);
    }

    public static void sendCountryCode(String code) {
        send(SET_COUNTRY_CODE, code.getBytes());
    }

    public static void requestMirror() {
        send(MIRROR);
    }

    public static void requestSubCamera() {
        send(SUB_CAMERA);
    }

    public static void requestIFrame() {
        send(I_FRAME);
    }

    /** yy MM dd HH mm ss, one byte each. */
    public static void syncTime() {
        Calendar c = Calendar.getInstance();
        send(SYNC_TIME, (byte) (c.get(Calendar.YEAR) % 100), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND));
    }

    public static void sendStartRecord() {
        send(START_RECORD);
    }

    public static void sendStopRecord() {
        send(STOP_RECORD);
    }

    public static void sendStartRecordUdp() {
        send(START_RECORD_UDP);
    }

    public static void sendStopRecordUdp() {
        send(STOP_RECORD_UDP);
    }

    public static boolean isSecondaryCommand(byte[] cmd) {
        return cmd != null && cmd.length >= 3 && cmd[0] == HEAD0 && cmd[1] == HEAD1 && (cmd[2] & 0x20) != 0;
    }

    /** SD card state in bytes 3..5 (and capacities after them). */
    public static boolean isStatusPacket(byte[] v) {
        return isReply(v, STATUS, 6);
    }

    /** Camera parameters, kind in byte 4. */
    public static boolean isParamPacket(byte[] v) {
        return isReply(v, PARAM, 5);
    }

    /** Command result, head code in byte 4 and its data after it. */
    public static boolean isCommandPacket(byte[] v) {
        return isReply(v, COMMAND, 6);
    }

    /** Lens in use (33 16 n) or Wi-Fi name (57 len name). */
    public static boolean isCameraReply(byte[] v) {
        return isReply(v, CAMERA, 6);
    }

    /** Reply of a Hisi board to an FF 35 19 0A command: FF 35 19, then the message id in byte 4. */
    public static boolean isHisiReply(byte[] v) {
        return v != null && v.length >= 5 && v[0] == (byte) 0xFF && v[1] == 0x35 && v[2] == 0x19;
    }
}
