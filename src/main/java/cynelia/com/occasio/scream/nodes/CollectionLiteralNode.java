/*
 * Evaluates a fixed list of member expressions into a collection value. Definition parses each
 * object in the JSON "members" array into a node definition. construct turns those into member
 * nodes bound to the same scope container. Every evaluation evaluates the members in order and
 * wraps the results in a new ImmutableCollection.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;
import cynelia.com.occasio.utils.ValueConstructor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SCREAM implementation of a collection literal.
 */
public class CollectionLiteralNode extends Node {
    public static final String TYPE = "collection_literal";

    private List<Node> mMembers;

    @Override
    protected Type.Any evaluate(IUpdatables updatables) {
        // A new list is built on each evaluation, so each call returns its own collection holding
        // the members' current values.
        List<Type.Any> values = new ArrayList<>();

        for(Node node : mMembers) {
            // A member that yields null is still added, keeping the result aligned with the member
            // order.
            Type.Any value = (Type.Any) node.value(updatables);
            values.add(value);
        }

        return new ImmutableCollection<>(values);
    }

    private CollectionLiteralNode(VariableScopeContainer variableScopeContainer, Definition definition) {
        mMembers = ValueConstructor.constructAll(variableScopeContainer, Definition.getMembers(definition));
    }

    public static class Definition implements Node.Definition {
        public static final Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(final Parcel source) {
                // Reads the member list with the helper paired with the writer in writeToParcel,
                // so the two must stay matched.
                return new Definition(ParcelTools.ParcelHelper.readList(source, Node.Definition.class));
            }

            @Override
            public Definition[] newArray(final int size) {
                return new Definition[size];
            }
        };
        private List<Node.Definition> mMembers;

        public Definition(final JSONObject json) throws UnknownNodeType, JSONException {
            // getJSONArray throws a JSONException when "members" is absent or not an array.
            JSONArray membersJSON = json.getJSONArray("members");

            if (membersJSON == null) {
                throw new JSONException("Members property missing or invalid.");
            }

            mMembers = new ArrayList<>();

            // An empty array gives a collection with no members; any element that is not an
            // object, or that fails to parse, aborts the whole definition.
            for (int i = 0; i < membersJSON.length(); i++) {
                JSONObject memberJSON = membersJSON.getJSONObject(i);

                Node.Definition nodeDefinition = NodeDefinitionParser.parseNodeDefinition(memberJSON);

                mMembers.add(nodeDefinition);
            }
        }

        private Definition(final List<Node.Definition> members) {
            mMembers = members;
        }

        static List getMembers(final Definition definition){
            return definition.mMembers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            ParcelTools.ParcelHelper.writeList(dest, mMembers);
        }

        @Override
        public Node construct(final VariableScopeContainer variableScopeContainer) {
            return new CollectionLiteralNode(variableScopeContainer, this);
        }
    }
}
