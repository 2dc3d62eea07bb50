/*
 * Lazily created single instance whose consume method ignores the bytes it is given.
 */
package app.log;

public class FrameSink {
    private static FrameSink instance;

    public static FrameSink getInstance() {
        if (instance == null) {
            instance = new FrameSink();
        }
        return instance;
    }

    public void consume(byte[] data) {
    }
}
