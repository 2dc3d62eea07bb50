/*
 * Builds command frames for the device and passes them to DeviceApplication.sendCommand. Every
 * frame starts with the same four header bytes, then a command type byte at index 4, then any
 * payload. One- and two-byte commands are also given to PacketScheduler under their type, so they
 * are resent until removed; the int and date-time commands are sent once.
 */
package app.protocol;

import app.core.DeviceApplication;

import java.util.Date;

public class DeviceCommands {

    /**
     * Type 39: taskType as one byte, then beginPoint and endPoint as four bytes each, high byte
     * first, 14 bytes in all.
     */
    public static void sendTwoIntCommand(int taskType, int beginPoint, int endPoint) {
        sendIntCommand(39, taskType, beginPoint, endPoint);
    }

    public static void sendValueCommand(int data0) {
        // Type 38 with one value byte; the cast keeps only the low 8 bits, so 300 is sent as 44.
        sendTwoBytes(38, data0);
    }

    // 状态查询指令
    public static void sendStatusQuery() {
        sendOneByte(31);
    }

    public static void sendPing() {
        sendOneByte(2);
    }

    /**
     * Header plus type only; the type is the key PacketScheduler later matches to remove the
     * packet.
     */
    private static void sendOneByte(int type) {
        byte[] cmdData = new byte[]{-1, 53, 25, 10,
                (byte) type};
        DeviceApplication.getInstance().sendCommand(cmdData);
        PacketScheduler.getInstance().enqueue(cmdData, type);
    }

    private static void sendTwoBytes(int type, int value) {
        byte[] cmdData = new byte[]{-1, 53, 25, 10, (byte) type, (byte) value};
        DeviceApplication.getInstance().sendCommand(cmdData);
        PacketScheduler.getInstance().enqueue(cmdData, type);
    }

    private static void sendIntCommand(int type, int v0, int v1, int v2) {
        // Example: v1 = 258 (0x00000102) is written as 0, 0, 1, 2.
        byte[] cmdData = new byte[]{-1, 53, 25, 10, (byte) type, (byte) v0,
                (byte) ((v1 & 0xFF000000) >> 24),
                (byte) ((v1 & 0x00FF0000) >> 16),
                (byte) ((v1 & 0x0000FF00) >> 8),
                (byte) (v1 & 0x000000FF),

                (byte) ((v2 & 0xFF000000) >> 24),
                (byte) ((v2 & 0x00FF0000) >> 16),
                (byte) ((v2 & 0x0000FF00) >> 8),
                (byte) (v2 & 0x000000FF)

        };
        DeviceApplication.getInstance().sendCommand(cmdData);
    }

    /**
     * Type 3 frame of 33 bytes: header, type, then seven ints of four bytes each, low byte first,
     * in the order year, month, day, weekday, hour, minute, second.
     */
    public static void sendDateTime() {
        Date date = new Date();

        // Date.getYear counts from 1900 and getMonth from 0, hence the corrections; getDay gives 0
        // for Sunday through 6 for Saturday.
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();
        int week = date.getDay();

        byte[] datetimeCmd = new byte[28];

        datetimeCmd[0] = (byte) (year & 0x000000FF);
        datetimeCmd[1] = (byte) ((year & 0x0000FF00) >> 8);
        datetimeCmd[2] = (byte) ((year & 0x00FF0000) >> 16);
        datetimeCmd[3] = (byte) ((year & 0xFF000000) >> 24);

        // For December month is 12, so bytes 4 to 7 are 12, 0, 0, 0.
        datetimeCmd[4] = (byte) (month & 0x000000FF);
        datetimeCmd[5] = (byte) ((month & 0x0000FF00) >> 8);
        datetimeCmd[6] = (byte) ((month & 0x00FF0000) >> 16);
        datetimeCmd[7] = (byte) ((month & 0xFF000000) >> 24);

        datetimeCmd[8] = (byte) (day & 0x000000FF);
        datetimeCmd[9] = (byte) ((day & 0x0000FF00) >> 8);
        datetimeCmd[10] = (byte) ((day & 0x00FF0000) >> 16);
        datetimeCmd[11] = (byte) ((day & 0xFF000000) >> 24);

        datetimeCmd[12] = (byte) (week & 0x000000FF);
        datetimeCmd[13] = (byte) ((week & 0x0000FF00) >> 8);
        datetimeCmd[14] = (byte) ((week & 0x00FF0000) >> 16);
        datetimeCmd[15] = (byte) ((week & 0xFF000000) >> 24);

        datetimeCmd[16] = (byte) (hour & 0x000000FF);
        datetimeCmd[17] = (byte) ((hour & 0x0000FF00) >> 8);
        datetimeCmd[18] = (byte) ((hour & 0x00FF0000) >> 16);
        datetimeCmd[19] = (byte) ((hour & 0xFF000000) >> 24);

        datetimeCmd[20] = (byte) (minute & 0x000000FF);
        datetimeCmd[21] = (byte) ((minute & 0x0000FF00) >> 8);
        datetimeCmd[22] = (byte) ((minute & 0x00FF0000) >> 16);
        datetimeCmd[23] = (byte) ((minute & 0xFF000000) >> 24);

        datetimeCmd[24] = (byte) (second & 0x000000FF);
        datetimeCmd[25] = (byte) ((second & 0x0000FF00) >> 8);
        datetimeCmd[26] = (byte) ((second & 0x00FF0000) >> 16);
        datetimeCmd[27] = (byte) ((second & 0xFF000000) >> 24);

        byte[] cmdData = new byte[33];
        cmdData[0] = -1;
        cmdData[1] = 53;
        cmdData[2] = 25;
        cmdData[3] = 10;
        cmdData[4] = 3;
        // Fills indices 5 to 32 with the 28 payload bytes.
        for (int i = 0; i < 28; i++) {
            cmdData[i + 5] = datetimeCmd[i];
        }

        DeviceApplication.getInstance().sendCommand(cmdData);
    }
}
