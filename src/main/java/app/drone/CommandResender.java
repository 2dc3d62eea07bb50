/*
 * Builds five-byte device commands that share the prefix FF 35 19 0A and differ only in the last
 * byte. Each one is sent through DeviceApplication, and some are also recorded in a shared queue
 * for later resending.
 */
package app.drone;

import com.sj.baselibrary.model.ResendComBean;

import app.core.DeviceApplication;

import java.util.ArrayList;

public class CommandResender {

    /**
     * Public and static, so every caller shares one list. This class only appends to it, and each
     * entry starts with counter 1 and takes the command's last byte as its type.
     */
    public static ArrayList<ResendComBean> resendQueue = new ArrayList<>();


    public static void sendPrimaryCommand() {
        byte[] bs = new byte[5];
        bs[0] = (byte) 0xFF;
        bs[1] = (byte) 0x35;
        bs[2] = (byte) 0x19;
        bs[3] = (byte) 0x0A;
        bs[4] = (byte) 0x11;
        DeviceApplication.getInstance().sendCommand(bs);
        ResendComBean resendComBean = new ResendComBean();
        resendComBean.setBytes(bs);
        resendComBean.setType(bs[4]);
        resendComBean.setCounter(1);
        resendQueue.add(resendComBean);
    }

    /**
     * Sent once and not queued, unlike the other two commands, so it gets no resend entry.
     */
    public static void sendStopCommand() {
        byte[] bs = new byte[5];
        bs[0] = (byte) 0xFF;
        bs[1] = (byte) 0x35;
        bs[2] = (byte) 0x19;
        bs[3] = (byte) 0x0A;
        bs[4] = (byte) 0x2E;
        DeviceApplication.getInstance().sendCommand(bs);
    }

    public static void sendSecondaryCommand() {
        byte[] bs = new byte[5];
        bs[0] = (byte) 0xFF;
        bs[1] = (byte) 0x35;
        bs[2] = (byte) 0x19;
        bs[3] = (byte) 0x0A;
        bs[4] = (byte) 0x02;
        DeviceApplication.getInstance().sendCommand(bs);
        ResendComBean resendComBean = new ResendComBean();
        resendComBean.setBytes(bs);
        resendComBean.setType(bs[4]);
        resendComBean.setCounter(1);
        resendQueue.add(resendComBean);

    }
}
