package app.model;

/**
 * The signed-in user's profile, saved as JSON in the "user_data" preferences.
 */
public class UserBean {
}
