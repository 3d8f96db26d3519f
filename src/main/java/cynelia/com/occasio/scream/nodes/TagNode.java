/*
 * Defines a node whose value is a fixed Enumeration set by its definition. The Definition builds
 * the Enumeration from a JSON "name" string or reads it from a Parcel. construct ignores the
 * container, and every evaluation returns that same instance without registering anything in
 * updatables.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;

import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONException;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

/**
 * A node that returns a tag enumeration value
 */
public class TagNode extends Node {
    public static final String TYPE = "tag";

    public static class Definition implements Node.Definition {
        public static cynelia.com.occasio.io.types.Creator CREATOR = new cynelia.com.occasio.io.types.Creator() {
            @Override
            public Definition createFromParcel(Parcel parcel) {
                return new Definition(
                        (Enumeration)ParcelHelper.readParcelable(
                                parcel, Enumeration.class));
            }

            @Override
            public Definition[] newArray(int i) {
                return new Definition[i];
            }
        };

        /**
         * Shared by every TagNode constructed from this definition, because construct passes the
         * definition itself.
         */
        private final Enumeration tag;

        private Definition(Enumeration tag) {
            this.tag = tag;
        }

        public Definition(JSONObject json) throws JSONException {
            // The name must be present and a JSON string. {"name": 5}, a JSON null or a missing
            // name throws JSONException, while {"name": "x"} gives an Enumeration built from "x".
            Object nameJson = json.has("name") ? json.get("name") : null;
            if (nameJson == null || !(nameJson instanceof String)) {
                throw new JSONException("Name property not found or is invalid");
            }
            this.tag = new Enumeration((String)nameJson);
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            ParcelHelper.writeParcelable(parcel, i, tag);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Node construct(VariableScopeContainer container) {
            return new TagNode(this);
        }
    }

    private final Definition definition;

    private TagNode(Definition definition) {
        this.definition = definition;
    }

    @Override
    protected Enumeration evaluate(IUpdatables updatables) {
        return definition.tag;
    }
}
