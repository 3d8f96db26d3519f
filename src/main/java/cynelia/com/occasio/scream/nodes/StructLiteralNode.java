/*
 * Builds a Struct from named member expressions. The Definition maps each member name to a node
 * definition, parsed from a JSON "members" array or read from a Parcel. The constructor turns that
 * map into child nodes once. Each evaluation runs every child with the same updatables and
 * collects the results under their names.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.ValueConstructor;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

public class StructLiteralNode extends Node {
    public static final String TYPE = "struct_literal";

    public static class Definition implements Node.Definition {
        public static final Parcelable.Creator<Definition> CREATOR =
                new Parcelable.Creator<Definition>() {
                    @Override
                    public Definition createFromParcel(Parcel parcel) {
                        return new Definition(
                                ParcelHelper.readMap(parcel, Node.Definition.class));
                    }

                    @Override
                    public Definition[] newArray(int i) {
                        return new Definition[i];
                    }
                };

        private final Map<String, Node.Definition> mMembers;

        /**
         * Each array element is an object with a "name" and an "expr" node. A later entry with the
         * same name replaces an earlier one, because the map is keyed by name.
         */
        public Definition(JSONObject json) throws UnknownNodeType {
            JSONArray membersValue = json.optJSONArray("members");

            mMembers = new HashMap<>();

            // A missing or empty array leaves an empty map, which evaluates to an empty Struct
            // rather than failing.
            if ((membersValue == null) || (membersValue.length() <= 0)) return;

            for (int i = 0; i < membersValue.length(); i++) {
                JSONObject member = membersValue.optJSONObject(i);

                mMembers.put(member.optString("name"),
                        NodeDefinitionParser.parseNodeDefinition(member.optJSONObject("expr")));
            }
        }

        /**
         * Used only by CREATOR, which reads the member map back in the form writeToParcel wrote
         * it.
         */
        private Definition(Map<String, Node.Definition> members) {
            mMembers = members;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            ParcelHelper.writeMap(parcel, mMembers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Node construct(VariableScopeContainer container) {
            return new StructLiteralNode(container, this);
        }
    }

    private final Map<String, Node> mMembers;

    private StructLiteralNode(VariableScopeContainer container, Definition definition) {
        mMembers = ValueConstructor.constructMap(container, definition.mMembers);
    }

    @Override
    protected Struct evaluate(IUpdatables updatables) {
        Map<String, Type.Any> result = new HashMap<>();
        for (Map.Entry<String, Node> entry : mMembers.entrySet()) {
            // A member whose node yields null is still put into the map, with a null value, and
            // entries come in HashMap order, not JSON order.
            result.put(entry.getKey(), entry.getValue().value(updatables));
        }
        return new Struct(result);
    }
}
