/*
 * Uploads a firmware image from the app's assets to the aircraft over the TCP link, in 64-byte
 * packets. selectFirmware runs first to pick the asset and derive the model, version and key
 * fields. init then loads the file and counts packets, and requestUpgrade repeats an upgrade
 * request until the aircraft answers. onReceive acts on each reply: a status reply ends the
 * request loop and is handled by its flag, and each packet request makes sendNextPacket repeat the
 * packet asked for. The singleton holds the timers, dialogs and packet state, and a five-second
 * timeout cancels all of them when replies stop.
 */
package app.drone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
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
import java.util.Timer;
import java.util.TimerTask;

public class FirmwareUpgrader {

    private static  FirmwareUpgrader instance = null;
    private        Context context;
    /**
     * These are filled by selectFirmware. init opens the asset named by fileName, and
     * requestUpgrade copies modelCode, versionCode and key into the request.
     */
    public static String  modelCode;
    public static String  versionCode;
    public static byte[]  key;
    public static String fileName;

    /**
     * Taken from the asset stream's available(). It sets both the packet count and the size field
     * of the request.
     */
    private int fileSize;

    private byte[] firmware;

    private AlertDialog   resultDialog;
    private Timer         sendTimer;
    private Timer         statusTimer;
    private ProgressDialog progressDialog;
    private ProgressDialog   checkDialog;

    /**
     * packetCount is the file size divided into 64-byte packets, rounded up. packetIndex is the
     * packet currently repeating, set by the aircraft's requests.
     */
    private int packetCount;
    private int packetIndex;

    private Handler handler;



    /**
     * Lazily creates the single instance. Its fields outlive one upgrade, so a later run starts
     * with whatever the earlier run left set.
     */
    public static  FirmwareUpgrader getInstance() {
        if (instance == null) {  //判断是不是第一次调用单例模式
            instance = new  FirmwareUpgrader();
        }
        return instance;
    }

    private  FirmwareUpgrader() {

    }

    /**
     * Set only after the asset opened and was read. requestUpgrade and onReceive return at once
     * until then, so a failed init leaves the upgrader doing nothing.
     */
    private boolean ready=false;

    public void init(Context context){
        this.context=context;
        LogHelper.logMessage("升级固件,飞机类型 = " + MainApplication.cameraMode);
        LogHelper.logMessage("升级固件,文件名称 = " + fileName);
        Logger.logUpgradeEvent("升级固件", MainApplication.uavName, MainApplication.cameraMode, fileName);

        // Timeouts are posted to the looper of the thread that calls init, so that thread must
        // have a Looper.
        handler = new Handler(Looper.myLooper());
        AssetManager assetManager = MainApplication.getInstance2().getAssets();
        try (InputStream inputStream = assetManager.open(fileName)) {
            // A short read is only logged, and ready still becomes true with the buffer partly
            // filled.
            fileSize = inputStream.available();
            firmware = new byte[fileSize];
            int readLen = inputStream.read(firmware);
            if (readLen != fileSize) {
                Logger.logError("读取的文件长度不正确");
            }
            //计算总包数
            packetCount = fileSize / 64;

            // Example: a 130-byte file gives 130 / 64 = 2 full packets plus 1 for the 2-byte
            // remainder, so 3 packets.
            if ((fileSize % 64) > 0) {
                packetCount += 1;
            }

            ready=true;

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    //请求升级
    public void requestUpgrade() {
        if(!ready){
            return;
        }
        checkDialog = new ProgressDialog(context);

        checkDialog.setMessage(context.getString(ResourceIds.checkingUpgrade));
        checkDialog.setCanceledOnTouchOutside(false);
        checkDialog.show();
        MainApplication.sendStatusQuery();

        //准备请求数据包
        byte[] packet = new byte[34];
        // The request is 34 bytes: 0x68, type 0x7E, and a length byte of 30, which is the body
        // from model code to key (12 + 12 + 4 + 2). Then come 12 bytes of model code at offsets 3
        // to 14, 12 bytes of version at 15 to 26, the little-endian file size at 27 to 30, two key
        // bytes and a checksum. selectFirmware's substrings are 12 characters each, which is what
        // lets the two copies take 12 bytes.
        packet[0] = 0x68;
        packet[1] = 0x7E;
        packet[2] = 30;
        //复制型号代码
        System.arraycopy(modelCode.getBytes(), 0, packet, 3, 12);
        //复制版号
        System.arraycopy(versionCode.getBytes(), 0, packet, 15, 12);
        //固件文件大小
        System.arraycopy(UnitAndByteUtils.intToBytesLittleEndian(fileSize), 0, packet, 27, 4);
        //升级固件密钥
        packet[31] = key[1];
        // key[1] is placed before key[0], so the key array's two bytes appear reversed in the
        // packet.
        packet[32] = key[0];

        //计算校验
        byte xor = 0;
        // The checksum XORs offsets 1 to 32, leaves out the 0x68 header byte, and is stored last,
        // at offset 33.
        for (int index = 1; index <= 32; index++) {
            xor ^= packet[index];
        }
        packet[33] = xor;

        //循环发送请求升级包
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;

        }
        statusTimer = new Timer();
        // Resends the request on a Timer thread every 100 ms after a 200 ms delay, until a status
        // reply or the timeout cancels it.
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainApplication.getInstance2().sendTcpCommand(packet);
            }
        }, 200, 100);
        handler.removeCallbacks(timeoutTask);
        // If no status reply arrives within 5 seconds, timeoutTask stops the loop and shows the
        // timeout message.
        handler.postDelayed(timeoutTask, 5000);
    }

    //响应的处理逻辑
    public void onReceive(byte[] data) {
        if(!ready){
            return;
        }
        if (data == null || data.length < 2) {
            return;
        }

        // data[1] selects the reply kind; other values are ignored.
        switch (data[1]) {
        case (byte) 0xFD:
            //连续接收数据包请求
            if (data.length < 7) {
                break;
            }
            byte[] temp = new byte[4];
            System.arraycopy(data, 3, temp, 0, 4);
            // The requested packet index is the little-endian int at bytes 3 to 6 of the reply.
            int requestedIndex = UnitAndByteUtils.bytesToIntLittleEndian(temp);
            // Indexes up to and including packetCount are accepted. At packetCount the payload
            // length works out to zero or less, so that packet goes out with an all-zero payload.
            if (requestedIndex < 0 || requestedIndex > packetCount) {
                break;
            }
            // Each request replaces the repeating packet, so the aircraft paces the upload by
            // asking for the index it wants next.
            packetIndex = requestedIndex;
            //处理逻辑完成,开始发包
            sendNextPacket();
            break;

        case (byte) 0xFE:
            //升级状态反馈
            if (data.length < 28) {
                break;
            }
            // The status flag sits at byte 27. A flag not handled below (5, or anything above 7)
            // only stops the request loop and the timeout.
            byte flag = data[27];

            Logger.logStatus("updateStatus", flag);
            //返回了状态,就停止发包
            if (statusTimer != null) {
                statusTimer.cancel();
                statusTimer = null;
            }

            //移除检测升级的进度框
            if (checkDialog != null && checkDialog.isShowing()) {
                checkDialog.dismiss();
                checkDialog = null;
            }
            //要做超时判断，需要先移除当前消息
            handler.removeCallbacks(timeoutTask);

            switch (flag) {
            // Success clears the in-progress flag set when uploading began, then closes the
            // progress dialog and stops the packet timer.
            case 0:
                //升级结束,成功结束
                SettingsStore.getInstance().setUpdateInterrupt(false);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (sendTimer != null) {
                    sendTimer.cancel();
                    sendTimer = null;
                }

                // resultDialog is never set back to null, so the success dialog appears at most
                // once in the singleton's lifetime.
                if (resultDialog == null) {
                    LogHelper.logMessage("升级固件,升级成功");
                    resultDialog = new AlertDialog.Builder(context).setCancelable(false).setMessage(ResourceIds.upgradeSuccess).setPositiveButton(ResourceIds.confirm, null).show();
                }
                break;
            case 1:
                //请求升级
                LogHelper.logMessage("升级固件,升级请求已接收");
                // Marks an upgrade as in progress before sending packet 0. Every other handled
                // flag sets it back to false.
                SettingsStore.getInstance().setUpdateInterrupt(true);
                packetIndex = 0;
                //开始发包
                sendNextPacket();
                break;
            case 2:
                //未知原因
                LogHelper.logMessage("升级固件,未知原因");
                SettingsStore.getInstance().setUpdateInterrupt(false);
                showToast(context.getString(ResourceIds.upgradeUnknownReason));
                stopUpload();
                break;
            case 3:
                //当前版本一致
                LogHelper.logMessage("升级固件,当前版本一致");
                SettingsStore.getInstance().setUpdateInterrupt(false);
                // Flags 3 and 4 show a message without calling stopUpload, unlike flags 2, 6 and
                // 7.
                showToast(context.getString(ResourceIds.upgradeSameVersion));
                break;
            case 4:
                //型号不正确
                LogHelper.logMessage("升级固件,机型不正确");
                SettingsStore.getInstance().setUpdateInterrupt(false);
                showToast(context.getString(ResourceIds.upgradeWrongModel));
                break;
            case 6:
                //固件差验错误
                LogHelper.logMessage("升级固件,固件校验错误");
                SettingsStore.getInstance().setUpdateInterrupt(false);
                showToast(context.getString(ResourceIds.upgradeChecksumError));
                stopUpload();
                break;
            case 7:
                //未收到升级请求，错误收到固件数据包，飞机升级过程可能重启
                LogHelper.logMessage("升级固件,未收到升级请求，错误收到固件数据包，飞机升级过程可能重启");
                SettingsStore.getInstance().setUpdateInterrupt(false);
                showToast(context.getString(ResourceIds.upgradeRequestNotReceived));
                stopUpload();
                break;
            }
            break;
        }
    }

    //超时任务
    private final Runnable timeoutTask = new Runnable() {
        // Runs when 5 seconds pass after the last request or packet was scheduled, with no status
        // reply or packet request re-arming or removing it. It stops both timers, closes both
        // dialogs and resets MainApplication.frameCount.
        @Override
        public void run() {
            //超时处理
            if (checkDialog != null && checkDialog.isShowing()) {
                checkDialog.dismiss();
                checkDialog = null;
            }

            if (statusTimer != null) {
                statusTimer.cancel();
                statusTimer = null;
            }

            if (sendTimer != null) {
                sendTimer.cancel();
                sendTimer = null;
            }
            showToast(context.getString(ResourceIds.upgradeTimeout));
            MainApplication.frameCount = 0;
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * The progress dialog is created on the first packet of a run, and afterwards it shows
     * packetIndex out of packetCount.
     */
    private void sendNextPacket() {
        if (progressDialog == null) {
            //上传
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(packetCount);
            progressDialog.setMessage(context.getString(ResourceIds.upgrading));
            progressDialog.show();
        }
        progressDialog.setProgress(packetIndex);

        //准备数据
        if (sendTimer != null) {
            // The previous packet's timer is cancelled so that only one packet repeats at a time.
            // The field is reassigned a few lines below.
            sendTimer.cancel();
        }
        // The packet is 72 bytes: 0x68, type 0x7D, and a length byte of 68 (4 index bytes plus 64
        // payload bytes). Then come the little-endian index at offsets 3 to 6, the payload at 7 to
        // 70, and the XOR of offsets 1 to 70 at 71.
        final byte[] packet = new byte[72];
        packet[0] = 0x68;
        packet[1] = 0x7D;
        packet[2] = 68;
        //写入当前的包索引
        System.arraycopy(UnitAndByteUtils.intToBytesLittleEndian(packetIndex), 0, packet, 3, 4);
        //写入包内容
        int len;
        // The last packet copies only what remains and leaves the rest zero. For a 130-byte file,
        // index 2 gives 130 - 128 = 2 bytes.
        len = fileSize - packetIndex * 64;
        len = Math.min(len, 64);
        if (packetIndex >= 0 && len > 0) {
            System.arraycopy(firmware, packetIndex * 64, packet, 7, len);
        }

        //计算校验
        byte xor = 0;
        for (int index = 1; index <= 70; index++) {
            xor ^= packet[index];
        }
        packet[71] = xor;

        sendTimer = new Timer();
        // Repeats the same packet every 50 ms, starting at once, until the next request, a final
        // status or the timeout cancels it.
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainApplication.getInstance2().sendTcpCommand(packet);
            }
        }, 0, 50);
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 5000);
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops packet sending and closes the progress dialog, but leaves statusTimer and the timeout
     * alone. The status branch has already cancelled both before it calls this.
     */
    private void stopUpload() {
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    //选择文件名和参数
    public void selectFirmware(){

        // Chooses the asset by MainApplication.cameraMode. Modes 6 and 9 then choose by whether
        // uavName contains a model marker, and unlisted modes use the same file as mode 6's first
        // branch.
        switch (MainApplication.cameraMode) {
        case 3:
            fileName = "HF-SH-F7003R-215.022.1007-0x143A.app";
            break;

        case 5:
            //使用F7004R的固件
            fileName = "HF-SH-F7004R-215.022.1007-0xFA60.app";
            break;

        case 6:
            if(!TextUtils.isEmpty(MainApplication.uavName)&&MainApplication.uavName.contains("F1102R")){
                fileName = "HF-SH-F1102R-215.022.1007-0x2ED1.app";
            }else{
                fileName = "HF-SH-F11N3R-251.L23.0331-0xAB57.app";
            }

            break;
        case 7:
            fileName = "HF-SH-F5002R-244.022.0610-0xFE8E.app";
            break;

        case 9:
            if(!TextUtils.isEmpty(MainApplication.uavName)&&MainApplication.uavName.contains("F22N3R")){
                fileName = "HF-SH-F22N3R-358.023.0318-0xE81F.app";
            }else {
                fileName = "HF-SH-F2202R-199.022.0721-0x57D9.app";
            }

            break;
        case 10:
            //F22N4R的固件
            fileName="HF-SH-F22N4R-358.023.0318-0x4840.app";
            break;
        default:
            fileName = "HF-SH-F1102R-215.022.1007-0x2ED1.app";
            break;
        }

        Logger.logUpgradeEvent("升级固件", MainApplication.uavName, MainApplication.cameraMode, fileName);

        // The fields come from fixed character positions in the name. Characters 0 to 11 give the
        // model part, 13 to 24 give the version part, and 28 to 31, just after the 0x, give the
        // four hex digits that become the key bytes. Every name listed above keeps this layout,
        // and a new file name must keep it too, or the substrings and packet fields shift.
        modelCode = fileName.substring(0, 12);
        versionCode = fileName.substring(13, 25);
        String sKey = fileName.substring(28, 32);
        key = ByteConverter.hexToBytes(sKey);
    }


}
