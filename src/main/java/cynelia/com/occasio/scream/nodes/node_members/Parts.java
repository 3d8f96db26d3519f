/*
 * Builds a list of text parts and a set of named token expressions from two JSON arrays, then
 * turns them into a runtime object bound to a variable scope. Definition parses and validates the
 * parts first, and then keeps only tokens whose name matches some part's name. construct hands the
 * definition to Parts, which builds every kept token against the scope. evaluateExpression then
 * looks up a token by name and returns its node. Definition also round-trips through a Parcel,
 * writing the parts list before the token map.
 */
package cynelia.com.occasio.scream.nodes.node_members;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.utils.Constructible;
import cynelia.com.occasio.utils.ValueConstructor;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

public class Parts {

    private final Map<String, Token> mTokens;
    private final Definition mDefinition;

    private Parts(VariableScopeContainer variableScopeContainer, Definition definition){
        mDefinition = definition;
        // Each token definition is constructed against the same scope, so all token nodes share
        // it.
        mTokens = ValueConstructor.constructMap(variableScopeContainer, Definition.getTokens(definition));
    }

    /**
     * Returns null when no token was kept under expr, for example a token whose name no part
     * declared.
     */
    public Node evaluateExpression(String expr){
        Token token = mTokens.get(expr);
        return token == null ? null : token.getNode();
    }

    public  Collection<DataItem> getParts(){
        return Definition.getParts2(mDefinition);
    }

    public static class Definition implements Constructible, Parcelable {

        private final List<DataItem> mParts;

        private final Map<String, Token.Definition> mTokens;

        /**
         * Returns the definition's own list rather than a copy, so Parts.getParts exposes that
         * same list.
         */
        static List<DataItem> getParts2(Definition definition) {
            return definition.mParts;
        }

        static Map<String, Token.Definition> getTokens(Definition definition) {
            return definition.mTokens;
        }

        /**
         * A linear scan over the parts, matched by name. A part with a null name never matches,
         * because equals on a non-null name returns false.
         */
        private boolean doesDataTokenExist(String name) {
            for (DataItem data : mParts) {
                if (name.equals(data.name)) {
                    return true;
                }
            }

            return false;
        }

        public Definition(JSONArray parts, JSONArray tokens) throws UnknownNodeType, JSONException {

            mParts = new ArrayList<>();
            for (int i = 0; i < parts.length(); i++) {
                JSONObject part = parts.getJSONObject(i);
                DataItem dataItem = new DataItem(
                        part.optString("type"),
                        part.optString("data"),
                        part.optString("name")
                );

                // Index i always equals the current size, so parts keep their JSON order.
                mParts.add(i, dataItem);

                // A part whose type is not "string" or "token" aborts the whole definition with a
                // JSONException, even though it was already added.
                if (!dataItem.validate()) {
                    throw new JSONException("Tokens data property is invalid (1)");
                }
            }

            mTokens = new HashMap<>();
            for (int i = 0; i < tokens.length(); i++) {
                Token.Definition token = new Token.Definition(tokens.getJSONObject(i));
                // Tokens not named by any part are dropped silently. If two tokens share a name,
                // the later one replaces the earlier in the map.
                if (doesDataTokenExist(token.name)) {
                    mTokens.put(token.name, token);
                }
            }
        }



        /**
         * Used only by the Parcel creator, which has already rebuilt both collections.
         */
        private Definition(List<DataItem> parts, Map<String, Token.Definition> tokens) {
            mParts = parts;
            mTokens = tokens;
        }



        @Override
        public Parts construct(VariableScopeContainer variableScopeContainer) {
            return new Parts(variableScopeContainer, this);
        }

        public static Parcelable.Creator<Parts.Definition> CREATOR = new Parcelable.Creator<Parts.Definition>() {
            @Override
            public Parts.Definition createFromParcel(Parcel source) {
                // The read order must match writeToParcel: the typed DataItem list first, then the
                // token map.
                List<DataItem> parts = source.createTypedArrayList(DataItem.CREATOR);
                final Map<String, Token.Definition> tokens = ParcelHelper
                        .readMap(source, Token.Definition.class);

                return new Parts.Definition(parts, tokens);
            }

            @Override
            public Parts.Definition[] newArray(int size) {
                return new Parts.Definition[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(mParts);
            ParcelHelper.writeMap(dest, mTokens);
        }

    }
}
