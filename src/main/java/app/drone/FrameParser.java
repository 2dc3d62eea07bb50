/*
 * Parses drone frames: four dispatch methods each pick a type byte at a different place (status
 * buffer[2], control buffer[1], event buffer[3], setting buffer[3] turned into a hex string). Each
 * case either forwards a payload slice to FrameListener.onFrame under an integer code, or writes
 * static fields of MainApplication, SettingsStore, logs, EventBus or the firmware upgraders. The
 * dispatchers never call the two XOR checksum helpers themselves. Cases share state through
 * MainApplication statics; for example, the control -2 case logs the uavVersion last stored by the
 * -102 case.
 */
package app.drone;

import android.text.TextUtils;
import android.widget.Toast;

import com.sj.baselibrary.model.EventMessage;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.macrochip.mode.SJHyGetSettingBean;
import com.valdelix.macrochip.mode.SJHyUUIDBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import org.greenrobot.eventbus.EventBus;
import app.flight.MainApplication;
import app.log.AppUtils;
import app.log.ByteConverter;
import app.log.LogHelper;
import app.log.Logger;
import app.resources.ResourceIds;
import callbacks.FrameListener;

import java.util.Locale;

/**
 * Static dispatcher class for parsing drone frames based on their frame type bytes.
 * Sub-types are either routed to the {@link FrameListener} callback with a code and the
 * payload slice, or stored, logged and posted as {@link EventMessage}s.
 * Checksum verification helpers are included.
 */
public class FrameParser {

    public static void dispatchStatusPacket(FrameListener listener, byte[] buffer) {
        if (buffer == null || buffer.length < 6) return;
        // For a 10-byte buffer, payloadLen is 4 and the payload is bytes 4..7; bytes 0..3 and 8..9
        // are left out. A 6-byte buffer yields an empty payload.
        int payloadLen = buffer.length - 4 - 2; // payload starts at byte [4], last two bytes dropped
        byte[] payload = new byte[payloadLen];
        System.arraycopy(buffer, 4, payload, 0, payloadLen);

        // Case labels are signed byte values, so a frame byte 0xBB matches case -69.
        switch (buffer[2]) {

            case -69: {
                // In every listener-only case a null listener drops the frame with no other
                // effect.
                if (listener == null) return;
                listener.onFrame(5003, payload);
                return;
            }

            case 9: {
                if (listener == null) return;
                listener.onFrame(5002, payload);
                return;
            }

            case 13: {
                if (listener == null) return;
                listener.onFrame(5004, payload);
                return;
            }

            case 29: {
                if (listener == null) return;
                listener.onFrame(5000, payload);
                return;
            }

            case 40: {
                if (listener == null) return;
                listener.onFrame(5001, payload);
                return;
            }

            default: return;
        }
    }

    // Copies a slice of bytes from a packet buffer into a new array, then converts to String
    private static String copyToString(byte[] packet, int offset, int length) {
        byte[] data = new byte[length];
        // Throws if offset + length runs past the packet; the bytes are decoded with the platform
        // default charset.
        System.arraycopy(packet, offset, data, 0, length);
        return new String(data);
    }

    public static void dispatchControlPacket(FrameListener listener, byte[] buffer) {
        if (buffer == null || buffer.length < 4) return;
        // The payload covers bytes 3 through length-2, so the last byte is excluded: a 10-byte
        // buffer gives 6 bytes, indices 3..8.
        int payloadLen = buffer.length - 4; // payload starts at byte [3]
        byte[] payload = new byte[payloadLen];
        System.arraycopy(buffer, 3, payload, 0, payloadLen);

        switch (buffer[1]) {

            case -124: {
                if (listener == null) return;
                listener.onFrame(3004, payload);
                return;
            }

            case -113: {
                if (listener == null) return;
                listener.onFrame(3013, payload);
                return;
            }

            case -82: {
                if (listener == null) return;
                listener.onFrame(3011, payload);
                return;
            }

            case -86: {
                // This case never calls the listener; its result lives only in MainApplication
                // statics and SettingsStore.
                SJHyUUIDBean uuid = LGDataUtils.convertSjHyUUIDInfo(payload);
                Logger.log(uuid.toString());
                LogHelper.logMessage(uuid.toString());
                // Store remote controller name, UAV UUID and remote controller version
                MainApplication.rcName = uuid.getRcName();
                MainApplication.uavUuid = uuid.getUavUUID();
                MainApplication.rcVersion = uuid.getRcVersion();
                // Setting case "09" saves uavSerial through the same method, so whichever of the
                // two frames arrives last decides the stored serial number.
                SettingsStore.getInstance().saveDroneSerialNumber(
                        MainApplication.uavUuid);
                return;
            }

            case -85: {
                if (listener == null) return;
                listener.onFrame(3014, payload);
                return;
            }

            case -3: {
                // The whole buffer, header and trailing byte included, goes to FirmwareUpgrader
                // rather than the payload slice.
                FirmwareUpgrader.getInstance().onReceive(buffer);
                return;
            }

            case -2: {
                // Only a payload of at least 12 bytes updates uavName, decoded with the platform
                // default charset. Shorter payloads still reach the listener and FirmwareUpgrader.
                if (payloadLen >= 12) {
                    String wifiName = copyToString(payload, 0, 12);
                    MainApplication.uavName = wifiName;
                    // uavVersion here is whatever was last stored, for example by type -102.
                    Logger.logValues("黑飞飞控版本号", wifiName, MainApplication.uavVersion);
                }
                if (listener != null) listener.onFrame(5043, payload);
                FirmwareUpgrader.getInstance().onReceive(buffer);
                return;
            }

            case -118: {
                // This case reads absolute buffer indices instead of the payload. With a 15-byte
                // buffer the payload would be bytes 3..13, but the listener receives 12 bytes,
                // 3..14, which includes the final byte; the stored string uses only bytes 3..10.
                if (buffer.length < 15) return;
                MainApplication.wifiPassword = new String(new byte[]{
                        buffer[3], buffer[4], buffer[5], buffer[6],
                        buffer[7], buffer[8], buffer[9], buffer[10]});
                if (listener == null) return;
                listener.onFrame(3012, new byte[]{
                        buffer[3], buffer[4], buffer[5], buffer[6],
                        buffer[7], buffer[8], buffer[9], buffer[10],
                        buffer[11], buffer[12], buffer[13], buffer[14]});
                return;
            }

            case -117: {
                if (listener == null) return;
                listener.onFrame(3001, payload);
                return;
            }

            case -116: {
                if (listener == null) return;
                listener.onFrame(3002, payload);
                return;
            }

            case -102: {
                // This logs uavName before it is overwritten below, so the log shows the previous
                // value.
                Logger.logValue("HyDroneInfo", MainApplication.uavName);
                // If the conversion returns null, uavName and uavVersion keep their earlier
                // values, but the listener still receives code 3005.
                SJHyGetSettingBean setting = LGDataUtils.convertSjHyGetSetInfo(payload);
                if (setting != null) {
                    MainApplication.uavName = setting.getUavNameStr();
                    MainApplication.uavVersion = setting.getUavVersionStr();
                    Logger.log(setting.toString());
                    LogHelper.logMessage(setting.toString());
                }
                if (listener == null) return;
                listener.onFrame(3005, payload);
                return;
            }

            case -101: {
                if (listener == null) return;
                listener.onFrame(3006, payload);
                return;
            }

            case -100: {
                if (listener == null) return;
                listener.onFrame(3003, payload);
                return;
            }

            case -99: {
                if (listener == null) return;
                listener.onFrame(3008, payload);
                return;
            }

            case -98: {
                if (listener == null) return;
                listener.onFrame(3009, payload);
                return;
            }

            case -66: {
                // The payload is decoded as default-charset text and only logged.
                LogHelper.logMessage("飞控LOG:" + new String(payload));
                return;
            }

            case -65: {
                // payloadLen > 20 means the buffer must be at least 25 bytes long; shorter frames
                // are dropped silently.
                if (payloadLen > 20 && listener != null) listener.onFrame(4042, payload);
                return;
            }

            case -64: {
                if (listener == null) return;
                listener.onFrame(3010, payload);
                return;
            }

            default: return;
        }
    }

    // Verify XOR checksum starting from byte 1 (control packets include header byte)
    public static boolean verifyXorChecksum(byte[] data) {
        // XORs bytes 1..length-2 and compares the result with the last byte. Example: {0xAA, 0x01,
        // 0x02, 0x03} gives 0x01^0x02 = 0x03, so it returns true. A one-byte array skips the loop
        // and returns true only when that byte is 0.
        if (data == null || data.length == 0) return false;
        byte computed = 0;
        for (int i = 1; i < data.length - 1; i++) {
            computed ^= data[i];
        }
        return computed == data[data.length - 1];
    }

    public static void dispatchEventPacket(FrameListener listener, byte[] buffer) {
        // This length check guarantees buffer[3] and buffer[4]; cases that read buffer[5] check
        // the length themselves.
        if (buffer.length < 5) return;

        switch (buffer[3]) {

            case 2: {
                // Posts EventMessage 100 whose data is a Boolean, true only when buffer[4] equals
                // 2.
                boolean flag = (buffer[4] == 2);
                EventMessage msg = new EventMessage(100);
                msg.data = flag;
                EventBus.getDefault().post(msg);
                return;
            }

            case 15: {
                if (listener == null) return;
                listener.onFrame(4039, new byte[]{buffer[4]});
                return;
            }

            case 64: {
                if (listener == null) return;
                listener.onFrame(4044, new byte[]{buffer[4]});
                return;
            }

            case 6: {
                // forceFlag is cleared first, so a 5-byte frame or any other pair of bytes leaves
                // it false; only 0x01 0x01 sets it.
                MainApplication.forceFlag = false;
                if (buffer.length >= 6 && buffer[4] == (byte) 0x01 && buffer[5] == (byte) 0x01) {
                    MainApplication.forceFlag = true;
                }
                LogHelper.logMessage("是否支持中继：" + MainApplication.isForce());
                if (MainApplication.isForce()) {
                    MainApplication.sendSearchDevices();
                }
                // firmwareVer is compared with String.compareTo character by character, so
                // "V4.1.0" passes the forced threshold "V4.0.8". deviceId 52 satisfies either
                // branch whatever the device type.
                MainApplication.connected = MainApplication.isForce()
                        ? ((PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280
                        && !TextUtils.isEmpty(PlayInfo.firmwareVer)
                        && PlayInfo.firmwareVer.compareTo("V4.0.8") >= 0) || PlayInfo.deviceId == 52)
                        : ((PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280
                        && !TextUtils.isEmpty(PlayInfo.firmwareVer)
                        && PlayInfo.firmwareVer.compareTo("V3.9.0") >= 0) || PlayInfo.deviceId == 52);
                return;
            }

            case 7: {
                Logger.logValue("预热状态", buffer[4]);
                if (listener == null) return;
                listener.onFrame(4038, new byte[]{buffer[4]});
                return;
            }

            case 8: {
                if (listener == null) return;
                listener.onFrame(3007, new byte[]{buffer[4]});
                return;
            }

            case 17: {
                EventBus.getDefault().post(new EventMessage(101));
                return;
            }

            case 18: {
                Toast.makeText(AppUtils.getAppContext(), ResourceIds.toastMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            case 67: {
                // Cases 67 and 68 pass the full buffer to FirmwareUpgrader2, which does its own
                // parsing.
                FirmwareUpgrader2.getInstance().onPacketAck(buffer);
                return;
            }

            case 68: {
                FirmwareUpgrader2.getInstance().onUpgradeResult(buffer);
                return;
            }

            case 21: {
                // Case 21 forwards buffer[5], not buffer[4], so it needs a sixth byte.
                if (listener == null || buffer.length < 6) return;
                listener.onFrame(4040, new byte[]{buffer[5]});
                return;
            }

            case 22: {
                // Sub-mode 0x10 carries a second byte; a 5-byte frame with 0x10 is ignored
                // entirely and leaves connected unchanged.
                if (buffer[4] == (byte) 0x10 && buffer.length < 6) return;
                MainApplication.connected = true;
                int mode = ByteConverter.toUnsigned(buffer[4]);
                if (buffer[4] == (byte) 0x10) {
                    int finalRes = ByteConverter.toUnsigned(buffer[5]);
                    Logger.logValues("分辨率切换", mode, finalRes);
                    SettingsStore.getInstance().setTfResolution(finalRes);
                } else {
                    Logger.logValues("分辨率切换", mode);
                    // Example: bytes 0x10, 0x03 store resolution 3 but post event 104 with data
                    // 16, because the event always carries mode and not finalRes.
                    SettingsStore.getInstance().setTfResolution(mode);
                }
                EventMessage msg = new EventMessage(104);
                msg.data = mode;
                EventBus.getDefault().post(msg);
                return;
            }

            case 23: {
                if (buffer.length < 6) return;
                // Two zero bytes are skipped so that the earlier gimbalVersion is kept.
                if (buffer[4] == 0 && buffer[5] == 0) return;
                MainApplication.gimbalVersion =
                        ByteConverter.toHex(new byte[]{buffer[4], buffer[5]});
                LogHelper.logMessage("云台版本:" + MainApplication.gimbalVersion);
                return;
            }

            case 34: {
                // The path runs from byte 5 to the very end of the buffer; a 5-byte buffer stores
                // an empty string in storagePath.
                int pathLen = buffer.length - 5;
                byte[] pathBytes = new byte[pathLen];
                System.arraycopy(buffer, 5, pathBytes, 0, pathLen);
                Logger.logAll("0x22", ByteConverter.toHex(buffer), ByteConverter.toHex(pathBytes), new String(pathBytes));
                LogHelper.logMessage("0x22=" + new String(pathBytes));
                MainApplication.storagePath = new String(pathBytes);
                if (buffer[4] == 1) {
                    EventBus.getDefault().post(new EventMessage(503));
                }
                return;
            }

            case 35: {
                EventMessage msg = new EventMessage(102);
                // The value is unsigned, 0..255, so a byte 0xFF posts 255 rather than -1.
                msg.data = ByteConverter.toUnsigned(buffer[4]);
                EventBus.getDefault().post(msg);
                return;
            }

            case 36: {
                if (listener == null) return;
                listener.onFrame(5042, new byte[]{buffer[4]});
                return;
            }

            case 37: {
                // Shorter frames leave relayAppVersion and relayFirmwareVersion unchanged. Numbers
                // are not zero-padded, so bytes 24, 5, 9 become "24.5.9".
                if (buffer.length >= 10) {
                    int year  = ByteConverter.toUnsigned(buffer[4]);
                    int month = ByteConverter.toUnsigned(buffer[5]);
                    int day   = ByteConverter.toUnsigned(buffer[6]);
                    int major = ByteConverter.toUnsigned(buffer[7]);
                    int minor = ByteConverter.toUnsigned(buffer[8]);
                    int patch = ByteConverter.toUnsigned(buffer[9]);
                    MainApplication.relayAppVersion =
                            String.format("%s.%s.%s", year, month, day);
                    MainApplication.relayFirmwareVersion =
                            String.format("%s.%s.%s", major, minor, patch);
                    String versionInfo = String.format("中继 应用：%s 固件：%s",
                            MainApplication.relayAppVersion,
                            MainApplication.relayFirmwareVersion);
                    Logger.log(versionInfo);
                    LogHelper.logMessage(versionInfo);
                }
                return;
            }

            default: return;
        }
    }

    // Verify XOR checksum starting from byte 2
    public static boolean verifyXorChecksumFromSecond(byte[] data) {
        // Same as verifyXorChecksum but skips bytes 0 and 1; for arrays of one or two bytes the
        // loop is empty and the result is true only when the last byte is 0.
        if (data == null || data.length == 0) return false;
        byte computed = 0;
        for (int i = 2; i < data.length - 1; i++) {
            computed ^= data[i];
        }
        return computed == data[data.length - 1];
    }

    public static void dispatchSettingPacket(FrameListener listener, byte[] buffer) {
        if (buffer == null || buffer.length < 5) return;
        // The body is bytes 4..length-2; a 5-byte buffer yields an empty body.
        int bodyLen = buffer.length - 4 - 1; // strip 4-byte header and the trailing byte
        byte[] body = new byte[bodyLen];
        System.arraycopy(buffer, 4, body, 0, bodyLen);

        // The case labels are two-digit lowercase strings such as "0b", so a given opcode byte
        // matches only in the exact form ByteConverter.toHex returns.
        String opcode = ByteConverter.toHex(new byte[]{buffer[3]});
        switch (opcode) {

            case "00": {
                // A two-byte body is split into two one-byte frames, 5044 and 5045.
                if (bodyLen < 2 || listener == null) return;
                listener.onFrame(5044, new byte[]{body[0]});
                listener.onFrame(5045, new byte[]{body[1]});
                return;
            }

            case "01":
                // Needs 11 body bytes: 4034 gets bytes 0..7, 4032 byte 8 and 4035 bytes 9..10.
                // 4036 needs bodyLen ≥ 13 and 4041 needs ≥ 14, so with bodyLen 12 body[11] is
                // never forwarded.
                if (listener == null || bodyLen < 11) return;
                listener.onFrame(4034, new byte[]{body[0], body[1], body[2], body[3],
                        body[4], body[5], body[6], body[7]});
                listener.onFrame(4032, new byte[]{body[8]});
                listener.onFrame(4035, new byte[]{body[9], body[10]});
                if (bodyLen <= 12) return;
                listener.onFrame(4036, new byte[]{body[11], body[12]});
                if (bodyLen < 14) return;
                listener.onFrame(4041, new byte[]{body[13]});
                return;

            case "02":
                if (listener == null) return;
                listener.onFrame(4033, body);
                return;

            case "03":
                if (listener == null) return;
                listener.onFrame(5046, body);
                return;

            case "04":
                if (listener == null) return;
                listener.onFrame(5047, body);
                return;

            case "05":
                if (listener == null) return;
                listener.onFrame(4027, body);
                return;

            case "06":
                if (listener == null) return;
                // The listener receives a null payload here, so it must handle null for code 4028.
                listener.onFrame(4028, null);
                return;

            case "07":
                if (listener == null) return;
                listener.onFrame(194, body);
                return;

            case "08":
                if (listener == null) return;
                listener.onFrame(4029, body);
                return;

            case "09": {
                LogHelper.logMessage("09bytes:" + bodyLen + "_" + ByteConverter.toHex(body));
                StringBuilder sb = new StringBuilder();
                // Layout: model in body bytes 0..9, build date in 10..15, serial in 16..27. Each
                // part is read only when the body is long enough, so a short body fills only the
                // leading fields.
                if (bodyLen >= 10) {
                    byte[] model = new byte[10];
                    System.arraycopy(body, 0, model, 0, 10);
                    MainApplication.uavModel = new String(model);
                    sb.append("飞机型号：").append(MainApplication.uavModel);
                }
                sb.append("  ");
                if (bodyLen >= 16) {
                    int yy = ByteConverter.toUnsigned(body[10]);
                    int MM = ByteConverter.toUnsigned(body[11]);
                    int dd = ByteConverter.toUnsigned(body[12]);
                    int HH = ByteConverter.toUnsigned(body[13]);
                    int mm = ByteConverter.toUnsigned(body[14]);
                    int ss = ByteConverter.toUnsigned(body[15]);
                    sb.append("飞机版本：");
                    // Locale.ROOT keeps ASCII digits, so the twelve-digit string compares
                    // correctly with the threshold below.
                    MainApplication.uavVersionDate = String.format(Locale.ROOT,
                            "%02d%02d%02d%02d%02d%02d", yy, MM, dd, HH, mm, ss);
                    // Example: bytes 22,5,1,0,0,0 format as "220501000000", which compares
                    // greater, so recording becomes true. This code never sets it back to false.
                    if (MainApplication.uavVersionDate.compareTo("220420000000") > 0) {
                        MainApplication.recording = true;
                    }
                    sb.append(MainApplication.uavVersionDate);
                }
                if (bodyLen >= 28) {
                    sb.append("  ");
                    byte[] serial = new byte[12];
                    System.arraycopy(body, 16, serial, 0, 12);
                    MainApplication.uavSerial = ByteConverter.toHex(serial);
                    sb.append("飞机id：").append(MainApplication.uavSerial);
                    SettingsStore.getInstance().saveDroneSerialNumber(
                            MainApplication.uavSerial);
                    Logger.logValue("飞机id：", MainApplication.uavSerial);
                }
                sb.append("  ").append("完整数据：").append(ByteConverter.toHex(buffer));
                Logger.log(sb);
                LogHelper.logMessage(sb.toString());
                if (listener == null) return;
                // The listener gets the whole body under 190429 whatever its length, even when
                // none of the fields above were parsed.
                listener.onFrame(190429, body);
                return;
            }

            case "0b": {
                if (listener == null) return;
                listener.onFrame(4030, body);
                return;
            }

            case "0c": {
                if (listener == null) return;
                listener.onFrame(4031, body);
                return;
            }

            case "0e": {
                if (listener == null) return;
                listener.onFrame(4037, body);
                return;
            }

            case "20": {
                if (listener == null) return;
                listener.onFrame(4043, body);
                return;
            }

            case "21": {
                if (listener == null || bodyLen < 4) return;
                // Cases "21", "23" and "24" skip the first four body bytes; a body of exactly 4
                // bytes forwards an empty array.
                int dataLen = bodyLen - 4;
                byte[] data = new byte[dataLen];
                System.arraycopy(body, 4, data, 0, dataLen);
                listener.onFrame(4045, data);
                return;
            }

            case "23": {
                if (listener == null || bodyLen < 4) return;
                int dataLen = bodyLen - 4;
                byte[] data = new byte[dataLen];
                System.arraycopy(body, 4, data, 0, dataLen);
                listener.onFrame(4046, data);
                return;
            }

            case "24": {
                if (listener == null || bodyLen < 4) return;
                int dataLen = bodyLen - 4;
                byte[] data = new byte[dataLen];
                System.arraycopy(body, 4, data, 0, dataLen);
                listener.onFrame(4047, data);
                return;
            }

            // Unknown opcodes are ignored without logging.
            default:
        }
    }

}
