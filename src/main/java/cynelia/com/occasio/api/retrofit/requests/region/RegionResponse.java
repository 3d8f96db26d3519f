/*
 * Parses an entry ping response into a ping id and a list of Notification objects built from its
 * JSON entries.
 */
package cynelia.com.occasio.api.retrofit.requests.region;

import cynelia.com.occasio.notification.Notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response to a beacon ping entry: the ping "id" and an optional "notifications" array.
 */
public class RegionResponse {

    private final List<Notification> notifications;

    private final int pingId;

    public RegionResponse(final JSONObject jsonObject) throws JSONException {
        pingId = jsonObject.getInt("id");
        // A missing id throws JSONException from getInt. With no notifications key the list is the
        // immutable Collections.emptyList(); with a key whose value is not an array, the list is
        // an empty ArrayList.
        if (!jsonObject.has("notifications")) {
            notifications = Collections.emptyList();
        } else {
            final List<Notification> newNotifications = new ArrayList<Notification>();

            final JSONArray array = jsonObject.optJSONArray("notifications");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject object = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so an id of 7 with a
                    // notifications array holding one object and the number 3 gives pingId 7 and
                    // one notification.
                    if (object != null) {
                        final Notification notification = new Notification(object);
                        newNotifications.add(notification);
                    }
                }
            }

            notifications = newNotifications;
        }
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public int getPingId() {
        return pingId;
    }

}
