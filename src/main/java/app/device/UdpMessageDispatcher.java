/*
 * Decodes small notification packets from the device and turns them into numeric event codes on a
 * FrameListener, EventBus NotifyEvents, and updates to the shared SD card and stream fields in
 * DeviceApplication and PlayInfo. handleUdpNotification and handleSdCardNotification test each
 * packet against ASCII prefixes first and then, in the SD card path, against the CountrySync
 * packet kinds, acting on the first match only. dispatchData routes payloads by a caller-supplied
 * head code to the stream size fields, PhotoClient, the frame listener or the album listeners
 * registered by tag. The one shared instance keeps the recording flag and the last photo packet
 * across calls.
 */
package app.device;

import com.valdelix.baselibrary.model.AlbumTag;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.model.PlayInfo;

import java.util.concurrent.ConcurrentHashMap;

import callbacks.AlbumItemListener;
import callbacks.FrameListener;

import app.core.DeviceApplication;
import app.log.ByteConverter;
import app.log.Logger;
import app.photo.PhotoClient;

import org.greenrobot.eventbus.EventBus;

import media.CountrySync;

import logging.AppLogger;

import remote.api.RemoteApi;

public class UdpMessageDispatcher {
    private static volatile UdpMessageDispatcher instance;
    /**
     * Survives between packets so a recording start or stop event fires once per change, not once
     * per packet.
     */
    private boolean isTaking = false;  //录像传输中的标记
    /**
     * Last photo status packet as a string, compared with the next one to suppress repeats; until
     * the first such packet it holds a fixed seed value.
     */
    private String preFlyData = "XXXX";


    /**
     * One album listener per tag; ConcurrentHashMap lets listeners be added or removed while
     * dispatchData iterates, and it rejects a null tag or listener with a NullPointerException.
     */
    private final ConcurrentHashMap<AlbumTag, AlbumItemListener> listeners = new ConcurrentHashMap<>();


    public static UdpMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (UdpMessageDispatcher.class) {
                if (instance == null) {
                    instance = new UdpMessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 注册消息监听
     */
    public void registerListener(final AlbumTag tag, AlbumItemListener listener) {
        // Registering a second listener for the same tag replaces the first.
        listeners.put(tag, listener);
    }

    /**
     * UDP通讯之 返回data数据
     */
    public void handleUdpNotification(byte[] data, FrameListener listener) {
        // A null array, a failing listener or a converter error is caught below, logged and
        // recorded, so the caller never sees an exception from this method.
        try {
            // >>>>>>>>>>>>>>>>>>>>>>>> "phot" >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
            if (data.length >= 5
                    && data[0] == 'p' && data[1] == 'h'
                    && data[2] == 'o' && data[3] == 't') {

                // Byte 4 chooses the behaviour: 'o' reports code 2008 on every packet, '1' or '2'
                // only when the packet differs from the previous one, and any other value reports
                // nothing.
                if (data[4] == 'o') {
                    if (listener != null) {
                        listener.onFrame(2008, null);
                    }
                } else if (data[4] == '1' || data[4] == '2') {
                    // The local name shadows the field, hence this.preFlyData for the stored copy.
                    // Example: two identical '1' packets in a row give one 2008, and a following
                    // '2' packet gives another.
                    String preFlyData = ByteConverter.bytesToString(data);
                    if (!preFlyData.equals(this.preFlyData) && listener != null) {
                        listener.onFrame(2008, null);
                    }
                    this.preFlyData = preFlyData;
                }
            }

            // >>>>>>>>>>>>>>>>>>>>>>>>>> recording >>>>>>>>>>>>>>>>>>>>>>>>>>>
            else if (data.length >= 3 && data[0] == 'r'
                    && data[1] == 'e' && data[2] == 'c') {
                // Example: rec, rec, sto, sto reports 2010 once and 2011 once, because each branch
                // fires only when it flips isTaking.
                if (!isTaking) {
                    if (listener != null) {
                        listener.onFrame(2010, null);
                    }
                    isTaking = true;
                }
            }
            // >>>>>>>>>>>>>>>>>>>>>>>>> stop record >>>>>>>>>>>>>>>>>>>>>>>>>>>
            else if (data.length >= 3 && data[0] == 's'
                    && data[1] == 't' && data[2] == 'o') {
                if (isTaking) {
                    if (listener != null) {
                        listener.onFrame(2011, null);
                    }
                    isTaking = false;
                }
            }
        } catch (Exception e) {
            Logger.e("processUdpNotification Exception : " + e.getMessage());
            AppLogger.getInstance().recordException(e);
        }

    }

    /**
     * UDP通讯之 SD卡数据
     */
    public void handleSdCardNotification(byte[] data, FrameListener listener) {
        // Checks run in order and only the first matching branch acts, so a packet starting with
        // "phot" or "reco" never reaches the CountrySync tests. Exceptions, including an index
        // past the end of a short packet, are caught, logged and recorded.
        try {

            // >>>>>>>>>>>>>>>>>>>>>>>> "phot" >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
            if (data.length >= 5
                    && data[0] == 'p' && data[1] == 'h'
                    && data[2] == 'o' && data[3] == 't') {

                // Unlike handleUdpNotification, any byte after "phot" reports 2008, with no repeat
                // check.
                if (listener != null) {
                    listener.onFrame(2008, null);
                }
            }
            // >>>>>>>>>>>>>>>>>>>>>>>>>> "reco" >>>>>>>>>>>>>>>>>>>>>>>>>>>
            else if (data.length >= 5
                    && data[0] == 'r' && data[1] == 'e'
                    && data[2] == 'c' && data[3] == 'o') {

                if (listener != null) {
                    listener.onFrame(2009, null);
                }
            }

            else if (CountrySync.isStatusPacket(data)) {
                // >>>>>>>>>>>>>>>>>>>>>>>>>> no sd card >>>>>>>>>>>>>>>>>>>>>>>>>>>
                if (data[3] == 0x00
                        && data[4] == 0x01
                        && data[5] == 0x00) {
                    // In a status packet, byte 4 = 0x01 gives card state by byte 5 and byte 4 =
                    // 0x02 gives a format outcome. This first case, no card, zeroes both counters
                    // so earlier sizes are not kept.
                    DeviceApplication.legacyCounterB = 0L;
                    DeviceApplication.legacyCounterA = 0L;
                    if (listener != null) {
                        listener.onFrame(2019, null);
                    }
                    // Each state is reported twice: as a code to the listener and as a NotifyEvent
                    // on the default EventBus.
                    EventBus.getDefault().post(NotifyEvent.SD_NO_CARD);
                }
                // >>>>>>>>>>>>>>>>>>>>>>>>>> need format >>>>>>>>>>>>>>>>>>>>>>>>>>>
                else if (data[3] == 0x00
                        && data[4] == 0x01
                        && (data[5] == 0x01 || data[5] == 0x02)) {
                    if (listener != null) {
                        listener.onFrame(2024, null);
                    }
                    EventBus.getDefault().post(NotifyEvent.SD_NEED_FORMAT);
                }
                // >>>>>>>>>>>>>>>>>>>>>>>>>> sd card info >>>>>>>>>>>>>>>>>>>>>>>>>>
                else if (data[3] == 0x00
                        && data[4] == 0x01
                        && data[5] == 0x03) {
                    // Card info: bytes 6–8 and 9–11 are three-byte values, each widened to four
                    // bytes with a zero high byte before conversion; the first goes into
                    // legacyCounterB and the second into legacyCounterA.
                    byte[] counterA = new byte[4];
                    byte[] counterB = new byte[4];

                    // Each length check guards its own bytes; a packet shorter than 9 or 12 bytes
                    // leaves that counter at its previous value.
                    if (data.length >= 9) {
                        counterA[0] = 0x00;
                        counterA[1] = data[6];
                        counterA[2] = data[7];
                        counterA[3] = data[8];
                        DeviceApplication.legacyCounterB = ByteConverter.bytesToInt(counterA);
                    }

                    if (data.length >= 12) {
                        counterB[0] = 0x00;
                        counterB[1] = data[9];
                        counterB[2] = data[10];
                        counterB[3] = data[11];
                        DeviceApplication.legacyCounterA = ByteConverter.bytesToInt(counterB);
                    }

                    // When both counters are zero PlayInfo keeps its previous sizes. Otherwise
                    // each is divided by 1024: legacyCounterB, held in the variable named percent,
                    // becomes sdRemainSpace and legacyCounterA becomes sdTotalSpace; 2048 gives
                    // 2.0.
                    if (DeviceApplication.legacyCounterB != 0 || DeviceApplication.legacyCounterA != 0) {
                        double percent = ((double) DeviceApplication.legacyCounterB) / 1024;
                        double total = ((double) DeviceApplication.legacyCounterA) / 1024;

                        PlayInfo.sdRemainSpace = percent;
                        PlayInfo.sdTotalSpace = total;
                    }

                    // Code 2018 and SD_HAS_CARD_INFO are sent even when both counters were zero.
                    if (listener != null) {
                        listener.onFrame(2018, null);
                    }
                    EventBus.getDefault().post(NotifyEvent.SD_HAS_CARD_INFO);
                }
                // >>>>>>>>>>>>>>>>>>>>>>>>>> need plug >>>>>>>>>>>>>>>>>>>>>>>>>>
                else if (data[3] == 0x00
                        && data[4] == 0x01
                        && data[5] == 0x04) {
                    // Same counter reset as the no-card case.
                    DeviceApplication.legacyCounterB = 0L;
                    DeviceApplication.legacyCounterA = 0L;
                    if (listener != null) {
                        listener.onFrame(2023, null);
                    }
                    EventBus.getDefault().post(NotifyEvent.SD_NEED_PLUG);
                }
                // >>>>>>>>>>>>>>>>>>>>>>>>>> format begin >>>>>>>>>>>>>>>>>>>>>>>>>>
                else if (data[3] == 0x00
                        && data[4] == 0x02
                        && data[5] == 0x00) {
                    // Format outcomes under byte 4 = 0x02: byte 5 = 0x00 is begin (2020), 0x01
                    // failed (2022), 0x02 success (2021); other values are ignored.
                    if (listener != null) {
                        listener.onFrame(2020, null);
                    }
                    EventBus.getDefault().post(NotifyEvent.SD_FORMAT_BEGIN);
                }
                // >>>>>>>>>>>>>>>>>>>>>>>>>> format failed >>>>>>>>>>>>>>>>>>>>>>>>>>
                else if (data[3] == 0x00
                        && data[4] == 0x02
                        && data[5] == 0x01) {
                    if (listener != null) {
                        listener.onFrame(2022, null);
                    }
                    EventBus.getDefault().post(NotifyEvent.SD_FORMAT_FAIL);
                }
                // >>>>>>>>>>>>>>>>>>>>>>>>>> format success >>>>>>>>>>>>>>>>>>>>>>>>>>
                else if (data[3] == 0x00
                        && data[4] == 0x02
                        && data[5] == 0x02) {
                    if (listener != null) {
                        listener.onFrame(2021, null);
                    }
                    EventBus.getDefault().post(NotifyEvent.SD_FORMAT_SUCCESS);
                }

            }

            else if (CountrySync.isParamPacket(data)) {
                // Parameter packets pass the raw packet along. The (byte) casts matter: Java bytes
                // are signed, so data[4] holds 0xA0 as -96 and would never equal the int 160
                // without the cast.
                if (data[4] == (byte) 0xA0) {
                    if (listener != null) {
                        listener.onFrame(2301, data);
                    }
                } else if (data[4] == (byte) 0xA1) {
                    if (listener != null) {
                        listener.onFrame(2302, data);
                    }
                } else if (data[4] == (byte) 0xA2) {
                    if (listener != null) {
                        listener.onFrame(2303, data);
                    }
                }
            }

            else if (CountrySync.isCommandPacket(data)) {
                // Converted to 0–255 so it can be compared with hex head codes. Every command
                // packet goes to RemoteApi first, before the SD card handling below.
                int headCode = ByteConverter.toUnsignedInt(data[4]);
                RemoteApi.getInstance().onResponse(headCode, data);

                if (headCode == 0x2E) {
                    // >>>>>>>>>>>>>>>>>>> sd card info <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
                    if (ByteConverter.toUnsignedInt(data[5]) == 0) {
                        // Head code 0x2E with byte 5 = 0 is card info: two eight-byte values,
                        // bytes 6–13 into legacyCounterA and bytes 14–21 into legacyCounterB; a
                        // shorter packet leaves that counter unchanged.
                        if (data.length >= 14) {
                            byte[] a = new byte[]{data[6],
                                    data[7], data[8], data[9],
                                    data[10], data[11], data[12], data[13]};
                            DeviceApplication.legacyCounterA = ByteConverter.bytesToLong(a);
                        }
                        if (data.length >= 22) {
                            byte[] b = new byte[]{data[14],
                                    data[15], data[16], data[17],
                                    data[18], data[19], data[20], data[21]};
                            DeviceApplication.legacyCounterB = ByteConverter.bytesToLong(b);
                        }
                        if (DeviceApplication.legacyCounterB != 0 || DeviceApplication.legacyCounterA != 0) {
                            // Here the divisor is 1024 cubed rather than 1024 as in the status
                            // path: 34359738368 gives 32.0.
                            double percent = ((double) DeviceApplication.legacyCounterB) / 1024 / 1024 / 1024;
                            double total = ((double) DeviceApplication.legacyCounterA) / 1024 / 1024 / 1024;

                            PlayInfo.sdRemainSpace = percent;
                            PlayInfo.sdTotalSpace = total;

                        }
                        if (listener != null) {
                            listener.onFrame(2018, null);
                        }
                        EventBus.getDefault().post(NotifyEvent.SD_HAS_CARD_INFO);
                    }
                    // >>>>>>>>>>>>>>>>>>> no sd card <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
                    else if (ByteConverter.toUnsignedInt(data[5]) == 1) {
                        // Byte 5 = 1 is no card and 2 is need format; both zero the counters, and
                        // other byte 5 values do nothing.
                        DeviceApplication.legacyCounterB = 0L;
                        DeviceApplication.legacyCounterA = 0L;
                        if (listener != null) {
                            listener.onFrame(2019, null);
                        }
                        EventBus.getDefault().post(NotifyEvent.SD_NO_CARD);
                    }
                    // >>>>>>>>>>>>>>>>>>> need format <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
                    else if (ByteConverter.toUnsignedInt(data[5]) == 2) {
                        DeviceApplication.legacyCounterB = 0L;
                        DeviceApplication.legacyCounterA = 0L;
                        if (listener != null) {
                            listener.onFrame(2024, null);
                        }
                        EventBus.getDefault().post(NotifyEvent.SD_NEED_FORMAT);
                    }
                }
                // >>>>>>>>>>>>>>>>>>>> format card success <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
                else if (headCode == 0x11) {
                    // Head code 0x11 reports format success; other head codes get no local
                    // handling beyond RemoteApi.
                    if (listener != null) {
                        listener.onFrame(2021, null);
                    }
                    EventBus.getDefault().post(NotifyEvent.SD_FORMAT_SUCCESS);
                }
            }
        } catch (Exception e) {
            Logger.e("processUdpNotification Exception : " + e.getMessage());
            AppLogger.getInstance().recordException(e);
        }
    }


    /**
     * Routes a payload by headCode; unlisted codes are ignored. There is no catch here, so an
     * empty array for code 7 or 9 throws to the caller.
     */
    public void dispatchData(byte[] data, int headCode, FrameListener listener) {
        switch (headCode) {
            //  设置视频宽度
            case 7:
                // Only the first byte is used, read unsigned, so the value is 0–255; 0xF0 gives
                // 240.
                DeviceApplication.streamWidth = ByteConverter.toUnsignedInt(data[0]);
                break;
            //  设置视频高度
            case 9:
                DeviceApplication.streamHeight = ByteConverter.toUnsignedInt(data[0]);
                break;
            case 4:
                PhotoClient.getInstance().sendBytes(data);
                break;

            case 17:
                if (listener != null) {
                    listener.onFrame(2028, data);
                }
                break;

            //  图片
            case 11:
            case 12:
                // Every registered listener gets each photo item whatever its own tag;
                // AlbumTag.PHOTO and the head code tell it what arrived.
                for (AlbumItemListener l : listeners.values()) {
                    l.onAlbumItem(AlbumTag.PHOTO, data, headCode);
                }
                break;
            //  录像
            case 14:
            case 15:
                // Same fan-out for video items, codes 14 and 15.
                for (AlbumItemListener l : listeners.values()) {
                    l.onAlbumItem(AlbumTag.VIDEO, data, headCode);
                }
                break;
        }
    }

    /**
     * 解注册消息
     */
    public void unregisterListener(final AlbumTag tag) {
        // Removing a tag that was never registered does nothing.
        listeners.remove(tag);
    }

}
