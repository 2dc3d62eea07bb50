package app.live;

/**
 * Carries only the response code; getData always returns null.
 */
public class LiveResponse {

    private int code;

    public Payload getData() {
        return null;
    }

    public int getCode() {
        return code;
    }

    public static class Payload {

    }

}
