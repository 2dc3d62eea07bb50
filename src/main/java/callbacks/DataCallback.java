/*
 * Receives a byte buffer together with a length value from a producer.
 */
package callbacks;

public interface DataCallback {

    void onData(byte[] buffer, int length);
}
