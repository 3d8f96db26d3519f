package cynelia.com.occasio.notification;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.action.url.OpenUrlLauncher;

import cynelia.com.occasio.api.retrofit.requests.APINotification;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.localization.Localization;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.notification.NotificationMessageActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

public abstract class Action implements Parcelable {

    /**
     ** Subclasses
     */

    public static class Message extends Action {

        /**
         ** Parcelable Implementation
         */

        public static Creator<Message> CREATOR = new Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel source) {
                return new Message(
                    source.readString()
                );
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
        }


        /**
         ** Private Properties
         */

        private final String content;


        /**
         ** Public Constructor
         */

        public Message(JSONObject arguments) throws JSONException {
            this(
                    arguments != null ? Localization.getLocalisedString(arguments, "content") : null
            );
        }

        private Message(String content) {
            this.content = content;
        }


        /**
         ** Accessors
         */

        public String getContent() {
            return content;
        }

        @Override
        public void perform(MainActivity activity, Notification notification) {
            Intent intent = new Intent(activity, NotificationMessageActivity.class);
            intent.putExtra(NotificationMessageActivity.messageTypeExtra, notification);
            activity.startActivity(intent);
        }

    }

    public static class Script extends Action {

        /**
         ** Private Properties
         */

        private final String script;
        private final Parameters parameters;


        /**
         ** Public Constructor
         */

        public Script(JSONObject arguments) throws JSONException {
            this.script = arguments.getString("script");
            this.parameters = new Parameters(arguments.getJSONObject("parameters"));
        }

        private Script(String script, Parameters parameters) {
            this.script = script;
            this.parameters = parameters;
        }


        /**
         ** Parcelable Implementation
         */

        public static Creator<Script> CREATOR = new Creator<Script>() {
            @Override
            public Script createFromParcel(Parcel source) {
                return new Script(
                        source.readString(),
                        (Parameters) ParcelHelper.readParcelable(source, Parameters.class)
                );
            }

            @Override
            public Script[] newArray(int size) {
                return new Script[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(script);
            ParcelHelper.writeParcelable(dest, flags, parameters);
        }


        /**
         ** Public Instance Methods
         */

        @Override
        public void perform(MainActivity activity, final Notification notification) {
            try {

                // Run the action script
                JavaScriptEnvironment.getInstance().run(script, Parameters.getScope(parameters), new Object[0]);

            } catch (final Exception err) {

                // Log the failure
                Logger.leaveBreadcrumb("Notification Script Action", new HashMap() {{
                    put("Notification Id", notification.id);
                    put("Exception", err);
                }});
                Logger.logError("Notification Script Action JS Error");

            } finally {

                // Report that the notification's action was performed
                APINotification.sendNotificationActionReceipt(notification.id);

            }
        }


        /**
         ** Subclasses
         */

        private static class Parameters implements Parcelable {

            /**
             ** Public Constructor
             */

            public Parameters(JSONObject parameters) throws JSONException {
                this.values = new HashMap();

                Iterator<String> keys = parameters.keys();
                while (keys.hasNext()) {
                    try {
                        if (false) {
                            throw (InvalidPrimitive) null;
                        }
                        // Assemble key
                        String key = keys.next();

                        // Assemble value
                        PrimitiveWrapper value = PrimitiveWrapper.fromObject(
                            parameters.get(key)
                        );

                        values.put(key, value);

                    } catch (InvalidPrimitive err) {
                        // Rethrow
                        throw new JSONException("Invalid Primitive Exception");
                    }
                }
            }

            public Parameters(Map values) {
                this.values = values;
            }


            /**
             ** Parcelable Implementation
             */

            public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
                @Override
                public Parameters createFromParcel(Parcel source) {
                    return new Parameters(
                            ParcelHelper.readMap(source, PrimitiveWrapper.class)
                    );
                }

                @Override
                public Parameters[] newArray(int size) {
                    return new Parameters[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                ParcelHelper.writeMap(dest, values);
            }


            /**
             ** Private Properties
             */

            private final Map values;


            /**
             ** Private Methods
             */

            private VariableScope toVariableScope() {
                // Convert each value to data,
                // and set in scope
                VariableScope scope = new VariableScope();
                for (Map.Entry<String, PrimitiveWrapper> entry : ((Map<String, PrimitiveWrapper>)values).entrySet()) {
                    scope.setVariableValueForName(entry.getKey(), entry.getValue().toData());
                }

                return scope;
            }

            private static VariableScope getScope(Parameters parameters) {
                return parameters.toVariableScope();
            }

        }

    }

    public static class URL extends Action {

        /**
         ** Parcelable Implementation
         */

        public static Creator<URL> CREATOR = new Creator<URL>() {
            @Override
            public URL createFromParcel(Parcel source) {
                return new URL(
                    source.readString()
                );
            }

            @Override
            public URL[] newArray(int size) {
                return new URL[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }


        /**
         ** Private Properties
         */

        private final String url;


        /**
         ** Public Constructor
         */

        public URL(JSONObject arguments) throws JSONException {
            this.url = arguments.getString("url");
        }

        private URL(String url) {
            this.url = url;
        }


        /**
         ** Public Instance Methods
         */

        @Override
        public void perform(MainActivity activity, final Notification notification) {

            try {

                // Wrap URL literal
                Url file = new Url(url);

                // Build descriptor
                Property descriptor = new Property(file, "url");

                OpenUrlLauncher.INSTANCE.launch(activity, descriptor, null, null);

            } catch (final Exception err) {

                // Log the failure
                Logger.leaveBreadcrumb("Notification Url Action", new HashMap() {{
                    put("Notification Id", notification.id);
                    put("Exception", err);
                }});
                Logger.logError("Notification Url Action JS Error");

            } finally {

                // Report that the notification's action was performed
                APINotification.sendNotificationActionReceipt(notification.id);

            }

        }

    }


    /**
     ** Public Abstract Methods
     */

    public abstract void perform(MainActivity activity, Notification notification);


    /**
     ** Public Static Methods
     */

    public static Action create(String type, JSONObject arguments) throws JSONException {
        switch (type) {
            case "message": return new Action.Message(arguments);
            case "script": return new Action.Script(arguments);
            case "url": return new Action.URL(arguments);
        }
        return null;
    }

}
