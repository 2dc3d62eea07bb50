/*
 * Keeps one process-wide controller that connects the video transport and owns the active
 * VideoStream. connectionStatus moves from 0 (idle) to 1 (waiting) on startConnectionMonitor, to 2
 * (streaming) once a check finds the device connected, and back to 1 when the device drops. A
 * check thread runs every 2000 ms while waiting. It starts the USB heartbeat, TCP or UDP transport
 * and creates the VideoStream, and streamCallback forwards transport bytes to it only in state 2.
 * A COMMUNICATION_LOST event restarts the check thread, and disconnect returns everything to state
 * 0.
 */
package app.stream;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.model.PlayInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.core.DeviceApplication;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import callbacks.DataCallback;
import callbacks.PreviewFrameListener;

import connection.TcpConnection;
import connection.UdpConnection;

import usb.UsbStreamChannel;

import app.log.Logger;

import logging.AppLogger;

public class VideoStreamManager {

    private static volatile VideoStreamManager instance;
    private ScheduledExecutorService checkExecutor;
    private UdpConnection udpConnection;
    private TcpConnection tcpConnection;
    private UsbStreamChannel renderer;
    private VideoStream videoStream;
    private PreviewFrameListener frameListener;
    /**
     * 0 means not monitoring, 1 means monitoring or waiting for the device, and 2 means the stream
     * channel is running.
     */
    private final AtomicInteger connectionStatus = new AtomicInteger(0);

    /**
     * Does nothing while ConfigureInfo.GET_VIDEO_STREAM is false, so the check keeps ticking
     * without connecting.
     */
    private final Runnable checkRunnable = new Runnable() {

        @Override
        public void run() {
            if (!ConfigureInfo.GET_VIDEO_STREAM) {
                return;
            }
            startVideoStream();
        }
    };
    /**
     * synchronized(this) locks the callback object itself, which is the same monitor
     * releaseConnection holds. A stream therefore cannot be released in the middle of addStream.
     */
    private final DataCallback streamCallback = new DataCallback() {
        @Override
        public void onData(byte[] data, int len) {
            synchronized (this) {
                VideoStream stream = videoStream;
                if (stream != null && connectionStatus.get() == 2)
                    stream.addStream(data, len);
            }
        }
    };

    private VideoStreamManager() {
    }

    public static VideoStreamManager getInstance() {
        if (instance == null) {
            synchronized (VideoStreamManager.class) {
                if (instance == null) {
                    instance = new VideoStreamManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the device is not connected, a streaming session drops back from 2 to 1 and its transport
     * and VideoStream are released, so a later tick can reconnect. In state 1 the release is
     * repeated on each tick.
     */
    private void startVideoStream() {
        if (!DeviceApplication.getInstance().isDeviceConnected()) {
            String str = String.format(Locale.ENGLISH, "等待设备连接恢复后，连接视频流通道 Status = %d", connectionStatus.get());
            AppLogger.getInstance().info(str);
            connectionStatus.compareAndSet(2, 1);
            releaseConnection();
            return;
        }
        // Only the 1-to-2 transition connects, so a tick in state 0 or 2 with the device connected
        // does nothing. After COMMUNICATION_LOST the status stays 2 until the device is reported
        // disconnected.
        if (connectionStatus.compareAndSet(1, 2)) {
            AppLogger.getInstance().info("设备连接，开始连接视频流通道");
            stopStreamCheck();
            if (DeviceApplication.getInstance().isRecording()) {
                if (renderer != null) {
                    renderer.enableHeartbeat();
                }
            } else {
                if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
                    if (tcpConnection != null) {
                        tcpConnection.start();
                    }
                } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
                    if (udpConnection != null) {
                        udpConnection.start();
                    }
                }
            }
            // frameListener is captured here, so setFrameListener must be called before this point
            // to reach the new stream.
            if (videoStream == null) {
                videoStream = new VideoStream(frameListener);
                videoStream.createStream();
            }
        }
    }

    /**
     * The first check runs after 10 ms, then every 2000 ms, on its own single thread.
     */
    private void startStreamCheck() {
        if (checkExecutor == null || checkExecutor.isShutdown() || checkExecutor.isTerminated()) {
            AppLogger.getInstance().info("创建视频流检测线程");
            checkExecutor = Executors.newSingleThreadScheduledExecutor();
            checkExecutor.scheduleAtFixedRate(checkRunnable, 10, 2000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Nulling the executor lets the next startStreamCheck create a fresh one.
     */
    private void stopStreamCheck() {
        if (checkExecutor != null && !checkExecutor.isShutdown()) {
            AppLogger.getInstance().info("关闭视频流检测线程");
            checkExecutor.shutdown();
            checkExecutor = null;
        }
    }

    /**
     * Only a call in state 0 starts monitoring, so repeated calls do not add check threads.
     */
    public void startConnectionMonitor() {
        Logger.debug("mConnectionStatus = ", connectionStatus.get());
        if (connectionStatus.compareAndSet(0, 1)) {
            // Paired with the unregister in disconnect, so every session hears COMMUNICATION_LOST.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            startStreamCheck();
        }
    }

    /**
     * Sets the status to 0 before stopping the check, so a tick already running cannot move to
     * state 2.
     */
    public void disconnect() {
        EventBus.getDefault().unregister(this);
        connectionStatus.set(0);
        stopStreamCheck();
        releaseConnection();
    }

    /**
     * Mirrors startVideoStream: recording stops the USB heartbeat, otherwise the active TCP or UDP
     * connection is closed if connected. The stream is then released.
     */
    private void releaseConnection() {
        if (DeviceApplication.getInstance().isRecording()) {
            if (renderer != null) {
                renderer.disableHeartbeat();
            }
        } else {
            if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
                if (tcpConnection != null && tcpConnection.isConnected()) {
                    tcpConnection.disconnect();
                }
            } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
                if (udpConnection != null && udpConnection.isConnected()) {
                    udpConnection.disconnect();
                }
            }
        }
        synchronized (streamCallback) {
            if (videoStream != null) {
                videoStream.release();
                videoStream = null;
            }
        }
    }

    /**
     * Each transport is created once; later calls with other addresses are ignored. UDP uses only
     * the port and timeout.
     */
    public void initConnection(String ip, int port, int timeout) {
        if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
            if (tcpConnection == null) {
                tcpConnection = new TcpConnection(ip, port, streamCallback);
            }
        } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
            if (udpConnection == null) {
                udpConnection = new UdpConnection(port, streamCallback);
                udpConnection.setTimeout(timeout);
            }
        }
    }

    /**
     * Routes the USB channel's data into the same callback as the network transports.
     */
    public void setRenderer(UsbStreamChannel renderer) {
        this.renderer = renderer;
        renderer.setFrameListener(streamCallback);
    }

    public void setFrameListener(PreviewFrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Other events are ignored. The check is restarted only when streaming, and startVideoStream
     * then handles reconnection.
     */
    @Subscribe
    public void onReceiveNotifyEvent(NotifyEvent event) {
        switch (event) {
            case COMMUNICATION_LOST://通信丢失，连接状态不变，启动检测线程等待重连
                if (connectionStatus.get() == 2) {
                    Logger.info("通信丢失，执行检测线程");
                    startStreamCheck();
                }
                break;
        }
    }


}
