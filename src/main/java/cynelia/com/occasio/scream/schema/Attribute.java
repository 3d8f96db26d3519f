/*
 * Pairs an attribute name with a type name and the data type creator looked up for it in
 * DataTypeRegistry. The JSON constructor requires a "type" key naming a registered type. It throws
 * a JSONException otherwise, through sneakyThrow, without declaring it. Only the two strings go
 * into a Parcel. Reading them back calls the string constructor, which repeats the registry
 * lookup.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;

import org.json.JSONException;
import org.json.JSONObject;

import datatypes.DataTypeRegistry;

/**
 * Attribute abstracts an attribute name and type into a single object to be passed around
 * @param <T> a Type extending from Type.Data
 */
public class Attribute<T extends Type.Data> implements Parcelable {
    private final String mTypeName;
    private final cynelia.com.occasio.io.types.Creator.Data mDataType;
    private final String mAttributeName;

    public Attribute(String name, String typeName) {
        mAttributeName = name;
        mTypeName = typeName;

        // Unlike the JSON constructor, this does not check the lookup result, so an unregistered
        // type name leaves mDataType null.
        mDataType = DataTypeRegistry.getDataType(mTypeName);
    }

    public Attribute(String name, JSONObject json) {
        try {
            mAttributeName = name;
            if (json == null) {
                throw new JSONException("null json");
            }
            mTypeName = json.getString("type");

            mDataType = DataTypeRegistry.getDataType(mTypeName);
            if (mDataType == null) {
                throw new JSONException("Type not found: " + mTypeName);
            }
        } catch (Throwable thrown) {
            // The checked exception escapes without a throws clause. sneakyThrow itself throws, so
            // the throw statement here never receives a value.
            throw sneakyThrow(thrown);
        }
    }

    public cynelia.com.occasio.io.types.Creator.Data getDataType() {
        return mDataType;
    }

    public String getName() {
        return mAttributeName;
    }

    public String getTypeName() {
        return mTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The data type creator is not written. It is recovered from the type name when the
        // attribute is read back.
        dest.writeString(mAttributeName);
        dest.writeString(mTypeName);
    }

    public static final Parcelable.Creator<Attribute> CREATOR = new Parcelable.Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel source) {
            String name = source.readString();
            String typeName = source.readString();

            return new Attribute(name, typeName);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is unchecked and has no effect at run time, so the original throwable is
        // rethrown unchanged.
        throw (E) thrown;
    }

}
