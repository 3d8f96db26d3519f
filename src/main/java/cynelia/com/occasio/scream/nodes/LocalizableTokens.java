/*
 * Produces a value from the application's data by handing it a key and a map of named text tokens.
 * A Definition holds the key and the token node definitions, read from JSON or a Parcel. construct
 * builds one child node per token against the given container. On each evaluation every token node
 * is evaluated with the caller's updatables, the results are gathered by token name, and the key
 * and map go to BaseOccasioApplication.getData, whose result becomes the node's value.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.ValueConstructor;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

public class LocalizableTokens extends Node {
    public static final String TYPE = "localizable_tokens";

    public static class Definition implements Node.Definition {
        /**
         * Reads the key first and then the token map, the same order writeToParcel writes them.
         */
        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel parcel) {
                return new Definition(
                        parcel.readString(),
                        ParcelHelper.readMap(parcel, Node.Definition.class));
            }

            @Override
            public Definition[] newArray(int i) {
                return new Definition[i];
            }
        };

        private final String mKey;
        private final Map<String, Node.Definition> mTokens;

        public Definition(String key, Map<String, Node.Definition> tokens) {
            mKey = key;
            mTokens = tokens;
        }

        /**
         * Expects a string "key" and an object "tokens" whose every value is itself a JSON object
         * describing a node. A missing field throws JSONException, and failures from
         * NodeDefinitionParser propagate unchanged.
         */
        public Definition(JSONObject json) throws UnknownNodeType, JSONException {
            mKey = json.getString("key");
            JSONObject tokensObject = json.getJSONObject("tokens");
            Iterator<String> iterator = tokensObject.keys();
            mTokens = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                mTokens.put(key,
                        NodeDefinitionParser.parseNodeDefinition(tokensObject.getJSONObject(key)));
            }
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(mKey);
            ParcelHelper.writeMap(parcel, mTokens);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Node construct(VariableScopeContainer container) {
            return new LocalizableTokens(container, this);
        }
    }

    private final LocalizableTokens.Definition mDefinition;
    private final Map<String, Node> mTokens;

    private LocalizableTokens(
            VariableScopeContainer container,
            LocalizableTokens.Definition definition) {
        mDefinition = definition;
        // Child nodes are built once, here, against the same container, and are reused for every
        // evaluation.
        mTokens = ValueConstructor.constructMap(container, definition.mTokens);
    }

    @Override
    protected Type.Any evaluate(IUpdatables updatables) {
        try {
            Map<String, Text> result = new HashMap<>();
            for (Map.Entry<String, Node> entry : mTokens.entrySet()) {
                Type.Any value = entry.getValue().value(updatables);
                // A token whose node yields anything other than Text, including null, is still put
                // under its key with a null value, so the map always has one entry per token.
                Text strValue = null;
                if (value instanceof Text) {
                    strValue = (Text) value;
                }
                result.put(entry.getKey(), strValue);
            }
            if (false) {
                throw (IncorrectPrimitiveType) null;
            }
            if (false) {
                throw (CorruptPrimitive) null;
            }
            return BaseOccasioApplication.getData(mDefinition.mKey, result);
        } catch (IncorrectPrimitiveType|CorruptPrimitive e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, in which case the node evaluates to
        // null.
        return null;
    }
}
