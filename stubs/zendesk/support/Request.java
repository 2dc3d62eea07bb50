// Stand-in for the Zendesk Support SDK's request: what was sent, and whether it has been seen.
package zendesk.support;

public class Request {
    final CreateRequest sent;
    boolean read;

    Request(CreateRequest sent) {
        this.sent = sent;
    }
}
