/*
 * Process-wide holder for a user's email and full name as a JSON object. The object is null until
 * setUserData runs and becomes null again after clear.
 */
package cynelia.com.occasio.payments.data.user;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail {

    private static UserDetail instance;

    private JSONObject userJson = null;

    private UserDetail() {

    }

    public static UserDetail getInstance() {
        if (instance == null) {
            instance = new UserDetail();
        }
        return instance;
    }

    public void clear() {
        userJson = null;
    }

    public JSONObject getUserJson() {
        return userJson;
    }

    public void setUserData(String email, String fullName) {
        try {
            // Each call replaces the previous object. If a put fails, the field is reset to null
            // instead of being left half-filled.
            userJson = new JSONObject();
            userJson.put("email", email);
            userJson.put("fullName", fullName);
        } catch (JSONException ex) {
            clear();
            ex.printStackTrace();
        }
    }
}
