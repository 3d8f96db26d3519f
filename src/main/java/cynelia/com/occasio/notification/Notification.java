package cynelia.com.occasio.notification;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.localization.Localization;
import cynelia.com.occasio.ui.MainActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

public class Notification implements Parcelable {

    /**
     ** Subclasses
     */

    public static class MalformedPayloadException extends Exception {

        /**
         ** Public Constructor
         */

        public MalformedPayloadException(String message) {
            super(message);
        }

    }


    /**
     ** Protected Properties
     */

    protected final int id;

    protected final String title, body, actionLabel;

    protected Action action;


    /**
     ** Public Constructor
     */

    public Notification(JSONObject arguments) throws JSONException {

        // Fall back to a random id when none is given
        this.id = arguments.optInt("id", generateId());

        // Unwrap contents
        JSONObject contents = arguments.getJSONObject("alert");

        // Assemble notification display strings
        this.title = Localization.getLocalisedString(contents, "title");
        this.body = Localization.getLocalisedString(contents, "body");

        // Action label is optional
        this.actionLabel = Localization.nullableLocalisedString(contents, "action");

        if (arguments.has("action_type")) {
            String type = arguments.getString("action_type");
            this.action = Action.create(type, arguments.optJSONObject("action"));
        } else {
            this.action = null;
        }
    }

    protected Notification(JavaScriptValue source) {

        // Generate a random id
        this.id = generateId();

        // Extract compound property
        JavaScriptValue alert = JavaScriptUtils.getJSValue(source, "alert");

        // Extract title
        JavaScriptValue title = JavaScriptUtils.getJSValue(alert,"title");
        if (title == null || title.isUndefined()) {
            this.title = null;
        } else {
            this.title = title.asString();
        }

        // Extract body
        JavaScriptValue body = JavaScriptUtils.getJSValue(alert,"body");

        if (body == null || body.isUndefined()) {
            this.body = null;
        } else {
            this.body = body.asString();
        }

        // Extract action label
        JavaScriptValue actionLabel = JavaScriptUtils.getJSValue(alert,"action");

        if (actionLabel == null || actionLabel.isUndefined()) {
            this.actionLabel = null;
        } else {
            this.actionLabel = actionLabel.asString();
        }

        // Create action
        JavaScriptValue actionProperties = JavaScriptUtils.getJSValue(source, "action");

        // Validate properties
        if (actionProperties != null) {

            JSONObject properties = toJson(actionProperties);

            try {
                this.action = Action.create(
                    properties.getString("type"),
                    properties
                );
            } catch (JSONException err) {
                err.printStackTrace();
                Logger.logException(err);
                action = null;
            }

        } else {
            action = null;
        }
    }
    
    private static int generateId() {
        return Math.abs(new Random().nextInt());
    }

    private JSONObject toJson(JavaScriptValue source) {
        JSONObject result = new JSONObject();

        try {
            result.put("script", JavaScriptUtils.getString(source, "script"));
            result.put("type", JavaScriptUtils.getString(source, "type"));
            result.put("parameters", new JSONObject(
                JavaScriptUtils.mapToJavaValues(
                    JavaScriptUtils.getAllProperties(source, "parameters")
                )
            ));
        } catch (Exception err) {

            err.printStackTrace();
            Logger.logException(err);
        }

        return result;
    }

    /**
     ** Public Methods
     */

    public HashMap toJavaScriptValues() {
        HashMap result = new HashMap();
        HashMap alert = new HashMap();

        alert.put("title", JavaScriptValueFactory.create(title));
        alert.put("body", JavaScriptValueFactory.create(body));
        alert.put("action", JavaScriptValueFactory.create(actionLabel));

        result.put("alert", JavaScriptValueFactory.create(alert));
        return result;
    }

    public void perform(MainActivity activity) {
        if (this.action != null) {
            this.action.perform(activity, this);
        }
    }

    public void show() {
        NotificationShower.show(BaseOccasioApplication.getContext(), this);
    }


    /**
     ** Parcelable Implementation
     */

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeString(this.actionLabel);
        ParcelHelper.writeParcelable(dest, flags, this.action);
    }

    protected Notification(Parcel source) {
        this.id = source.readInt();
        this.title = source.readString();
        this.body = source.readString();
        this.actionLabel = source.readString();
        this.action = (Action) ParcelHelper.readParcelable(source, Action.class);
    }

    /**
     * Plain map representation of the notification.
     */
    public HashMap toMap() {
        HashMap result = new HashMap();
        HashMap alert = new HashMap();

        alert.put("title", this.title);
        alert.put("body", this.body);
        alert.put("action", this.actionLabel);
        result.put("alert", alert);
        return result;
    }


    /**
     ** Accessors
     */
    public int getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public Action getAction() {
        return action;
    }

    public String getPayloadValue(RemoteMessage remoteMessage, String key, Boolean optional) throws MalformedPayloadException {
        String value = remoteMessage.getData().get(key);

        // Throw if mandatory value not found
        if (value == null && !optional) {
            throw new MalformedPayloadException("Key: " + key + " not found in the notification payload");
        }

        return value;
    }

    public Notification(RemoteMessage remoteMessage) throws MalformedPayloadException, JSONException {
        this.id = Integer.parseInt(this.getPayloadValue(remoteMessage, "id", false));

        this.title = this.getPayloadValue(remoteMessage, "alert_title", false);

        this.body = this.getPayloadValue(remoteMessage, "alert_body", false);

        this.actionLabel = this.getPayloadValue(remoteMessage, "alert_action", false);

        String actionType = this.getPayloadValue(remoteMessage, "action_type", false);

        String actionPropertiesValue = this.getPayloadValue(remoteMessage, "action_properties", true);

        JSONObject actionProperties = actionPropertiesValue != null ? new JSONObject(actionPropertiesValue) : null;
        this.action = Action.create(actionType, actionProperties);
    }
}
