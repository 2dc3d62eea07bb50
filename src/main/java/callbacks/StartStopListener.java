/*
 * Paired callbacks, one for when an operation starts and one for when it stops.
 */
package callbacks;

public interface StartStopListener {

    void onStart();

    void onStop();
}
