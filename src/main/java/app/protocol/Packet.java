/*
 * Holds one queued command's bytes, its type byte and how many times PacketScheduler has resent
 * it.
 */
package app.protocol;

public class Packet {
    private byte[] data;
    private byte type;
    /**
     * Starts at 0; PacketScheduler drops the packet once this exceeds 5.
     */
    private int retryCount;

    public Packet() {
    }

    public Packet(byte[] data, byte type, int retryCount) {
        super();
        this.data = data;
        this.type = type;
        this.retryCount = retryCount;
    }

    public byte[] getData() {
        return data;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public byte getType() {
        return type;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

}
