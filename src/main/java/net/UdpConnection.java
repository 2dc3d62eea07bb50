package net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import app.device.NetworkBinder;
import callbacks.MessageListener;
import transport.MessageChannel;
import transport.NetworkType;
import transport.TransportType;

/**
 * 飞控链路：UDP 发往设备 ip:port（8888）。Queued commands (sendTcpCommand) are written to the
 * device and its telemetry comes back on the same socket. The messages are reported as TCP, the
 * type this app gives the flight-controller channel (USB type 5 is reported the same way), so
 * they reach onTcpData.
 */
public class UdpConnection extends MessageChannel {

    private final String ip;
    private final int port;
    private InetAddress address;
    private DatagramSocket socket;

    public UdpConnection(MessageListener listener, String ip, int port) {
        setListener(listener);
        this.ip = ip;
        this.port = port;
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
        return true;
    }

    @Override
    protected void openConnection() {
        try {
            address = InetAddress.getByName(ip);
            socket = NetworkBinder.getInstance().createDatagramSocket();
            socket.setSoTimeout(1000);
        } catch (IOException e) {
            logError(e);
        }
    }

    @Override
    protected void handshake() throws IOException {
        if (socket == null) throw new IOException("flight link socket not open");
        startReceiving();
    }

    @Override
    protected int readBytes(byte[] buffer) throws IOException {
        return receiveDatagram(socket, buffer);
    }

    @Override
    protected void writeBytes(byte[] buffer) throws IOException {
        socket.send(new DatagramPacket(buffer, buffer.length, address, port));
    }

    @Override
    protected void closeChannel() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
