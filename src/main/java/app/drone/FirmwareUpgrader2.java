/*
 * Sends a firmware image from the app's assets over the TCP link in 200-byte packets, then waits
 * for it to install. startUpgrade loads the image and shows a progress dialog, which sends packet
 * 1. sendPacket repeats one frame every 100 ms, and each onPacketAck moves on to the next packet.
 * After the last ack, sending stops and a query frame repeats every 500 ms until onUpgradeResult
 * reports success. The upgrading flag gates the callbacks, and two handler tasks abort the run
 * after 5 s without progress on a packet or 60 s without an install result.
 */
package app.drone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.flight.MainApplication;
import app.log.ByteConverter;
import app.log.LogHelper;
import app.log.Logger;
import app.resources.ResourceIds;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class  FirmwareUpgrader2 {
    private static FirmwareUpgrader2 sInstance;

    public static FirmwareUpgrader2 getInstance() {
        if (sInstance == null) {
            sInstance = new FirmwareUpgrader2();
        }
        return sInstance;
    }

    private byte[] firmwareData;
    private int fileLength;
    private int packetCount;
    private Context context;
    private Handler handler;
    private Timer sendTimer;
    private Timer queryTimer;
    private ProgressDialog progressDialog;

    private static String firmwareFileName;

    private boolean upgrading = false;

    private void sendStartQuery() {
        // Fixed query frame, sent by queryTimer every 500 ms once all packets are acked, until a
        // result arrives or the timeout fires.
        byte[] data = {-1, 0x53, 0x54, 0x44, 1};
        MainApplication.getInstance2().sendTcpCommand(data);
    }

    private void showProgressDialog() {
        // A failed image load leaves upgrading false, so this returns with no dialog and no packet
        // sent.
        if (!upgrading) {//已取消升级
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(ResourceIds.firmwareUpgrading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Whether the dialog is dismissed by a timeout or by success, both timers stop, so nothing
        // keeps sending after it closes.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (queryTimer != null) {
                    queryTimer.cancel();
                    queryTimer = null;
                }
                if (sendTimer != null) {
                    sendTimer.cancel();
                    sendTimer = null;
                }
            }
        });
        sendPacket(1);
    }

    public void onPacketAck(byte[] data) {
        if (!upgrading) {//已取消升级
            return;
        }
        if (data.length < 7) {
            return;
        }
        // Byte 6 is read unsigned as the acked packet number, and the next packet is one more.
        // With packetCount 6, an ack for packet 6 gives 7 and ends the transfer.
        int ackPacketNum = (data[6] & 0xFF) + 1;
        if (ackPacketNum > packetCount) {//全部传输完成
            // No packets remain, so the per-packet timeout must not fire during install.
            handler.removeCallbacks(packetTimeoutTask);
            if (sendTimer != null) {
                sendTimer.cancel();
                sendTimer = null;
            }
            if (progressDialog != null) {
                progressDialog.setMessage(context.getString(ResourceIds.firmwareInstalling));
            }

            if (queryTimer != null) {
                queryTimer.cancel();
                queryTimer = null;
            }
            queryTimer = new Timer();
            queryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendStartQuery();
                }
            }, 0, 500);

            handler.removeCallbacks(upgradeTimeoutTask);
            handler.postDelayed(upgradeTimeoutTask, 60 * 1000);
        } else {
            // A repeated ack for an earlier packet resends that packet's successor and restarts
            // its 5 s timeout.
            sendPacket(ackPacketNum);
        }
    }

    public void startUpgrade(Context context) {
        this.context = context;
        firmwareFileName = "YT-F22-11C9-22-12-12.bin";
        if (!TextUtils.isEmpty(MainApplication.gimbalVersion)) {
            // For this name, characters 7–10 give "11C9", and hex "C9" is its version byte. That
            // byte is compared with hex digits 2–3 of gimbalVersion. With no gimbal version the
            // check is skipped.
            String partNum = firmwareFileName.substring(7, 11);
            String statement = partNum.substring(2, 4);

            // gimbalVersion needs at least four characters here, or substring throws.
            String ary = MainApplication.gimbalVersion.substring(2, 4);
            byte[] aaa = ByteConverter.hexToBytes(ary);
            byte[] bbb = ByteConverter.hexToBytes(statement);

            // The two bytes go into %s as Byte objects, so the log shows signed values.
            String str = String.format(Locale.ENGLISH, "ptz固件升级: APP固件完整名字 = %s 无人机固件版本 = %s  APP固件版本 = %s", partNum, aaa[0], bbb[0]);
            LogHelper.logMessage(str);
            Logger.log(str);
            // The bytes are compared unsigned. The upgrade goes on only when the asset byte is
            // larger, so equal versions also stop here.
            if ((bbb[0] & 0xFF) <= (aaa[0] & 0xFF)) {
                Toast.makeText(this.context, this.context.getText(ResourceIds.firmwareAlreadyLatest), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Both timeout tasks run on the looper of the thread that calls startUpgrade.
        handler = new Handler(Looper.myLooper());
        InputStream stream = null;
        try {
            stream = MainApplication.getInstance2().getAssets().open(firmwareFileName);
            // The size comes from available() and the image is read in one call. A short read is
            // only logged, and the upgrade goes on with the buffer as it is.
            firmwareData = new byte[stream.available()];
            fileLength = firmwareData.length;
            int readCount = stream.read(firmwareData);
            if (readCount != fileLength) {
                Logger.error("读取的文件长度不正确");
            }
            // Ceiling division: 1050 bytes give 5 full packets plus 1 for the 50 bytes left over,
            // so 6 packets.
            packetCount = fileLength / 200;
            if (fileLength % 200 > 0) {
                packetCount += 1;
            }
            upgrading = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        showProgressDialog();

        Logger.logFirmwareSize(packetCount, fileLength);
    }

    /**
     * Fires when no ack moves sendPacket on within 5 s. Dismissing the dialog here also stops
     * queryTimer through the dismiss listener.
     */
    private final Runnable packetTimeoutTask = new Runnable() {
        @Override
        public void run() {
            upgrading = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (sendTimer != null) {
                sendTimer.cancel();
                sendTimer = null;
            }
            LogHelper.logMessage("ptz固件上传失败");
            Toast.makeText(context, context.getText(ResourceIds.firmwareUploadFailed), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fires 60 s after the last packet is acked if no success result has arrived.
     */
    private final Runnable upgradeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            upgrading = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (sendTimer != null) {
                sendTimer.cancel();
                sendTimer = null;
            }
            LogHelper.logMessage("升级失败，请检查飞机是否正常连接或重新开机进行升级");
            Toast.makeText(context, context.getString(ResourceIds.firmwareUpgradeFailed), Toast.LENGTH_SHORT).show();
        }
    };

    public void sendPacket(int currentPacketNum) {
        // Only one packet repeats at a time, so the previous packet's timer stops first.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }

        int dataFrameLength;
        int currentDataLength;

        // Only the last packet can be short. With 1050 bytes, packet 6 carries 50 bytes in a
        // 58-byte frame.
        if (currentPacketNum == packetCount && fileLength % 200 > 0) {
            dataFrameLength = fileLength % 200;
            currentDataLength = dataFrameLength + 8;
        } else {
            currentDataLength = 200 + 8;
            dataFrameLength = 200;
        }
        // Frame layout is four fixed bytes, the packet count, the data length, the packet number,
        // the data from index 7, and one checksum byte. That is why the frame is the data length
        // plus 8.
        final byte[] data = new byte[currentDataLength];
        data[0] = -1;
        data[1] = 0x53;
        data[2] = 0x54;
        data[3] = 0x43;
        data[4] = (byte) packetCount;
        data[5] = (byte) dataFrameLength;
        data[6] = (byte) currentPacketNum;
        // Packet n starts at (n - 1) * 200 in the image, so packet 6 reads from offset 1000.
        System.arraycopy(firmwareData, (currentPacketNum - 1) * 200, data, 7, dataFrameLength);
        byte calibration = 0x00;
        // XOR of bytes 3 through the last data byte; the first three fixed bytes are left out.
        for (int i = 3; i < data.length - 1; i++) {
            calibration = (byte) (calibration ^ data[i]);
        }
        data[data.length - 1] = calibration;

        sendTimer = new Timer();
        // Resent every 100 ms until an ack moves on to another packet or the timeout fires.
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainApplication.getInstance2().sendTcpCommand(data);
            }
        }, 0, 100);

        handler.removeCallbacks(packetTimeoutTask);
        handler.postDelayed(packetTimeoutTask, 5000);
    }

    public void onUpgradeResult(byte[] data) {
        if (!upgrading) {//已取消升级
            return;
        }
        if (data.length < 5) {
            return;
        }

        int resultStatus = data[4];//03 升级成功
        // Other status values are ignored, so querying goes on until success or the 60 s timeout.
        if (resultStatus == 3) {
            upgrading = false;
            handler.removeCallbacks(upgradeTimeoutTask);
            if (queryTimer != null) {
                queryTimer.cancel();
                queryTimer = null;
            }
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            LogHelper.logMessage("ptz固件升级成功");
            Toast.makeText(context, context.getText(ResourceIds.firmwareUpgradeSuccess), Toast.LENGTH_SHORT).show();
        }
    }
}
