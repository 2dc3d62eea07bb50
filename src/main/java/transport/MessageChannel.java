/*
 * Base for message links, driven by a state value: 0 idle, 1 connecting, 2 connected. start moves
 * 0→1 and runs openConnection then handshake on a four-thread pool. A subclass calls
 * startReceiving to move 1→2, which starts the read loop and, if isSendRequired, a send loop that
 * writes queued messages in order. Any error or loop exit calls disconnect, which detaches the
 * pool, queues closeChannel (which resets the state to 0) and forces shutdown after 300 ms.
 * Received bytes reach the listener as trimmed copies.
 */
package transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.Logger;

import callbacks.MessageListener;

import logging.AppLogger;

public abstract class MessageChannel {

    /**
     * Raised only by the compareAndSet calls in start and startReceiving, and lowered to 0 only by
     * runDisconnectTask.
     */
    private final AtomicInteger state = new AtomicInteger(0);

    /**
     * Unbounded by default, so offer fails only when Integer.MAX_VALUE entries are waiting.
     */
    private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();

    /**
     * Guards the empty check in the send loop together with the notify in sendMessage, so no
     * wake-up is lost between them.
     */
    private final Object sendLock = new Object();

    // Connect, Read, Write  may use multiple threads
    private ExecutorService executor;

    protected MessageListener listener;

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start while connecting or connected does nothing. Until the disconnect task
        // sets the state to 0, a new start also does nothing.
        if (!state.compareAndSet(0, 1)) return;
        // disconnect sets executor to null, so a start after it builds a fresh pool.
        if (executor == null) executor = Executors.newScheduledThreadPool(4);
        executor.submit(connectTask);
    }

    public void disconnect() {
        final ExecutorService pool;
        // Only one caller takes the pool. Other concurrent disconnects, such as those from the
        // finally blocks of both loops, see null and return.
        synchronized (this) {
            pool = executor;
            if (state.get() == 0 || pool == null) return;
            executor = null;
        }
        // Submitted before shutdown so the pool still accepts it; shutdown then lets queued and
        // running tasks finish.
        pool.submit(disconnectTask);
        pool.shutdown();
        try {
            if (!pool.awaitTermination(300, TimeUnit.MILLISECONDS)) {
                // shutdownNow interrupts the pool threads, which ends a send loop blocked in wait
                // with InterruptedException.
                pool.shutdownNow();
            }
        } catch (final Exception e) {
            logError(e);
            pool.shutdownNow();
            // Restores the interrupt flag that awaitTermination cleared when it threw.
            Thread.currentThread().interrupt();
        }

        Logger.debug("Exiting disconnect");
    }

    public int getState() {
        return state.get();
    }

    public boolean isConnected() {
        return getState() == 2;
    }

    public void sendMessage(byte[] message) {
        synchronized (sendLock) {
            // Queued and notified under sendLock, so the send loop cannot check isEmpty between
            // the offer and the notify.
            if (!sendQueue.offer(message))
                Logger.error("Send Message queue is full!");
            sendLock.notify();
        }
    }

    protected abstract TransportType getTransportType();

    protected abstract NetworkType getNetworkType();

    protected abstract boolean isSendRequired();

    protected abstract void openConnection();

    protected abstract void writeBytes(byte[] buffer) throws IOException;

    protected void onConnectionError(Exception e) {
        logError(e);
        disconnect();
    }

    protected void startReceiving() {
        // Valid only from state 1; a second call, or a call after disconnect, returns without
        // starting another read loop.
        if (!state.compareAndSet(1, 2)) return;
        executor.submit(receiveTask);
    }

    protected void dispatchMessage(int length, byte[] buffer) {
        // Copies only the filled part so the listener gets an array the next read into the shared
        // buffer cannot change; a length of 12 gives a 12-byte array.
        byte[] msg = Arrays.copyOf(buffer, length);
        if (listener != null)
            listener.onMessage(getTransportType(), getNetworkType(), msg);
    }

    protected abstract void handshake() throws IOException;

    protected abstract int readBytes(byte[] buffer) throws IOException;

    /** Reads one datagram into buffer; a receive timeout reads nothing, so the loop can look again. */
    protected static int receiveDatagram(DatagramSocket socket, byte[] buffer) throws IOException {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            // Returning 0 makes the read loop skip dispatch and check the state again, so a socket
            // timeout lets it notice a disconnect.
            return 0;
        }
        return packet.getLength();
    }

    protected void logError(final Exception e) {
        Logger.error(e.getMessage());
        AppLogger.getInstance().error(e.getMessage());
    }

    protected abstract void closeChannel() throws IOException;

    private final Runnable connectTask = this::runConnectTask;

    private final Runnable receiveTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (isSendRequired()) {
                    // Sending runs on its own pool thread beside this reading thread.
                    executor.submit(sendTask);
                }

                // One buffer serves every read of this loop; dispatchMessage copies out each
                // message before the next read.
                final byte[] buffer = new byte[1024 * 1024]; // 1 MB

                while (state.get() == 2) {
                    int len = readBytes(buffer);
                    if (len > 0) {
                        dispatchMessage(len, buffer);
                    }
                }
            } catch (final IOException e) {
                // Errors raised after the state reached 0 come from the channel being closed and
                // are not logged.
                if (state.get() != 0) logError(e);
            } finally {
                // Every way out of the loop, normal or by exception, tears the channel down.
                disconnect();
                Logger.debug("Exiting MessageManagerTask thread.");
            }
        }
    };

    private final Runnable sendTask = this::runSendTask;

    private final Runnable disconnectTask = this::runDisconnectTask;

    private void runConnectTask() {
        try {
            openConnection();
            handshake();
        } catch (final IOException e) {
            // Same rule as the read loop: failures after a disconnect has finished are not logged,
            // but every failure still disconnects.
            if (state.get() != 0) logError(e);
            disconnect();
        }
        Logger.debug("Exiting ConnectingTask thread.");
    }

    private void runDisconnectTask() {
        try {
            closeChannel();
        } catch (final IOException e) {
            logError(e);
        } finally {
            // Reset in finally so a failing closeChannel still leaves the channel able to start
            // again.
            state.set(0);
            Logger.debug("Exiting DisconnectedTask thread.");
        }
    }

    private void runSendTask() {

        try {
            while (state.get() == 2) {
                synchronized (sendLock) {
                    // The loop tests again after each wake-up, so spurious wake-ups and a state
                    // change during the wait are handled.
                    while (sendQueue.isEmpty() && state.get() == 2) {
                        sendLock.wait(); // waits for notify
                    }
                }
                if (state.get() == 2) {
                    // Taken outside the lock so sendMessage does not block while writeBytes runs.
                    final byte[] message = sendQueue.poll();
                    if (message != null) writeBytes(message);
                }
            }
        }catch (final IOException | InterruptedException e) {
            // A write failure or the interrupt from shutdownNow ends the loop here; the finally
            // block then disconnects.
            logError(e);
        } finally {
            disconnect();
            Logger.debug("Exiting SendMessageTask thread.");
        }
    }
}
