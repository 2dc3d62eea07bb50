/*
 * Stand-in for the drone (its camera board and flight controller), which is a device and can't be
 * had. It listens on 127.0.0.1 only, on the ports the app uses: UDP 8080 and 8088 (board
 * commands; the board-info request CC 5A 01 of media.CountrySync is answered with the
 * identification it was given), UDP 8888 (flight-controller link; SJ telemetry frames
 * 5A 5F L op body xor are sent back to the app's last address there), TCP 8888 (live video and
 * the original photo; the connected apps are kept and sendVideo writes the given bytes to them)
 * and TCP 8090 (heartbeat, net.ServerConnection.PORT). Every datagram it receives is recorded with
 * its port, and what the app writes on TCP 8888 apart (receivedVideo); events (FF 53 54 ...) go
 * back to the app from the board port. Start: DroneStandIn.start(heartbeatMs), or
 * `java dronestandin.DroneStandIn` (heartbeat every second, runs until killed).
 */
package dronestandin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DroneStandIn {

    public static final String HOST = "127.0.0.1";
    public static final int BOARD_PORT = 8080, SECONDARY_PORT = 8088, FLIGHT_PORT = 8888, VIDEO_PORT = 8888,
            HEARTBEAT_PORT = 8090;

    private static final byte[] DEVICE_INFO_REQUEST = {(byte) 0xCC, 0x5A, 0x01};
    private static final byte[] HEARTBEAT = {0, 0, 0, 0};

    /** What the board answers to the board-info request; "1080P" is a 1080p H.264 board over TCP. */
    public volatile byte[] identification = "1080P".getBytes();

    private final List<Object> closeables = new ArrayList<>();
    private final List<Object[]> received = new CopyOnWriteArrayList<>();
    private final List<Socket> heartbeatClients = new CopyOnWriteArrayList<>();
    private final List<Socket> videoClients = new CopyOnWriteArrayList<>();
    private final List<byte[]> videoReceived = new CopyOnWriteArrayList<>();
    private DatagramSocket flight;
    private volatile SocketAddress flightPeer;
    private volatile SocketAddress boardPeer;
    private DatagramSocket board;
    private volatile boolean running = true;

    public static DroneStandIn start(int heartbeatMs) throws IOException {
        DroneStandIn drone = new DroneStandIn();
        InetAddress host = InetAddress.getByName(HOST);
        try {
            drone.board = new DatagramSocket(new InetSocketAddress(host, BOARD_PORT));
            drone.serveUdp(drone.board, BOARD_PORT);
            drone.serveUdp(new DatagramSocket(new InetSocketAddress(host, SECONDARY_PORT)), SECONDARY_PORT);
            drone.flight = new DatagramSocket(new InetSocketAddress(host, FLIGHT_PORT));
            drone.serveUdp(drone.flight, FLIGHT_PORT);
            drone.serveTcp(new ServerSocket(VIDEO_PORT, 4, host), drone.videoClients);
            drone.serveTcp(new ServerSocket(HEARTBEAT_PORT, 4, host), drone.heartbeatClients);
        } catch (IOException e) {
            // A port in use: free the ones already taken.
            drone.stop();
            throw e;
        }
        if (heartbeatMs > 0) {
            drone.thread(() -> {
                while (drone.running) {
                    drone.sendHeartbeat();
                    Thread.sleep(heartbeatMs);
                }
                return null;
            });
        }
        return drone;
    }

    public static void main(String[] args) throws Exception {
        start(1000);
        System.out.println("drone stand-in on " + HOST + " UDP 8080/8088/8888, TCP 8888/8090");
        Thread.currentThread().join();
    }

    private interface Loop {
        Object run() throws Exception;
    }

    private void thread(Loop loop) {
        Thread t = new Thread(() -> {
            try {
                loop.run();
            } catch (Exception e) {
                // Closed by stop().
            }
        }, "drone-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void serveUdp(DatagramSocket socket, int port) {
        closeables.add(socket);
        thread(() -> {
            byte[] buffer = new byte[65536];
            while (running) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                received.add(new Object[]{port, data});
                if (port == FLIGHT_PORT) {
                    flightPeer = packet.getSocketAddress();
                } else if (port == BOARD_PORT) {
                    boardPeer = packet.getSocketAddress();
                }
                if (port != FLIGHT_PORT && Arrays.equals(data, DEVICE_INFO_REQUEST)) {
                    byte[] id = identification;
                    socket.send(new DatagramPacket(id, id.length, packet.getSocketAddress()));
                }
            }
            return null;
        });
    }

    private void serveTcp(ServerSocket server, List<Socket> clients) {
        closeables.add(server);
        thread(() -> {
            while (running) {
                Socket client = server.accept();
                closeables.add(client);
                clients.add(client);
                if (clients == videoClients) thread(() -> readVideo(client));
            }
            return null;
        });
    }

    /** Records what an app writes on the video port (e.g. the original-photo request) until it closes. */
    private Object readVideo(Socket client) throws IOException {
        byte[] buffer = new byte[65536];
        try (InputStream in = client.getInputStream()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                videoReceived.add(Arrays.copyOf(buffer, n));
            }
        } finally {
            videoClients.remove(client);
        }
        return null;
    }

    /** One heartbeat to every app connected on the heartbeat port. */
    public void sendHeartbeat() {
        for (Socket client : heartbeatClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(HEARTBEAT);
                out.flush();
            } catch (IOException e) {
                heartbeatClients.remove(client);
            }
        }
    }

    /** Sends raw bytes (live video, an original photo) to every app on the video port; false while none is. */
    public boolean sendVideo(byte[] data) {
        boolean sent = false;
        for (Socket client : videoClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(data);
                out.flush();
                sent = true;
            } catch (IOException e) {
                videoClients.remove(client);
            }
        }
        return sent;
    }

    public boolean hasHeartbeatClient() {
        return !heartbeatClients.isEmpty();
    }

    /** An SJ frame: 5A 5F, length (op + body), op, body, XOR of the bytes from the length on. */
    public static byte[] telemetryFrame(int op, byte[] body) {
        byte[] frame = new byte[body.length + 5];
        frame[0] = 0x5A;
        frame[1] = 0x5F;
        frame[2] = (byte) (body.length + 1);
        frame[3] = (byte) op;
        System.arraycopy(body, 0, frame, 4, body.length);
        byte xor = 0;
        for (int i = 2; i < frame.length - 1; i++) xor ^= frame[i];
        frame[frame.length - 1] = xor;
        return frame;
    }

    /** Sends raw bytes to the app's flight-controller address; false until the app has sent there. */
    public boolean sendFlight(byte[] data) throws IOException {
        SocketAddress peer = flightPeer;
        if (peer == null) return false;
        flight.send(new DatagramPacket(data, data.length, peer));
        return true;
    }

    /** Sends raw bytes (e.g. an FF 53 54 event) from the board port to the app's board address. */
    public boolean sendBoard(byte[] data) throws IOException {
        SocketAddress peer = boardPeer;
        if (peer == null) return false;
        board.send(new DatagramPacket(data, data.length, peer));
        return true;
    }

    public boolean sendTelemetry(int op, byte[] body) throws IOException {
        return sendFlight(telemetryFrame(op, body));
    }

    /** Datagrams received on a port, in order. */
    public List<byte[]> received(int port) {
        List<byte[]> out = new ArrayList<>();
        for (Object[] r : received) {
            if ((int) r[0] == port) out.add((byte[]) r[1]);
        }
        return out;
    }

    /** What the apps wrote on the video port, one entry per read. */
    public List<byte[]> receivedVideo() {
        return new ArrayList<>(videoReceived);
    }

    public void stop() {
        running = false;
        for (Object c : closeables) {
            try {
                ((java.io.Closeable) c).close();
            } catch (IOException ignored) {
            }
        }
    }
}
