package app.events;

import app.listeners.CodeSink;
import app.listeners.ItemSelectionObserver;
import java.util.ArrayList;
import java.util.List;

/**
 * StatusBroadcaster
 * Description:
 *   Broadcasts system state events and status updates
 *   to registered observers and listeners.
 */
public class StatusBroadcaster {

    // ================== Core Fields ==================
    private static List<ItemSelectionObserver> listeners = new ArrayList<>();

    public static boolean enabled;
    public static CodeSink sink;

    // ================== Listener Management ==================
    /**
     * Register a new listener to receive broadcast updates.
     */
    public static void addListener(ItemSelectionObserver listener) {
        listeners.add(listener);
    }

    /**
     * Remove a listener from the update pipeline.
     */
    public static void removeListener(ItemSelectionObserver listener) {
        listeners.remove(listener);
    }

    // ================== Broadcasting Methods ==================
    /**
     * Send a direct numeric code to the sink handler.
     */
    public static void sendCode(int code) {
        // Reads the sink once into a local so a reassignment between the null check and the call
        // cannot cause a null call. With no sink set, the code is dropped.
        CodeSink current = sink;
        if (current != null) current.onCode(code);
    }

    /**
     * Store the status and notify all listeners of the state change.
     */
    public static void broadcastState(int state, boolean status) {
        // Stored before any listener runs, so listeners that read enabled see the new status.
        enabled = status;
        for (var listener : listeners) {
            listener.onSelectionChanged(state, status);
        }
    }
}
