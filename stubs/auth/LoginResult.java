// Stand-in for the Kwai OpenSDK's login result: the auth code and state a sign-in returns, with
// its result code, error message and new-user flag.
package auth;

public class LoginResult {
    protected String authCode;
    protected String state;
    private int resultCode;
    private String errorMessage;
    private boolean newUser;

    public String getCode() {
        return authCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isSuccess() {
        return resultCode == 0 && authCode != null;
    }
}
