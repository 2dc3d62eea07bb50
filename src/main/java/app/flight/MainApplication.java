/*
 * Holds drone, remote and camera state in public static fields, builds command packets, and sorts
 * incoming TCP and UDP frames by their lead bytes, passing complete, checked packets to
 * FrameParser with the shared deviceCallback. onTcpData records in protocol which layout the
 * latest frame matched, and sendQuality reads that field to pick its packet format. onTcpData also
 * resends the handshake or settings a limited number of times, paced by reconnectCount and
 * lastSendTime; isDeviceConnected clears that count when the link drops. Commands passed to
 * sendCommand or sendTcpCommand that start with 0x68 are copied to the binary log that onCreate
 * opens and onRelease closes. applyBufferParams sets FrameTiming buffering from the device type
 * and TF resolution.
 */
package app.flight;

import app.music.MusicFiles;

import com.sj.baselibrary.model.ProductsType;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.macrochip.mode.SJHySettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.drone.FrameParser;
import app.drone.UserDataStore;
import app.drone.CommandResender;
import app.drone.SensorDispatcher;
import app.drone.BinaryLogger;
import app.drone.SettingsStore;

import app.model.UserBean;

import app.core.DeviceApplication;

import app.log.AppUtils;
import app.log.LogHelper;
import app.log.Logger;
import app.log.ByteConverter;

import app.photo.PhotoRenderer;

import app.live.KuaishouLogin;

import player.FrameTiming;

import usb.UsbCommands;

import zendesk.support.Support;

// 主应用类，继承自DeviceApplication
// 负责应用程序的初始化、生命周期管理和设备数据处理
public class MainApplication extends DeviceApplication {


    public static String defaultText = ""; // 默认文本
    // 相机模式
    public static int cameraMode;
    // 飞机型号
    public static String uavModel;
    public static String uavVersionDate;
    // 飞机id（序列号）
    public static String uavSerial;
    // 飞机名称（Wi-Fi 名）
    public static String uavName;
    // 飞机版本
    public static String uavVersion;
    public static String deviceName; // 设备名称
    // 遥控器版本
    public static String rcVersion;
    // SSID名称
    public static String ssidName; // SSID名称
    // 遥控器型号
    public static String rcName;
    // 云台版本（事件 0x17）
    public static String gimbalVersion;
    // WiFi密码
    public static String wifiPassword; // WiFi密码
    // 中继应用版本（事件 0x25）
    public static String relayAppVersion;
    // 中继固件版本（事件 0x25）
    public static String relayFirmwareVersion;
    // 飞机 UUID（0xAA 帧）
    public static String uavUuid;
    // 连接状态
    public static boolean connected; // 连接状态
    // 存储路径
    public static String storagePath; // 存储路径
    // 语言设置
    public static String language; // 语言
    // 产品类型
    public static ProductsType productType = ProductsType.F11; // 默认产品类型
    // 亮度（ColorPopup）
    public static int colorBrightness = 128;
    // 对比度（ColorPopup）
    public static int colorContrast = 128;
    // 饱和度（ColorPopup）
    public static int colorSaturation = 128;
    // JPEG质量
    public static int jpegQuality = 128;
    // 编码质量
    public static int streamQuality = 128;
    // 曝光/对比度每次调整的步长
    public static int adjustStep = 5;
    // wifi密码
    public static String wifiPasswordValue = ""; // WiFi密码
    // 协议
    public static ProtocolEnum protocol = ProtocolEnum.FEI_SHA;

    /**
     * Three-state flag: null means unset, and isForce() treats null the same as false.
     */
    public static Boolean forceFlag = null;
    // 飞控版本构建时间 (FEI_SHA 5004)
    public static String buildTime;

    // 是否正在录制
    public static boolean recording = false; // 是否正在录制
    // 帧计数
    public static int frameCount = 0; // 帧计数

    // 应用单例实例，用于全局访问
    public static MainApplication instance2;
    // 获取应用单例实例的静态方法
    public static MainApplication getInstance2() {
        // Returns null until onCreate has assigned instance2, which it does before any other
        // startup step.
        return instance2;
    }

    // 用户身份（反馈时填写的邮箱），用作客服系统的身份
    private static String userIdentity;

    /**
     * userIdentity is static, so the value set through setUserIdentity is shared across the
     * process and is not persisted by this class.
     */
    public static String getUserIdentity() {
        return userIdentity;
    }

    public static void setUserIdentity(String identity) {
        userIdentity = identity;
    }

    /** FEI_SHA gimbal angle, 0 to 90: the control frame carries it as its camera angle. */
    public static void sendPtzAngle(int angle) {
        // Nothing is sent here; the angle only changes a static field of ControlDataThread and
        // reaches the drone with the next control frame that reads it.
        drone.control.ControlDataThread.camAngle = angle;
    }

    /**
     * 发送开始串流命令
     * 向设备发送一个空的数据包
     */
    public static void sendStartStream() {
        // The packet is empty, and sendCommand copies a packet to the binary log only when its
        // first byte is 0x68, so empty packets like this are never logged.
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    /**
     * 发送停止串流命令
     * 向设备发送一个空的数据包
     */
    public static void sendStopStream() {
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    /**
     * 发送重启命令
     * 向设备发送一个空的数据包
     */
    public static void sendReboot() {
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    /**
     * 发送限高、限距和返航高度设置命令（均为0）
     */
    public static void sendSettings() {
        // Ten bytes: the lead byte 0x68, two header bytes, the converted limit settings from
        // offset 3, and a trailing XOR byte; all three limits are 0 here.
        byte[] data = new byte[10];
        data[0] = 0x68;
        data[1] = 0x1A;
        data[2] = 0x06;
        SJHySettingBean settingBean = new SJHySettingBean();
        settingBean.Limhigh = 0;
        settingBean.Limdistance = 0;
        settingBean.Gohomehigh = 0;
        byte[] settingBytes = LGDataUtils.convertSJHySetInfo(settingBean);
        System.arraycopy(settingBytes, 0, data, 3, settingBytes.length);
        // 校验和：第1到第9字节异或
        data[9] = (byte) (data[2] ^ data[1] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9]);
        // Because the packet starts with 0x68, the sendCommand override also writes it to the
        // binary log.
        getInstance().sendCommand(data);
    }

    /**
     * 发送格式化TF卡命令
     * 向设备发送一个空的数据包
     */
    public static void sendFormatCard() {
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    /**
     * 向设备发送一个空的数据包
     */
    public static void sendBlankCommand() {
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    /**
     * 向设备发送一个空的数据包
     */
    public static void sendStatusQuery() {
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    /**
     * 发送搜索设备命令
     * 根据当前状态通过USB或UDP发送数据包
     */
    public static void sendSearchDevices() {
        byte[] data = new byte[]{};
        // isRecording() picks the transport: USB when it returns true, otherwise UDP to port 8086.
        if (getInstance().isRecording()) {
            // 通过USB发送数据包
            UsbCommands.sendPacket(data);
        } else {
            // 通过UDP发送数据包到8086端口
            getInstance().sendUdpTo("", 8086, data);
        }
    }

    /**
     * Called from onTcpData when a frame takes the SJ branch, at most once every 500 ms and up to
     * 20 times before reconnectCount is reset.
     */
    public static void sendHandshake() {
        // 输出调试日志（当前为空）
        LogHelper.logMessage("");

        // 构造握手命令：0x5A 0x55 02 04 01 07 + 校验和
        byte[] data = new byte[7];
        data[0] = (byte) 0x5A;
        data[1] = (byte) 0x55;
        data[2] = 0x02;
        data[3] = 0x04;
        data[4] = (byte) 0x01;
        data[5] = (byte) 0x07;
        byte checksum = 0x00;
        // Worked checksum: 0x02 ^ 0x04 = 0x06, ^ 0x01 = 0x07, ^ 0x07 = 0x00; data[6] is still 0
        // when the loop reaches it, so it adds nothing and the frame ends in 0x00.
        for (int i = 2; i < 7; i++) {
            checksum ^= data[i];    // 累加 XOR 计算校验和
        }
        data[6] = checksum;    // 将校验和附加到数据包末尾
        getInstance().sendCommand(data);      // 发送握手命令到设备
    }

    /**
     * 发送时间同步命令
     * 向设备发送一个空的数据包
     */
    public static void sendTimeSync() {
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    /**
     * 检查是否强制启用
     * @return 如果forceFlag不为null且为true，则返回true，否则返回false
     */
    public static boolean isForce() {
        // 检查forceFlag是否为null且其值为true
        return forceFlag != null && forceFlag;
    }

    /**
     * 发送录制开始命令
     * 向设备发送一个空的数据包
     */
    public static void sendRecordStart() {
        // 构造录制开始命令数据包
        byte[] data = new byte[]{};
        // 发送命令到设备
        getInstance().sendCommand(data);
    }

    /**
     * 重置比特率到默认值
     * 发送命令并将质量参数恢复为默认值
     */
    public static void resetBitrate() {
        // The empty command goes out before the fields are reset, so nothing sent here carries the
        // quality values; sendQualityPair is the method that reads and sends them.
        getInstance().sendCommand(new byte[]{});
        // 重置串流质量参数到默认值128
        streamQuality = 128;
        // 重置JPEG质量参数到默认值128
        jpegQuality = 128;
    }

    /**
     * 发送质量调整命令
     * 该方法根据当前连接协议类型构造不同的质量调整命令包，并通过TCP发送到设备
     *
     * @param quality 要设置的质量值
     */
    public static void sendQuality(int quality) {
        // The layout depends on protocol, which onTcpData sets from the frames it receives; until
        // a frame arrives the field keeps its FEI_SHA default, so the 0x5A 0x55 layout is used.
        byte[] packet;
        // 根据当前协议类型构造不同的质量调整数据包
        if (protocol == ProtocolEnum.HACK_FLY) {
            // HACK_FLY协议的质量调整命令格式
            packet = new byte[5];
            packet[0] = 0x68;  // 命令类型标识符
            packet[1] = 0x07;
            packet[2] = 0x01;
            packet[3] = (byte) quality;  // 质量参数值
            // Example: quality 100 (0x64) gives 0x64 ^ 0x01 = 0x65, then ^ 0x07 = 0x62. The 0x68
            // lead byte is outside the checksum, and because of that lead byte the sendTcpCommand
            // override logs this packet.
            packet[4] = (byte) (packet[3] ^ packet[2] ^ packet[1]);  // 校验和
        } else {
            // 默认协议的质量调整命令格式
            packet = new byte[6];
            packet[0] = (byte) 0x5A;  // 帧头第一字节
            packet[1] = (byte) 0x55;  // 帧头第二字节
            packet[2] = 0x02;
            packet[3] = 0x0E;  // 命令类型
            packet[4] = (byte) quality;  // 质量参数值
            // Example: quality 100 gives 0x64 ^ 0x0E = 0x6A, then ^ 0x02 = 0x68; the 0x5A 0x55
            // header is outside the checksum. The byte cast keeps only the low 8 bits, so 300
            // would go out as 0x2C.
            packet[5] = (byte) (packet[4] ^ packet[3] ^ packet[2]);  // 校验和
        }
        // 通过TCP发送命令到设备
        getInstance().sendTcpCommand(packet);
    }

    /**
     * 发送静音指令
     * 该方法构造并发送一个静音控制指令到设备
     *
     * @param mute 静音标志，true表示静音，false表示取消静音
     */
    public static void sendMute(boolean mute) {
        // 构造静音指令数据包
        byte[] dataPacket = new byte[]{};
        // 将指令发送到设备
        getInstance().sendCommand(dataPacket);
    }

    public static void sendQualityPair() {
        // Uses the same FF 53 54 header that incoming event frames carry. Both quality fields are
        // cast to byte, so the default 128 goes out as 0x80 and values above 255 wrap.
        byte[] data = new byte[]{
                (byte) 0xFF,
                (byte) 0x53,
                (byte) 0x54,
                0x10,
                (byte) jpegQuality,
                (byte) streamQuality
        };
        getInstance().sendCommand(data);
    }

    public static void sendPowerMode(int mode) {
        byte[] command = new byte[]{};
        getInstance().sendCommand(command);
        Logger.logValue("", mode);
    }

    public static void sendExposure(int value) {
        byte[] command = new byte[]{};
        getInstance().sendCommand(command);
    }

    public static void sendBrightness(int value) {
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    public static void sendWhiteBalance() {
        byte[] data = new byte[]{};
        getInstance().sendCommand(data);
    }

    public static void sendFlip() {
        byte[] command = new byte[]{};
        getInstance().sendCommand(command);
    }

    @Override
    protected void onRelease() {
        // The binary log is closed before the base class releases its own resources.
        BinaryLogger.closeLog();
        super.onRelease();
    }

    @Override
    public void onTcpData(byte[] data) {
        // The base class sees every frame first. The branches below then choose a protocol from
        // the frame's first bytes, and only the first branch that matches runs.
        super.onTcpData(data);
        String hexString = ByteConverter.toHexString(data);
        if (hexString.startsWith("")) {
            // protocol is static and read by sendQuality, so later quality commands use the layout
            // of whichever branch the latest frame matched.
            protocol = ProtocolEnum.SJ;
            // 检查是否需要再次发送握手
            if (reconnectCount < 20 && ByteConverter.isValid(uavModel)) {
                long currentTime = System.currentTimeMillis();
                // 检查距离上次发送指令的时间间隔
                if (currentTime - lastSendTime > 500) {  // 500毫秒间隔
                    sendHandshake();
                    lastSendTime = currentTime;
                    reconnectCount++;
                }
            }
            // A frame led by 0x5A 0x5F with 0x09 in its fourth byte is checked and dispatched
            // whole, before the text split below handles the same buffer.
            if (data.length > 3 && data[0] == (byte) 0x5A && data[1] == (byte) 0x5F){
                if (data[3] == (byte) 0x09){
                    boolean check = FrameParser.verifyXorChecksumFromSecond(data);
                    if (check) {
                        // 分发控制包信息
                        FrameParser.dispatchSettingPacket(deviceCallback, data);
                    }
                }
            }
            String s = hexString.substring(hexString.indexOf(""));
            s = s.substring(4);
            String[] result = s.split("");
            // The try wraps the whole loop, so one bad chunk ends processing of every later chunk
            // in this frame. A non-hex length or a chunk shorter than six characters throws this
            // way.
            try {
                for (String setting : result) {
                    setting = "" + setting;

                    // 获取数据包的长度（第3字节的16进制表示）
                    int length = Integer.parseInt(setting.substring(4, 6), 16) * 2 + 8; // 包头的4个字节 + 实际数据长度

                    String executeString;
                    // The length byte counts payload bytes, and each byte takes two hex
                    // characters, plus eight characters for the four header bytes. Example: a
                    // length byte of 06 gives 6 * 2 + 8 = 20 characters, a 10-byte packet.
                    if (setting.length() >= length) { // 如果当前字符串足够长，形成完整数据包
                        // 提取完整数据包
                        String completePacket = setting.substring(0, length);

                        byte[] PackBytes = ByteConverter.hexToBytes(completePacket);

                        // A packet that fails the XOR check is skipped by continue, so it is
                        // neither dispatched nor logged.
                        boolean stateBool = FrameParser.verifyXorChecksumFromSecond(PackBytes);
                        if (stateBool){
                            // 分发控制包信息
                            FrameParser.dispatchSettingPacket(deviceCallback, PackBytes);
                            executeString = "" + ByteConverter.toHexString(data);
                        }else{
                            continue;
                        }
                    } else {
                        // 如果当前字符串长度不足，说明数据包不完整
                        executeString = "" + setting + "" + hexString;
                    }
                    // A complete packet is logged with the whole frame's hex, an incomplete one
                    // with its chunk and the frame's hex. No partial chunk is kept for the next
                    // frame.
                    LogHelper.logMessage(executeString);
                }
            } catch (Exception e) {
                e.printStackTrace(); // 输出异常信息到控制台，便于调试
            }

        } else if (data[0] == (byte) 0x58 && data.length >= 5) {
            // Every 0x58 frame is written to the binary log before parsing, alongside the 0x68
            // commands logged on the way out.
            BinaryLogger.writeLogRecord(data);
            protocol = ProtocolEnum.HACK_FLY;
            // Allows up to 8 bursts of settings plus the secondary command per connection, at
            // least 500 ms apart, counted in the same reconnectCount as the SJ branch.
            if (reconnectCount < 8) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastSendTime > 500) {
                    sendSettings();
                    CommandResender.sendSecondaryCommand();
                    lastSendTime = currentTime;
                    reconnectCount++;
                }
            }
            // 处理0x58数据包的循环
            byte[] remainingData = data;
            // Each pass takes one packet off the front of the buffer. Its total size is the parsed
            // length byte at index 2 plus 4 header bytes. Example: 20 bytes whose first packet
            // totals 12 leave 8 bytes, which are copied to a new array and parsed next if they
            // start with 0x58.
            do {
                // 解析数据包长度
                int dataLength = ByteConverter.parseLength(remainingData[2]) + 4; // 包头4字节 + 包体长度
                // 检查长度是否有效以及数据是否足够
                if (dataLength < 4 || remainingData.length < dataLength) {
                    // A negative parsed length or a truncated packet ends the loop. The leftover
                    // bytes are dropped, not kept for the next call.
                    break;
                }
                // 提取完整的数据包
                byte[] packet = new byte[dataLength];
                System.arraycopy(remainingData, 0, packet, 0, dataLength);

                // 验证数据包校验和
                if (FrameParser.verifyXorChecksum(packet)) {
                    FrameParser.dispatchControlPacket(deviceCallback, packet);
                } else {
                    // A packet that fails verifyXorChecksum is logged as hex and not dispatched.
                    LogHelper.logMessage("" + ByteConverter.toHexString(packet));
                }
                // 检查是否还有剩余数据
                int remainingLength = remainingData.length - dataLength;
                // Fewer than 5 remaining bytes cannot pass the loop condition, so they are
                // discarded here.
                if (remainingLength < 5) {
                    break;
                }
                // 提取剩余数据
                byte[] newRemainingData = new byte[remainingLength];
                System.arraycopy(remainingData, dataLength, newRemainingData, 0, remainingLength);
                remainingData = newRemainingData;
            } while (remainingData[0] == (byte) 0x58 &&
                    remainingData.length >= 5);
        } else if (data.length >= 7 && data[0] == (byte) 0xA5) {
            // FEI_SHA frames carry their total length in byte 1 and must end in 0x5A to be
            // dispatched.
            protocol = ProtocolEnum.FEI_SHA;
            // 处理状态数据包的循环
            byte[] remainingData = data;
            int packetLength;
            do {
                // 计算数据包长度
                packetLength = remainingData[1] & 0xFF;
                // The & 0xFF gives a length from 0 to 255. A zero length stops the loop before
                // packet[packetLength - 1] would be read.
                if (packetLength < 1) {
                    break;
                }
                byte[] packet = new byte[packetLength];
                // This log call runs before the size check, so truncated frames are logged too.
                Logger.logPacket("", remainingData.length, packetLength, ByteConverter.computeChecksum(remainingData));
                // 检查数据是否足够
                if (remainingData.length < packetLength) {
                    break;
                }
                // 提取完整的状态包
                System.arraycopy(remainingData, 0, packet, 0, packetLength);

                // 验证包尾并分发状态数据包
                if (packet[packetLength - 1] == (byte) 0x5A) {
                    // A packet whose last byte is not 0x5A is dropped without logging, but parsing
                    // continues with the bytes after it.
                    FrameParser.dispatchStatusPacket(deviceCallback, packet);
                }
                // 检查是否还有剩余数据
                int remainingLength = remainingData.length - packetLength;
                // Parsing continues only if at least 7 bytes follow this packet. Example: a
                // 30-byte buffer with packetLength 20 leaves 10 bytes, so a second pass runs; with
                // packetLength 25 only 5 bytes remain and parsing stops.
                if (remainingData.length < packetLength + 7) {
                    break;
                }
                // 提取剩余数据
                byte[] newRemainingData = new byte[remainingLength];
                System.arraycopy(remainingData, packetLength, newRemainingData, 0, remainingLength);
                remainingData = newRemainingData;
            } while (remainingData[0] == (byte) 0xA5 &&
                    remainingData.length >= 7);
            return;
        }else if (data.length >= 5) {
            // 处理事件控制指令
            if (data[0] == (byte)0xFF && data[1] == (byte)0x53 && data[2] == (byte)0x54) {
                // 分发事件控制包数据
                FrameParser.dispatchEventPacket(deviceCallback, data);
            }
        }
    }

    @Override
    public void onUdpData(byte[] data) {
        // Unlike onTcpData, the two checks here are independent, so a frame that passes the sensor
        // check is also tested for the FF 53 54 event header.
        super.onUdpData(data);
        // 检查传感器数据包
        if (SensorDispatcher.isSensorFrame(data)) {
            SensorDispatcher.dispatch(data);
        }
        // 处理事件控制指令
        if (data.length >= 5) {
            if (data[0] == (byte)0xFF && data[1] == (byte)0x53 && data[2] == (byte)0x54) {
                // 分发事件控制包数据
                FrameParser.dispatchEventPacket(deviceCallback, data);
            }
        }
    }

    // 根据设备类型和TF卡分辨率配置帧计时参数
    @Override
    public void applyBufferParams() {
        // The base values are set first. Each branch below may overwrite FrameTiming.bufferFrames
        // and frameIntervalUs, and the last branch only logs them.
        super.applyBufferParams();
        if (connected && (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280)){
            // TF resolution 1 gives 4 buffered frames at 40 000 µs (25 fps), and resolution 3
            // gives 2 frames at 66 666 µs (about 15 fps). Any other value logs and returns with
            // the timing unchanged.
            int n = SettingsStore.getInstance().getTfResolution();
            int startVal;
            long timeUs;
            if (n == 1){
                startVal = 4;
                timeUs = 1000 * 40;
                if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
                    // 不同固件版本
                    if (((isForce()) && (PlayInfo.firmwareVer.compareTo("") < 0))
                            || ((!isForce()) && (PlayInfo.firmwareVer.compareTo("") < 0))) {
                        // This applies only to resolution 1: when the firmware comparison holds,
                        // the interval becomes 42 426 µs, about 23.6 fps.
                        timeUs = 42426;
                    }
                }
            }else if (n == 3) {
                startVal = 2;
                timeUs = 66666;
            }else {
                LogHelper.logMessage(String.format("", FrameTiming.bufferFrames, FrameTiming.frameIntervalUs));
                return;
            }
            FrameTiming.bufferFrames = startVal;
            FrameTiming.frameIntervalUs = timeUs;
            LogHelper.logMessage(String.format("", FrameTiming.bufferFrames, FrameTiming.frameIntervalUs));
        }else if (connected && (PlayInfo.deviceId == 52)){
            // 根据TF卡分辨率配置
            int a = SettingsStore.getInstance().getTfResolution();
            // For device id 52, resolution 3 gives 2 frames at 50 000 µs (20 fps), and resolution
            // 1 gives 4 frames at 1000000 / 30 = 33 333 µs after integer division. Any other
            // resolution keeps the base values.
            if (a == 3) {
                FrameTiming.bufferFrames = 2;
                FrameTiming.frameIntervalUs = 1000 * 50;
            } else if (a == 1) {
                FrameTiming.bufferFrames = 4;
                FrameTiming.frameIntervalUs = 1000000 / 30;
            }
            LogHelper.logMessage(String.format("", FrameTiming.bufferFrames, FrameTiming.frameIntervalUs));
        }else if ((PlayInfo.isHisi()) || (PlayInfo.deviceId == 97)){
            FrameTiming.bufferFrames = 5;
            FrameTiming.frameIntervalUs = 1000000 / 30;
            LogHelper.logMessage(String.format("", FrameTiming.bufferFrames, FrameTiming.frameIntervalUs));
        }else {
            LogHelper.logMessage(String.format("", FrameTiming.bufferFrames, FrameTiming.frameIntervalUs));
        }
    }

    /**
     * 是否启用日志
     * @return 始终为false
     */
    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public void sendTcpCommand(byte[] command)
    {
        super.sendTcpCommand(command);
        // The super call runs first. Only non-empty commands led by 0x68 are copied to the binary
        // log, so empty packets and 0x5A-led frames are not recorded.
        if (command != null && command.length > 0 && command[0] == ((byte)0x68)) {
            BinaryLogger.writeLogRecord(command);
        }
    }

    @Override
    public void sendCommand(byte[] command)
    {
        super.sendCommand(command);
        // Same rule as sendTcpCommand; sendSettings' 0x68 packet is logged through this path.
        if (command != null && command.length > 0 && command[0] == ((byte)0x68)) {
            BinaryLogger.writeLogRecord(command);
        }
    }

    /**
     * Filled from UserDataStore.loadSavedUser() during onCreate.
     */
    private UserBean userBean;
    /**
     * Counts handshake or settings resends since the link was last found down; the SJ branch stops
     * at 20 and the HACK_FLY branch at 8.
     */
    private int reconnectCount = 0;
    /**
     * Time in milliseconds of the last resend; both branches wait more than 500 ms after it.
     */
    private long lastSendTime = 0;
    @Override
    public boolean isDeviceConnected() {
        // A disconnected result resets reconnectCount, so the resend bursts in onTcpData can run
        // again after the next connection. The base method is then called a second time to get the
        // return value.
        if (!super.isDeviceConnected())
        {
            reconnectCount = 0;
        }
        return super.isDeviceConnected();
    }

    /**
     * 应用启动入口方法
     * 该方法在应用程序启动时被调用，负责初始化各种必要的组件和配置
     */
    @Override
    public void onCreate() {
        // 设置应用程序实例引用
        instance2 = this;
        // 配置应用信息常量
        ConfigureInfo.LOG_SHOW_DELETE_ALL = false;
        // These ConfigureInfo flags are set before super.onCreate() runs; the binary log is opened
        // only after it, with logDate.
        ConfigureInfo.LOG_SHOW_PASSWORD = true;
        ConfigureInfo.USB_TRANSPORT = true;
        // 调用父类的onCreate方法
        super.onCreate();
        // 飞控二进制日志（0x68 命令与 0x58 回传），与文本日志同名
        BinaryLogger.openLog(logDate);
        // 初始化应用工具类
        AppUtils.init(this);
        // 根据调试模式设置日志标签
        Logger.setTag(AppUtils.isDebuggable());
        // 初始化音乐文件管理器
        MusicFiles.init(this);
        // 初始化快手登录
        KuaishouLogin.getInstance().init(this);
        // 初始化客服系统（反馈与工单）
        Support.INSTANCE.init();

        // 设置图片保存方式
        ConfigureInfo.IMAGE_SAVE_TYPE = PhotoRenderer.CaptureMode.LOCAL_REMOTE;
        // 从设置存储中读取相机模式
        cameraMode = SettingsStore.getInstance().getDroneType();
        // 创建用户存储实例并加载保存的用户信息
        UserDataStore userDataStore = new UserDataStore();
        // Loads the saved user once at startup into userBean.
        userBean = userDataStore.loadSavedUser();
        // 获取并设置系统语言
        String userLanguage = getResources().getConfiguration().locale.getLanguage();
        // language holds only the language code of the current configuration's locale, such as
        // "en" or "zh", and is read once at startup.
        language = userLanguage;
    }
}
