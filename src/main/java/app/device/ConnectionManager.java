/*
 * Keeps one lazily created, process-wide ConnectionManager that owns a Heartbeat and forwards
 * start, stop and listener registration to it.
 */
package app.device;

import callbacks.DeviceStateListener;

import transport.Heartbeat;

public class ConnectionManager {
    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully constructed instance
     * rather than a partly initialised one.
     */
    private static volatile ConnectionManager instance;
    private Heartbeat connection = null;

    /**
     * 私有构造函数，确保外部无法创建多个实例
     */
    private ConnectionManager() {
        this.connection = new Heartbeat();
    }

    /**
     * 获取全局唯一的ConnectionManager实例
     *
     * @return 返回ConnectionManager实例
     */
    public static ConnectionManager getInstance() {
        // Double-checked locking: the unlocked test avoids synchronizing once the instance exists,
        // and the second test inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        if (this.connection != null)
            this.connection.scheduleHeartbeat();
    }

    public void stop() {
        if (this.connection != null)
            this.connection.onHeartbeatReceived();
    }

    public void setCallback(DeviceStateListener callback) {
        if (this.connection != null)
            this.connection.setListener(callback);
    }
}
