package net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import app.device.NetworkBinder;
import app.log.ByteConverter;
import app.log.Logger;
import callbacks.MessageListener;
import transport.MessageChannel;
import transport.NetworkType;
import transport.TransportType;

/**
 * 网关命令通道：一个 UDP 套接字，命令用 sendTo 发到网关的 8080/8088 端口，板子的回复从同一个
 * 套接字收回，作为 UDP 消息交给监听者（DeviceApplication.onUdpData）。
 */
public class TcpConnection extends MessageChannel {

    private DatagramSocket socket;
    private int localIp;

    public TcpConnection(MessageListener listener) {
        setListener(listener);
    }

    public void setLocalIp(int localIp) {
        this.localIp = localIp;
    }

    public void sendTo(byte[] buffer, InetAddress address, int port) throws IOException {
        DatagramSocket s = socket;
        if (s != null && address != null) {
            s.send(new DatagramPacket(buffer, buffer.length, address, port));
        }
    }

    /** Opens a fresh socket, so the board sees the next commands from a new local port. */
    public void refresh() {
        disconnect();
        start();
    }

    @Override
    protected TransportType getTransportType() {
        return TransportType.UDP;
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
            socket = NetworkBinder.getInstance().createDatagramSocket();
            // The timeout only wakes the read loop, so it sees a disconnect.
            socket.setSoTimeout(1000);
            Logger.debug("command socket", ByteConverter.intToIp(localIp), socket.getLocalPort());
        } catch (IOException e) {
            logError(e);
        }
    }

    @Override
    protected void handshake() throws IOException {
        if (socket == null) throw new IOException("command socket not open");
        startReceiving();
    }

    @Override
    protected int readBytes(byte[] buffer) throws IOException {
        return receiveDatagram(socket, buffer);
    }

    @Override
    protected void writeBytes(byte[] buffer) {
        // Commands go out through sendTo with their own address and port.
    }

    @Override
    protected void closeChannel() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
