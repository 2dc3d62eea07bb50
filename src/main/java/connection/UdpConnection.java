/*
 * Binds a datagram socket on the local port through NetworkBinder, applies the stored receive
 * timeout and hands each datagram received to the DataCallback. setTimeout only takes effect if it
 * is called before openConnection, because the timeout is applied when the socket is created. A
 * failed bind is only logged, and handshake then reports it as an IOException. The channel only
 * receives, and writeBytes does nothing.
 */
package connection;

import java.io.IOException;
import java.net.DatagramSocket;

import app.device.NetworkBinder;
import callbacks.DataCallback;
import transport.MessageChannel;
import transport.NetworkType;
import transport.TransportType;

/**
 * 视频流 UDP 通道：在本机 port 上接收设备发来的视频数据报，交给 DataCallback。
 */
public class UdpConnection extends MessageChannel {

    private final int port;
    private final DataCallback callback;
    /**
     * Stays 0 unless setTimeout is called, and for setSoTimeout a value of 0 means a receive waits
     * with no limit.
     */
    private int timeout;
    private DatagramSocket socket;

    public UdpConnection(int port, DataCallback callback) {
        this.port = port;
        this.callback = callback;
    }

    /** Receive timeout in ms; a quiet period only re-checks the state, the channel stays open. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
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
            socket = NetworkBinder.getInstance().createBoundDatagramSocket(port);
            socket.setSoTimeout(timeout);
        } catch (IOException e) {
            logError(e);
        }
    }

    @Override
    protected void handshake() throws IOException {
        if (socket == null) throw new IOException("video socket not open");
        startReceiving();
    }

    @Override
    protected int readBytes(byte[] buffer) throws IOException {
        // Each call returns one datagram's length from the inherited receiveDatagram.
        return receiveDatagram(socket, buffer);
    }

    @Override
    protected void dispatchMessage(int length, byte[] buffer) {
        // Unlike TcpConnection, there is no fallback to super.dispatchMessage, so datagrams are
        // dropped when no callback is given.
        if (callback != null) callback.onData(buffer, length);
    }

    @Override
    protected void writeBytes(byte[] buffer) {
        // Receive only.
    }

    @Override
    protected void closeChannel() {
        if (socket != null) {
            socket.close();
            // Set to null so that a later handshake reports the socket as not open.
            socket = null;
        }
    }
}
