package app.listeners;

/**
 * Receives the codes StatusBroadcaster.sendCode passes on.
 */
public interface CodeSink {
    void onCode(int code);
}
