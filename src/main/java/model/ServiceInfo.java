package model;

/**
 * The connection section of a scanned drone (DetailItem): the beacon's last signal strength, its
 * transport and name, when it was first and last heard (System.currentTimeMillis) and how many
 * messages came.
 */
public class ServiceInfo {
    /** A beacon not heard for this long counts as lost. */
    public static final long TIMEOUT_MS = 10000;

    public final int rssi;
    public final String ssid;
    public final String name;
    public final long firstSeen;
    public final long lastSeen;
    private final int messageCount;

    public ServiceInfo(int rssi, String ssid, String name, long firstSeen, long lastSeen, int messageCount) {
        this.rssi = rssi;
        this.ssid = ssid;
        this.name = name;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.messageCount = messageCount;
    }

    public boolean isConnected() {
        return System.currentTimeMillis() - lastSeen < TIMEOUT_MS;
    }

    public String getStatus() {
        return isConnected() ? "Connected" : "Lost";
    }

    public String getTitle() {
        return name;
    }

    public long getTimestamp() {
        return lastSeen;
    }

    public String getExtra() {
        return messageCount + " messages";
    }
}
