/*
 * Runs a USB stream through the VNDK library on two pooled threads after the transport handshake.
 * Data from dispatchMessage is pushed into the VNDK stream. One thread polls decoded frames back
 * out and routes them by type, and the other sends ping, request and optional keep-alive commands
 * every second. The streaming flag gates these paths so that VNDK stream creation and release each
 * run once per on/off cycle. closeChannel clears the pool so a later handshake can build a new
 * one.
 */
package usb;

import android.os.Handler;

import com.valdelix.sdk.VNDK;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import callbacks.DataCallback;
import callbacks.MessageListener;

import app.log.Logger;

import transport.TransportType;

public class UsbStreamChannel extends UsbTransport {

    /**
     * Changed only by compareAndSet, so createUsbStream and releaseUsbStream run once per
     * transition. STATE_OFF is a compile-time constant, so using it before its declaration is
     * legal.
     */
    private final AtomicInteger streaming = new AtomicInteger(STATE_OFF);

    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;

    private static final int HEARTBEAT_INTERVAL_MS = 1000;

    // Filled by VNDK.getUsbOneFrame: [offset, length, type]
    private final int[] frameInfo = new int[3];
    private final Handler handler;

    /**
     * Volatile because it is toggled by callers and read on the heartbeat thread.
     */
    private volatile boolean heartbeatEnabled = false;
    private DataCallback frameListener;

    private ScheduledExecutorService executor2;

    public UsbStreamChannel(final MessageListener listener, final Handler handler) {
        this.handler = handler;
        this.setListener(listener);
    }

    /**
     * Types 3 and 10 go to the frame listener with only buffer and length, since offset is not
     * passed on. Types 5 and 6 go to the message listener tagged TCP or UDP. Any other type is
     * posted to the handler as message 0x67 with the type in arg1. When the frame listener or
     * handler is null, the frame is dropped.
     */
    private void dispatchFrame(final byte[] buffer, final int offset, final int length, final int type) {
        switch (type) {
            case 3:
            case 10:
                if (this.frameListener != null) {
                    this.frameListener.onData(buffer, length);
                }
                return;
            case 5:
                listener.onMessage(TransportType.TCP, getNetworkType(), buffer);
                return;
            case 6:
                listener.onMessage(TransportType.UDP, getNetworkType(), buffer);
                return;
            default:
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(0x67, type, 0, buffer));
                }
        }
    }

    private void runConnectTask() {
        try {
            // Polls until the transport disconnects or streaming turns off, skipping null frames.
            // frameInfo is refilled on each pass. Any exception ends the loop and is reported
            // through onConnectionError.
            while (isConnected() && streaming.get() == STATE_ON) {
                byte[] frame = VNDK.getUsbOneFrame(frameInfo);
                if (frame != null) {
                    dispatchFrame(frame, frameInfo[0], frameInfo[1], frameInfo[2]);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            onConnectionError(e);
        }
    }

    private void runSendTask() {
        UsbCommands.sendPing();
        UsbCommands.sendRequest();

        if (heartbeatEnabled) {
            UsbCommands.sendKeepAlive();
        }
    }

    public void disableHeartbeat() {
        heartbeatEnabled = false;
    }

    public void enableHeartbeat() {
        heartbeatEnabled = true;
    }

    public void setFrameListener(final DataCallback frameCallback) {
        frameListener = frameCallback;
    }

    @Override
    protected void closeChannel() throws IOException {
        super.closeChannel();

        try {
            // Waits up to 100 ms. Only if the pool has not terminated by then is it forced down
            // and, when streaming was on, the VNDK stream released.
            if ((executor2 != null) && !executor2.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executor2.shutdownNow();

                if (streaming.compareAndSet(STATE_ON, STATE_OFF)) {
                    VNDK.releaseUsbStream();
                    Logger.info("关闭USB通信");
                }
            }
        } catch (final Exception e) {
            logError(e);

            if (executor2 != null) {
                executor2.shutdownNow();
            }

            // Restores the interrupt flag, since awaitTermination can throw InterruptedException.
            Thread.currentThread().interrupt();
        } finally {
            if (executor2 != null) {
                // Clearing the field lets the next handshake build a fresh pool.
                executor2 = null;
            }
        }

    }

    @Override
    protected void dispatchMessage(final int type, final byte[] data) {
        // Data that arrives while streaming is off is discarded, not queued.
        if (streaming.get() != STATE_ON) {
            return;
        }
        VNDK.addUsbStream(data, type);
    }

    @Override
    protected void handshake() {
        super.handshake();
        if (streaming.compareAndSet(STATE_OFF, STATE_ON)) {
            VNDK.createUsbStream();
        }
        // A pool is built only when none exists or the old one was shut down, so repeated
        // handshakes do not start a second reader. The first heartbeat runs 10 ms after start.
        if ((executor2 == null) || executor2.isShutdown()) {
            executor2 = Executors.newScheduledThreadPool(2);
            executor2.submit(readTask);
            executor2.scheduleAtFixedRate(heartbeatTask, 10, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
            return;
        }
    }

    private final Runnable readTask = () -> {
        runConnectTask();
    };

    private final Runnable heartbeatTask = () -> {
        runSendTask();
    };
}
