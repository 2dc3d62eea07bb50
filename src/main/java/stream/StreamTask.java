package stream;

/** A running stream job that the screen stops when it pauses. */
public interface StreamTask {
    void stop();
}
