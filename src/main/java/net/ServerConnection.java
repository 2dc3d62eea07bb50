package net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import app.core.DeviceApplication;
import app.device.NetworkBinder;
import callbacks.MessageListener;
import transport.MessageChannel;
import transport.NetworkType;
import transport.TransportType;

/**
 * 心跳通道：TCP 连到设备（DeviceApplication.deviceIp）的心跳端口。Whatever the device sends
 * here counts as a heartbeat (every message from any channel does). The first commit names no
 * port; PORT is the one the drone stand-in listens on.
 */
public class ServerConnection extends MessageChannel {

    public static final int PORT = 8090;

    private Socket socket;
    private InputStream input;

    public ServerConnection(MessageListener listener) {
        setListener(listener);
    }

    @Override
    protected TransportType getTransportType() {
        return TransportType.TCP;
    }

    @Override
    protected NetworkType getNetworkType() {
        return NetworkType.WIFI;
    }

    @Override
    protected boolean isSendRequired() {
        return false;
    }

    @Override
    protected void openConnection() {
        try {
            socket = NetworkBinder.getInstance().createSocket(InetAddress.getByName(DeviceApplication.deviceIp), PORT, 3000);
        } catch (IOException e) {
            logError(e);
        }
    }

    @Override
    protected void handshake() throws IOException {
        if (socket == null) throw new IOException("heartbeat socket not open");
        input = socket.getInputStream();
        startReceiving();
    }

    @Override
    protected int readBytes(byte[] buffer) throws IOException {
        int len = input.read(buffer);
        if (len < 0) throw new EOFException("heartbeat channel closed by the device");
        return len;
    }

    @Override
    protected void writeBytes(byte[] buffer) throws IOException {
        OutputStream output = socket.getOutputStream();
        output.write(buffer);
        output.flush();
    }

    @Override
    protected void closeChannel() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
