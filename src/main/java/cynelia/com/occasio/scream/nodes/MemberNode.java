/*
 * Evaluates an object node and then follows a chain of member names on its value. The Definition
 * pairs the object's node definition with the ordered names, taken from JSON or a Parcel. The
 * constructor builds the object node once. evaluate hands the object's value to lookup, starting
 * at the first name, so every name is applied in turn.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

/**
 * Looks up a chain of members on the value of a node. Collections are looked up element by
 * element.
 */
public class MemberNode extends Node {
    public static final String TAG = "MemberNode";
    public static final String TYPE = "member";

    /**
     * Resolves members[index..] on type. Any UpdatingType met along the way, including the final
     * value and each collection element, is added to updatables. A collection applies the same
     * remaining chain to each element, drops null results and wraps the rest in a new
     * ImmutableCollection, so nested collections stay nested. A Member is subscripted with the
     * current name and the next index follows; anything else, null included, gives null. Example
     * with members [a, b]: o.a is a collection [x, y], x.b gives v and y is not a Member, so the
     * result is a collection holding only v.
     */
    private Type.Any lookup(Type.Any type, int index, IUpdatables updatables) {
        if (type instanceof UpdatingType) {
            updatables.add((UpdatingType) type);
        }
        // With no members left the value itself is the result, so an empty chain returns the
        // object unchanged, even when it is a collection.
        if (index == mDefinition.mMembers.length) {
            return type;
        }

        if (type instanceof ImmutableCollection) {
            List<Type.Any> values = ((ImmutableCollection) type).getValues();
            List<Type.Any> results = new ArrayList<>();
            for (Type.Any value : values) {
                Type.Any resolvedValue = lookup(value, index, updatables);
                if (resolvedValue != null) {
                    results.add(resolvedValue);
                }
            }
            return new ImmutableCollection<>(results);
        }

        if (type instanceof Type.Member) {
            Type.Member occType = (Type.Member) type;
            return lookup(occType.subscript(mDefinition.mMembers[index], updatables), index + 1, updatables);
        }

        return null;
    }


    public static class Definition implements Node.Definition{
        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel parcel) {
                // Reads the object definition before the member names, matching the order of
                // writeToParcel.
                return new Definition(
                        (Node.Definition)ParcelHelper.readParcelable(parcel, Node.Definition.class),
                        parcel.createStringArray());
            }

            @Override
            public Definition[] newArray(int i) {
                return new Definition[i];
            }
        };

        public final Node.Definition mNode;
        public final String[] mMembers;

        public Definition(
                Node.Definition node,
                String... members) {
            mNode = node;
            mMembers = members;
        }

        public Definition(JSONObject json) throws UnknownNodeType, JSONException {
            JSONArray nodesJson = json.getJSONArray("members");
            if (nodesJson == null) {
                throw new JSONException("The members node was not found or was invalid.");
            }

            // Names keep the order of the JSON array, which is the order lookup applies them in.
            List<String> members = new ArrayList<>();
            for (int i = 0; i < nodesJson.length(); i++) {
                members.add(nodesJson.getString(i));
            }

            mMembers = members.toArray(new String[nodesJson.length()]);

            JSONObject nodeJson = json.getJSONObject("object");
            if (nodeJson == null) {
                throw new JSONException("The object node was not found or was invalid.");
            }
            mNode = NodeDefinitionParser.parseNodeDefinition(nodeJson);
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            ParcelHelper.writeParcelable(parcel, i, mNode);
            parcel.writeStringArray(mMembers);
        }

        @Override
        public Node construct(VariableScopeContainer container) {
            return new MemberNode(container, this);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    private final Definition mDefinition;
    private final Node mNode;

    private MemberNode(VariableScopeContainer variableScopeContainer, Definition definition) {
        mDefinition = definition;
        mNode = (Node) mDefinition.mNode.construct(variableScopeContainer);
    }

    @Override
    protected Type.Any evaluate(IUpdatables updatables) {
        Type.Any object = mNode.value(updatables);
        return lookup(object, 0, updatables);
    }
}
