/*
 * Connects a TCP socket to the device at ip and port through NetworkBinder and passes every chunk
 * read to the DataCallback, or to the superclass dispatch when no callback was given. If
 * openConnection fails it only logs the error and leaves socket null, and handshake then reports
 * that as an IOException. Otherwise handshake takes the input stream and starts receiving.
 * readBytes turns end of stream into an error. Sending is not required, though writeBytes writes
 * directly to the socket.
 */
package connection;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

import app.device.NetworkBinder;
import callbacks.DataCallback;
import transport.MessageChannel;
import transport.NetworkType;
import transport.TransportType;

/**
 * 视频流 TCP 通道：连到设备 ip:port，收到的字节原样交给 DataCallback。net.ServerConnection
 * (the heartbeat) has no callback: its bytes go to the listener.
 */
public class TcpConnection extends MessageChannel {

    private final String ip;
    private final int port;
    private final DataCallback callback;
    /**
     * Null until openConnection succeeds, and set to null again by closeChannel.
     */
    private Socket socket;
    private InputStream input;

    public TcpConnection(String ip, int port, DataCallback callback) {
        this.ip = ip;
        this.port = port;
        this.callback = callback;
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
            socket = NetworkBinder.getInstance().createSocket(InetAddress.getByName(ip), port, 3000);
        } catch (IOException e) {
            logError(e);
        }
    }

    @Override
    protected void handshake() throws IOException {
        // openConnection must have run and succeeded first, because this is the only point where
        // its logged failure reaches the caller.
        if (socket == null) throw new IOException("socket to " + ip + ":" + port + " not open");
        input = socket.getInputStream();
        startReceiving();
    }

    @Override
    protected int readBytes(byte[] buffer) throws IOException {
        int len = input.read(buffer);
        // read returns -1 once the device closes the stream; throwing here ends receiving instead
        // of passing on a read of negative length.
        if (len < 0) throw new EOFException(ip + ":" + port + " closed by the device");
        return len;
    }

    /** The stream is handed on as read; the callback copies what it keeps. */
    @Override
    protected void dispatchMessage(int length, byte[] buffer) {
        if (callback != null) callback.onData(buffer, length);
        else super.dispatchMessage(length, buffer);
    }

    @Override
    protected void writeBytes(byte[] buffer) throws IOException {
        socket.getOutputStream().write(buffer);
    }

    @Override
    protected void closeChannel() throws IOException {
        if (socket != null) {
            socket.close();
            // Clearing the field means a later handshake fails with "not open" instead of reusing
            // a closed socket.
            socket = null;
        }
    }
}
