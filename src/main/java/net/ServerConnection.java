package net;

import app.core.DeviceApplication;
import callbacks.MessageListener;
import connection.TcpConnection;

/**
 * 心跳通道：TCP 连到设备（DeviceApplication.deviceIp）的心跳端口。Whatever the device sends
 * here counts as a heartbeat (every message from any channel does), so it goes to the listener.
 * The first commit names no port; PORT is the one the drone stand-in listens on.
 */
public class ServerConnection extends TcpConnection {

    public static final int PORT = 8090;

    public ServerConnection(MessageListener listener) {
        super(DeviceApplication.deviceIp, PORT, null);
        setListener(listener);
    }
}
