// Stand-in for the directory-server settings of Adyen's 3-D Secure 2 SDK (not served): the
// server's JSON settings as given (their field names are among the SDK's hidden strings).
package atd.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class DirectoryServerInfo {
    private final JSONObject json;

    private DirectoryServerInfo(JSONObject json) {
        this.json = json;
    }

    public static DirectoryServerInfo fromJson(JSONObject json) throws JSONException {
        return new DirectoryServerInfo(new JSONObject(json.toString()));
    }

    public JSONObject toJson() {
        return json;
    }
}
