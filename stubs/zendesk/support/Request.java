// Stand-in for the Zendesk Support SDK's request: what was sent, and whether it has been seen.
package zendesk.support;

public class Request {
    final CreateRequest sent;
    boolean read;

    Request(CreateRequest sent) {
        this.sent = sent;
    }

    public String getSubject() {
        return sent.getSubject();
    }

    public String getDescription() {
        return sent.getDescription();
    }

    /** The upload tokens the request was sent with. */
    public java.util.List<String> getAttachments() {
        return sent.getAttachments();
    }
}
