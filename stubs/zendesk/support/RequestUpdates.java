// Stand-in for the Zendesk Support SDK's update count: how many requests have something unseen.
package zendesk.support;

public class RequestUpdates {
    private final int total;

    RequestUpdates(int total) {
        this.total = total;
    }

    public int totalUpdates() {
        return total;
    }
}
