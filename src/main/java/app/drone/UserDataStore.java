package app.drone;

import android.content.Context;
import android.content.SharedPreferences;

import app.flight.MainApplication;
import com.google.gson.Gson;
import app.log.ByteConverter;
import app.model.UserBean;

import java.util.regex.Pattern;

/**
 * SharedPreferences-backed store for persisted user profile data.
 * <p>
 * Reads the serialised {@link UserBean} JSON from the SharedPreferences
 * file "user_data" in MODE_PRIVATE storage.
 * Also provides an email format validator.
 */
public class UserDataStore {

    private final SharedPreferences prefs = MainApplication.getInstance2()
            .getSharedPreferences("user_data", Context.MODE_PRIVATE);

    // Validate an email string against a simple regex (case-insensitive)
    public static boolean isValidEmail(String email) {
        // Reject null or empty strings
        if (email == null || email.length() <= 0) return false;
        // Pattern: alphanumeric / dot / underscore / percent / plus / hyphen local-part @ domain
        Pattern pattern = Pattern.compile(
                "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(email).find();
    }

    // Restore a previously saved UserBean from the JSON blob, or null if absent
    public UserBean loadSavedUser() {
        String json = prefs.getString("bean_json", null);
        // Returns null when nothing is stored under "bean_json" or isEmpty reports the value
        // empty.
        if (ByteConverter.isEmpty(json)) return null;
        Gson parser = new Gson();
        return parser.fromJson(json, UserBean.class);
    }

}
