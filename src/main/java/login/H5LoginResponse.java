/*
 * Reads a login result that comes back as a URI string in the Intent's "result" extra. It takes
 * the auth code, a numeric result code, an error message and the new-user flag from the query, and
 * the state from a separate extra.
 */
package login;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import auth.LoginResult;

public class H5LoginResponse extends LoginResult {

    public H5LoginResponse(Intent data) {
        if (data != null) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                try {
                    final Uri uri = Uri.parse(result);
                    authCode = uri.getQueryParameter("code");
                    String statusCode = uri.getQueryParameter("result");
                    // isDigitsOnly rejects signs, so a negative code is ignored. A very long digit
                    // string can still overflow parseInt, and the catch handles that case.
                    if (!TextUtils.isEmpty(statusCode) && TextUtils.isDigitsOnly(statusCode)) {
                        setResultCode(Integer.parseInt(statusCode));
                    }
                    setErrorMessage(uri.getQueryParameter("error_msg"));
                    setNewUser(Boolean.parseBoolean(uri.getQueryParameter("is_new_user")));
                } catch (Exception e) {
                    // Fields set before the failure keep their values.
                    Log.e(H5LoginResponse.class.getSimpleName(), "H5LoginResponse init error:" + e.getMessage());
                }
                // State is read only when the result extra is non-empty.
                state = data.getStringExtra("state");
            }
        }
    }

    @Override
    public boolean isSuccess() {
        // Success needs both result code 0 and a non-empty auth code.
        return (getResultCode() == 0 && !TextUtils.isEmpty(authCode));
    }
}
