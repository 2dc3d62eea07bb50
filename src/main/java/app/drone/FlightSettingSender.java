/*
 * Builds the flight-limit setting frame and sends it over TCP. The frame carries the altitude
 * limit, distance limit, return altitude, novice mode and featureFlag. sendInitSettings sends one
 * frame built from SettingsStore. startSending starts SettingSendThread, which resends the latest
 * values up to five times, and finishSending stops it and saves the values. The layout is chosen
 * by MainApplication.protocol, then by flight-control type, PlayInfo.isHisi() or cameraMode, and
 * every layout ends with an XOR checksum. Values reach the thread through volatile fields, while
 * sendsLeft and sendThread change only under the object's lock.
 */
package app.drone;

import org.greenrobot.eventbus.EventBus;

import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.view.NoFlyMapView;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.macrochip.mode.Hy1BBean;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.mode.SJHySettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.flight.MainApplication;
import app.log.AppUtils;
import app.log.LogHelper;
import app.log.Logger;

import java.util.Locale;

public class FlightSettingSender {
    private static FlightSettingSender sInstance;

    public static FlightSettingSender getInstance() {
        if (sInstance == null) {
            sInstance = new FlightSettingSender();
        }
        return sInstance;
    }

    public static boolean sendFlag;

    /**
     * Read once when the singleton is built, and written into frames as 1 or 0.
     */
    private final boolean featureFlag = AppUtils.isChinese();

    private SettingsStore settings = SettingsStore.getInstance();

    public void sendInitSettings() {
        boolean novice = settings.isNovice();
        int distance = settings.getDistance();
        int flyAltitude = settings.getFlyAltitude();
        int returnAltitude = settings.getReturnAltitude();
        lastDistance = distance;
        // The no-fly map radius follows the distance but is capped at 300, so a distance of 500
        // gives 300.
        NoFlyMapView.noFlyRadius = Math.min(distance, 300);

        String str = String.format(Locale.ENGLISH,
                "初始化设置 = 协议:%s,型号:%s,参数: distance=%d，flyAltitude=%d，returnAltitude=%d", MainApplication.protocol, MainApplication.cameraMode, distance, flyAltitude, returnAltitude);
        LogHelper.logMessage(str);
        Logger.log(str);

        //发送无人机设置
        byte[] data;
        // Under HACK_FLY this chooses only between the Hisi frame and the other frame. The frame
        // for ConnectionState.isLgFlightControl() is built only in SettingSendThread.
        if (MainApplication.protocol == ProtocolEnum.HACK_FLY) {
            if (PlayInfo.isHisi()) {
                // Hisi frame: 3 header bytes, the payload from convertHy1BSetInfo at index 3, and
                // the XOR of bytes 1 to 12 at index 13. The payload must fit in 10 bytes or
                // arraycopy throws.
                data = new byte[14];
                data[0] = 0x68;
                data[1] = 0x1B;
                data[2] = 0x0A;

                Hy1BBean hy1BBean = new Hy1BBean();
                hy1BBean.UseMagDec = 0;
                hy1BBean.MagDec = 0;
                hy1BBean.Limhigh = (short) flyAltitude;
                hy1BBean.Limdistance = (short) distance;
                hy1BBean.Gohomehigh = (short) returnAltitude;
                hy1BBean.Gohomehigh2 = 0;

                byte[] temp2 = LGDataUtils.convertHy1BSetInfo(hy1BBean);
                System.arraycopy(temp2, 0, data, 3, temp2.length);
                data[13] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12]);
            } else {
                // 10-byte frame with a payload of up to 6 bytes at indexes 3 to 8, and the XOR of
                // bytes 1 to 8 at index 9.
                data = new byte[10];
                data[0] = 0x68;
                data[1] = 0x1A;
                data[2] = 0x06;
                SJHySettingBean hySettingBean = new SJHySettingBean();
                hySettingBean.Limhigh = (short) flyAltitude;
                hySettingBean.Limdistance = (short) distance;
                hySettingBean.Gohomehigh = (short) returnAltitude;
                byte[] temp = LGDataUtils.convertSJHySetInfo(hySettingBean);
                System.arraycopy(temp, 0, data, 3, temp.length);
                data[9] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8]);
            }
        } else {
            // cameraMode 2 carries each value as a 16-bit little-endian pair. Its checksum at
            // index 11 is the XOR of bytes 2 to 10, leaving out the first two bytes.
            if (MainApplication.cameraMode == 2) {
                data = new byte[12];
                data[0] = 0x5A;
                data[1] = (byte) 0x55;
                data[2] = (byte) 0x08;
                data[3] = (byte) 0x08;

                // The short cast keeps the low 16 bits, so values above 32767 wrap.
                byte[] flyAltitudeBytes = UnitAndByteUtils.shortToBytesLittleEndian((short) flyAltitude);
                data[4] = flyAltitudeBytes[0];
                data[5] = flyAltitudeBytes[1];
                byte[] distanceBytes = UnitAndByteUtils.shortToBytesLittleEndian((short) distance);
                data[6] = distanceBytes[0];
                data[7] = distanceBytes[1];
                byte[] returnAltitudeBytes = UnitAndByteUtils.shortToBytesLittleEndian((short) returnAltitude);
                data[8] = returnAltitudeBytes[0];
                data[9] = returnAltitudeBytes[1];
                if (featureFlag) {
                    data[10] = (byte) 0x01;
                } else {
                    data[10] = (byte) 0x00;
                }

                data[11] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^
                        data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);

            } else {
                data = new byte[12];
                data[0] = 0x5A;
                data[1] = (byte) 0x55;
                data[2] = (byte) 0x08;
                data[3] = (byte) 0x06;
                // A single byte keeps only the low 8 bits, so a flyAltitude of 300 sends 44.
                data[4] = (byte) flyAltitude;
                // Distance is sent halved and capped at 250 (0xFA). A distance of 400 gives 200;
                // 600 gives 300, which is cut to 250.
                if (distance / 2 > 250) {
                    data[5] = (byte) 0xFA;
                } else {
                    data[5] = (byte) (distance / 2);
                }
                data[6] = (byte) returnAltitude;
                if (novice) {
                    data[7] = (byte) 0x2F;
                } else {
                    data[7] = (byte) 0x20;
                }
                if (featureFlag) {
                    data[8] = (byte) 0x01;
                } else {
                    data[8] = (byte) 0x00;
                }
                // The full distance is also sent as a 16-bit little-endian pair after the halved
                // byte.
                byte[] dis = UnitAndByteUtils.shortToBytesLittleEndian((short) distance);
                data[9] = dis[0];
                data[10] = dis[1];
                data[11] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^
                        data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);
            }
        }
        // Sent once, with no repeat and no acknowledgement check.
        MainApplication.getInstance2().sendTcpCommand(data);
    }

    /**
     * Starts true, so finishSending called before any startSending returns without saving.
     */
    private volatile boolean stopRequested = true;
    /**
     * Null while no thread runs. It is set in startSending and cleared in nextSend, both under the
     * lock.
     */
    private volatile SettingSendThread sendThread;
    private int lastDistance;
    /**
     * Written by startSending, and read by the thread for each frame and by finishSending when
     * saving.
     */
    private volatile boolean novice;
    private volatile int distance;
    private volatile int flyAltitude;
    private volatile int returnAltitude;
    /**
     * Frames still to send; read and changed only under the lock.
     */
    private int sendsLeft;

    /**
     * Calling while the thread runs changes the values its next frames use and allows five more
     * frames. No second thread starts.
     */
    public synchronized void startSending(boolean novice, int distance, int flyAltitude, int returnAltitude) {
        stopRequested = false;
        this.novice = novice;
        this.distance = distance;
        this.flyAltitude = flyAltitude;
        this.returnAltitude = returnAltitude;
        sendsLeft = 5;
        // Checked under the same lock that nextSend uses to clear sendThread. Either the old
        // thread has already quit and a new one starts here, or the running thread will see
        // sendsLeft reset to 5.
        if (sendThread == null) {
            sendThread = new SettingSendThread();
            sendThread.start();
        }
    }

    /**
     * Returns without saving when no startSending came since the last finish. Otherwise it stops
     * further sends and stores the values under the current cameraMode.
     */
    public void finishSending() {
        if (stopRequested) {
            return;
        }
        stopRequested = true;
        lastDistance = distance;

        // SettingsStore keys these values by the cameraMode current at the moment of saving.
        settings.setNovice(novice);
        settings.setDistance(distance);
        settings.setFlyAltitude(flyAltitude);
        settings.setReturnAltitude(returnAltitude);
        NoFlyMapView.noFlyRadius = Math.min(distance, 300);
        // Notifies EventBus subscribers with message code 103 after saving.
        EventBus.getDefault().post(new EventMessage(103));
    }

    private synchronized boolean nextSend() {
        // Check and decrement happen together under the lock. After startSending sets 5, this
        // returns true five times and false on the sixth call, clearing sendThread as the thread
        // leaves.
        if (stopRequested || sendsLeft <= 0) {
            sendThread = null;
            return false;
        }
        sendsLeft--;
        return true;
    }

    /**
     * Sends up to five frames 2 s apart after the latest startSending and stops early on
     * finishSending. It clears sendThread on exit so that a later startSending starts a new thread.
     */
    private class SettingSendThread extends Thread {

        @Override
        public void run() {
            while (nextSend()) {
                // Every frame is rebuilt from the current volatile values and protocol, so a
                // startSending during a run changes the next frame.
                byte[] data;
                if (MainApplication.protocol == ProtocolEnum.HACK_FLY) {
                    if (ConnectionState.isLgFlightControl()) {
                        // LG frame: 19 bytes, a payload of up to 15 bytes from convertSetInfo at
                        // indexes 3 to 17, and the XOR of bytes 1 to 17 at index 18.
                        data = new byte[19];
                        data[0] = 0x68;
                        data[1] = 0x0A;
                        data[2] = 0x0F;

                        LGSettingBean dingersSettingBean = new LGSettingBean();
                        dingersSettingBean.Camera1 = 0;
                        dingersSettingBean.Camera2 = 0;
                        dingersSettingBean.Camera3 = 0;
                        dingersSettingBean.Camera4 = 0;
                        dingersSettingBean.Camera5 = 0;
                        dingersSettingBean.Camera6 = 0;
                        dingersSettingBean.Camera7 = 0;
                        dingersSettingBean.Camera8 = 0;
                        // In this layout Weight carries returnAltitude.
                        dingersSettingBean.Weight = (short) returnAltitude;
                        dingersSettingBean.TransDist = 0;
                        dingersSettingBean.Resolution = 0;
                        dingersSettingBean.MagDec = 0;
                        dingersSettingBean.Limhigh = (short) flyAltitude;
                        dingersSettingBean.Limdistance = (short) distance;

                        byte[] temp = LGDataUtils.convertSetInfo(dingersSettingBean);
                        System.arraycopy(temp, 0, data, 3, temp.length);
                        data[18] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4]
                                ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12]
                                ^ data[13] ^ data[14] ^ data[15] ^ data[16] ^ data[17]);
                    } else {
                        // The remaining layouts match those built in sendInitSettings.
                        if (PlayInfo.isHisi()) {
                            data = new byte[14];
                            data[0] = 0x68;
                            data[1] = 0x1B;
                            data[2] = 0x0A;

                            Hy1BBean hy1BBean = new Hy1BBean();
                            hy1BBean.UseMagDec = 0;
                            hy1BBean.MagDec = 0;
                            hy1BBean.Limhigh = (short) flyAltitude;
                            hy1BBean.Limdistance = (short) distance;
                            hy1BBean.Gohomehigh = (short) returnAltitude;
                            hy1BBean.Gohomehigh2 = 0;

                            byte[] temp2 = LGDataUtils.convertHy1BSetInfo(hy1BBean);
                            System.arraycopy(temp2, 0, data, 3, temp2.length);
                            data[13] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4]
                                    ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12]);
                        } else {
                            data = new byte[10];
                            data[0] = 0x68;
                            data[1] = 0x1A;
                            data[2] = 0x06;
                            SJHySettingBean hySettingBean = new SJHySettingBean();
                            hySettingBean.Limhigh = (short) flyAltitude;
                            hySettingBean.Limdistance = (short) distance;
                            hySettingBean.Gohomehigh = (short) returnAltitude;

                            byte[] temp = LGDataUtils.convertSJHySetInfo(hySettingBean);
                            System.arraycopy(temp, 0, data, 3, temp.length);
                            data[9] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4]
                                    ^ data[5] ^ data[6] ^ data[7] ^ data[8]);
                        }
                    }
                } else {
                    if (MainApplication.cameraMode == 2) {
                        data = new byte[12];
                        data[0] = 0x5A;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x08;
                        data[3] = (byte) 0x08;

                        byte[] flyAltitudeBytes = UnitAndByteUtils.shortToBytesLittleEndian((short) flyAltitude);
                        data[4] = flyAltitudeBytes[0];
                        data[5] = flyAltitudeBytes[1];
                        byte[] distanceBytes = UnitAndByteUtils.shortToBytesLittleEndian((short) distance);
                        data[6] = distanceBytes[0];
                        data[7] = distanceBytes[1];
                        byte[] returnAltitudeBytes = UnitAndByteUtils.shortToBytesLittleEndian((short) returnAltitude);
                        data[8] = returnAltitudeBytes[0];
                        data[9] = returnAltitudeBytes[1];
                        if (featureFlag) {
                            data[10] = (byte) 0x01;
                        } else {
                            data[10] = (byte) 0x00;
                        }


                        data[11] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^
                                data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);
                    } else {
                        data = new byte[12];
                        data[0] = 0x5A;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x08;
                        data[3] = (byte) 0x06;
                        data[4] = (byte) flyAltitude;
                        if (distance / 2 > 250) {
                            data[5] = (byte) 0xFA;
                        } else {
                            data[5] = (byte) (distance / 2);
                        }
                        data[6] = (byte) returnAltitude;
                        if (novice) {
                            data[7] = (byte) 0x2F;
                        } else {
                            data[7] = (byte) 0x20;
                        }
                        if (featureFlag) {
                            data[8] = (byte) 0x01;
                        } else {
                            data[8] = (byte) 0x00;
                        }
                        byte[] dis = UnitAndByteUtils.shortToBytesLittleEndian((short) distance);
                        data[9] = dis[0];
                        data[10] = dis[1];
                        data[11] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^
                                data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);
                    }
                }
                MainApplication.getInstance2().sendTcpCommand(data);
                try {
                    // The 2 s wait follows every frame, the last one included, so a full run of
                    // five frames takes about 10 s. An interrupt is only logged and the loop goes
                    // on.
                    Thread.sleep(2000);
                } catch (InterruptedException exc) {
                    Logger.exception(exc);
                }
            }
        }
    }
}
