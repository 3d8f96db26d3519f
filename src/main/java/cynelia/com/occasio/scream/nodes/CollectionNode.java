/*
 * Reads a named collection from the application schema whenever it is evaluated. Definition
 * carries only the collection name, taken from JSON "name" or from a parcel, and construct ignores
 * the scope container since no variables are involved.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONObject;

public class CollectionNode extends Node {
    public static final String TYPE = "collection";
    public static final String TAG = "CollectionNode";

    private final Definition mDefinition;

    @Override
    protected Type.Any evaluate(IUpdatables updatables) {
        // The lookup by name runs on every evaluation rather than at construction, and the
        // updatables are passed on to immutableCollection.
        return BaseOccasioApplication.getSchema().getCollection(Definition.getName(mDefinition))
                .immutableCollection(updatables);
    }

    private CollectionNode(Definition definition) {
        mDefinition = definition;
    }

    public static class Definition implements Node.Definition {
        public static final Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(final Parcel source) {
                return new Definition(source.readString());
            }

            @Override
            public Definition[] newArray(final int size) {
                return new Definition[size];
            }
        };

        private final String mName;

        public Definition(final JSONObject json){
            // optString does not throw, so a definition without "name" is still built; the name is
            // checked, if at all, only by the schema lookup at evaluation.
            mName = json.optString("name");
        }

        public Definition(final String name) {
            mName = name;
        }

        static String getName(final Definition definition){
            return definition.mName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Only the name is parceled; the matching CREATOR reads it back with readString.
            dest.writeString(mName);
        }

        @Override
        public Node construct(final VariableScopeContainer variableScopeContainer) {
            return new CollectionNode(this);
        }
    }
}
