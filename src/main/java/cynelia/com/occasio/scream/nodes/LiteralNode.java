/*
 * Produces a constant typed value. Definition pairs a data type name with a PrimitiveWrapper
 * payload, taken from JSON "type" and "data" or from a parcel. The name is resolved through
 * DataTypeRegistry to a Data creator. Each evaluation asks that creator to build a value from the
 * payload, and a payload that does not fit the type makes the node yield null.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Creator.Data;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class LiteralNode extends Node {
    public static final String TYPE = "literal";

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
            // A new value is built from the same stored wrapper on every evaluation.
            return (Type.Any) Definition.getDataType(mDefinition).withPrimitive(Definition.getValue(mDefinition));
        } catch (IncorrectPrimitiveType | CorruptPrimitive e) {
            e.printStackTrace();
        }
        // Reached only after a conversion error was printed, so an ill-fitting literal evaluates
        // to null instead of throwing.
        return null;
    }

    private LiteralNode(Definition definition){
        mDefinition = definition;
    }

    public static class Definition implements Node.Definition {
        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                String dataTypeName = source.readString();
                // Reads the type name and then the payload, in the order writeToParcel writes
                // them; the creator is then looked up again from the name.
                PrimitiveWrapper value = (PrimitiveWrapper) ParcelTools.ParcelHelper.readParcelable(source, PrimitiveWrapper.class);
                return new Definition(dataTypeName, value);
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        /**
         * The name is kept beside the resolved creator because only the name goes into the parcel.
         */
        private final String mDataTypeName;
        private final Data mDataType;
        private final PrimitiveWrapper mValue;

        public Definition(String dataType, PrimitiveWrapper value) {
            mDataTypeName = dataType;
            // Unlike the JSON constructor, this one does not reject a name the registry cannot
            // resolve.
            mDataType = datatypes.DataTypeRegistry.getCreator(dataType);
            mValue = value;
        }

        public Definition(JSONObject jsonObject) throws JSONException {
            mDataTypeName = jsonObject.optString("type");
            if(mDataTypeName == null) {
                throw new JSONException("Type property not found or is invalid");
            }

            Data data = datatypes.DataTypeRegistry.getCreator(mDataTypeName);
            // An unregistered type name is rejected with the name in the message, for example
            // "Type not found: colour".
            if (data == null) {
                throw new JSONException("Type not found: " + mDataTypeName);
            } else {
                mDataType = data;
            }

            try{
                if (false) {
                    throw (InvalidPrimitive) null;
                }
                mValue = PrimitiveWrapper.fromObject(jsonObject.opt("data"));
            } catch (InvalidPrimitive invalidPrimitive) {
                // InvalidPrimitive from the payload conversion is rethrown as JSONException, so
                // callers handle one exception type for every bad field.
                throw new JSONException("Data property not found or is invalid");
            }
        }

        static Data getDataType(Definition definition){
            return definition.mDataType;
        }

        static PrimitiveWrapper getValue(Definition definition){
            return definition.mValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mDataTypeName);
            ParcelTools.ParcelHelper.writeParcelable(dest, flags, mValue);
        }

        @Override
        public Node construct(VariableScopeContainer variableScopeContainer) {
            return new LiteralNode(this);
        }
    }
}
