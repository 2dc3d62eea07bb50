/*
 * A single callback signalling success of an operation; it carries no result.
 */
package callbacks;

public interface SuccessCallback {

    void onSuccess();
}
