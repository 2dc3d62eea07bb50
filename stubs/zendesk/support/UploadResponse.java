// Stand-in for the Zendesk Support SDK's upload answer: the token a request attaches the upload by.
package zendesk.support;

public class UploadResponse {
    private final String token;

    UploadResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
