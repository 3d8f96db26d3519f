/*
 * Resolves a value by key through BaseOccasioApplication.getData each time it is evaluated.
 * Definition holds only the key, taken from JSON "key" or from a parcel, and construct ignores the
 * scope container.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class Localizable extends Node {
    public static final String TYPE = "localizable";

    private final Definition mDefinition;

    @Override
    protected Type.Any evaluate(IUpdatables updatables) {
        try {
            if (false) {
                throw (IncorrectPrimitiveType) null;
            }
            if (false) {
                throw (CorruptPrimitive) null;
            }
            // The lookup runs on every evaluation, and the updatables are not passed to getData,
            // so this call adds nothing to them.
            return BaseOccasioApplication.getData(Definition.getKey(mDefinition));
        } catch (IncorrectPrimitiveType | CorruptPrimitive e) {
            e.printStackTrace();
        }
        // Reached only when getData threw one of the two primitive errors, after its trace was
        // printed; the node then yields null.
        return null;
    }

    private Localizable(Definition definition){
        mDefinition = definition;
    }

    public static class Definition implements Node.Definition {
        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                return new Definition(source.readString());
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        private final String mKey;

        public Definition(JSONObject jsonObject) throws JSONException {
            // getString throws when "key" is absent, so unlike a collection name, a missing key
            // rejects the definition.
            mKey = jsonObject.getString("key");
        }

        public Definition(String key) {
            mKey = key;
        }

        static String getKey(Definition definition){
            return definition.mKey;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The key is all that is parceled; CREATOR reads it back with readString.
            dest.writeString(mKey);
        }

        @Override
        public Node construct(VariableScopeContainer variableScopeContainer) {
            return new Localizable(this);
        }
    }
}
