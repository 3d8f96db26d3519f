/*
 * Represents one named expression. Its Definition reads a "name" and an "expr" object from JSON
 * and parses the expression through NodeDefinitionParser. construct binds the definition to a
 * variable scope and builds the node, which getNode then returns. The definition also keeps the
 * expression's node type string and carries all three values through a Parcel.
 */
package cynelia.com.occasio.scream.nodes.node_members;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.utils.Constructible;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONException;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

/**
 * @see Parts
 */
public class Token {

    private final Node mNode;

    public Node getNode() {
        return mNode;
    }

    private Token(VariableScopeContainer variableScopeContainer, Definition definition) {
        // The result of construct is cast to Node. A definition that builds anything else fails
        // here with a ClassCastException.
        mNode = (Node) definition.getNodeDefinition(definition)
                .construct(variableScopeContainer);
    }

    public static class Definition implements Constructible, Parcelable {
        public final String name;
        private final Node.Definition mNode;
        private final String mExpressionNodeType;

        public Definition(JSONObject json) throws UnknownNodeType, JSONException {
            // Both keys are required. If either is missing, a JSONException is thrown instead of
            // producing a token without a name or node.
            if (json.has("name") && json.has("expr")) {
                name = json.getString("name");

                JSONObject expression = json.getJSONObject("expr");
                // getString throws a JSONException when expr lacks "node", before the parser runs.
                // Within this class the type string is used only for parceling.
                mExpressionNodeType = expression.getString("node");
                mNode = NodeDefinitionParser.parseNodeDefinition(expression);
            } else {
                throw new JSONException("Tokens property not found or is invalid");
            }
        }

        /**
         * Fields are read in the order writeToParcel writes them: name, node definition, then
         * expression type.
         */
        public static final Creator<Definition> CREATOR = new Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                final String name = source.readString();
                final Node.Definition definition = (Node.Definition) ParcelHelper
                        .readParcelable(source, Node.Definition.class);
                final String exprType = source.readString();

                return new Definition(name, definition, exprType);
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        /**
         * Used by the Parcel creator. It performs no validation, so any argument may be null.
         */
        public Definition(String name, Node.Definition definition, String exprType) {
            this.name = name;
            mNode = definition;
            mExpressionNodeType = exprType;
        }

        @Override
        public Token construct(VariableScopeContainer variableScopeContainer) {
            return new Token(variableScopeContainer, this);
        }

        static Node.Definition getNodeDefinition(Definition definition) {
            return definition.mNode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            ParcelHelper.writeParcelable(dest, flags, mNode);
            dest.writeString(mExpressionNodeType);
        }
    }
}
