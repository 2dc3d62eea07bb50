// Stand-in for the Kwai OpenSDK's login callback: the outcome of a sign-in.
package app.login;

import auth.LoginResult;

public interface LoginCallback {
    void onSuccess(LoginResult loginResult);

    void onError(String scope, int code, String msg);

    void onCancel();
}
