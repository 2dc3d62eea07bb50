package callbacks;

/**
 * Heartbeat state of the device link, reported by transport.Heartbeat.
 */
public interface DeviceStateListener {

    /** 首次收到心跳 */
    void onConnectionSuccess();

    /** 心跳超时，连接丢失 */
    void onConnectionLost();

    /** 丢失后再次收到心跳 */
    void onConnectionRestored();
}
