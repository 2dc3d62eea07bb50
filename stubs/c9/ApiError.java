// Stand-in for the Zendesk SDK's error response: why a support call failed.
package c9;

public class ApiError {
    private final String reason;

    public ApiError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
