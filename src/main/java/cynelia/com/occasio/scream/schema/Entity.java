/*
 * Represents one schema entity built from its JSON definition. The constructor fills the attribute
 * map from "attributes" and, only when a "computed" key exists, parses each entry's "node" into a
 * node definition; relations start empty and are filled by a later loadRelations call that also
 * receives the parent Schema. Parceling writes just the name and unparceling looks the entity up
 * again in the application schema, so an entity is identified by name alone, which equals and
 * hashCode match. Checked JSON errors escape both the constructor and loadRelations unchecked
 * through sneakyThrow.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Objects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Entity implements UpdatingType, Parcelable {
    private final String mName;
    private final Map<String, Relation> mRelations;
    private final Map<String, Attribute> mAttributes;
    private final UpdateManager mUpdateManager = new UpdateManager();
    /**
     * Null, not an empty map, when the schema has no "computed" key, so callers of
     * getComputedPropertyDefinitions must check for null.
     */
    private final Map<String, Node.Definition> computedPropertyDefinitions;

    /**
     * No fields are restored from the parcel: the name read back is resolved to the entity the
     * application schema holds, so that schema must already be loaded when unparceling.
     */
    public static final Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel in) {
            return BaseOccasioApplication.getSchema().getEntity(in.readString());
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };

    public Entity(String name, JSONObject schema) {
        try {
            mName = name;
            mAttributes = new HashMap<>();
            {
                JSONObject attributes = schema.getJSONObject("attributes");
                Iterator<String> it = attributes.keys();
                while (it.hasNext()) {
                    String attributeName = it.next();
                    // Attributes are keyed by their JSON key; each Attribute parses its own
                    // sub-object, and any failure there aborts the whole constructor.
                    mAttributes.put(attributeName, new Attribute(attributeName, attributes.getJSONObject(attributeName)));
                }
            }
            if (schema.has("computed")) {
                computedPropertyDefinitions = new HashMap<>();
                JSONObject computed = schema.getJSONObject("computed");
                Iterator<String> cit = computed.keys();
                while (cit.hasNext()) {
                    String propertyName = cit.next();
                    JSONObject jdef = computed.getJSONObject(propertyName);
                    try {
                        // Each computed property needs a "node" object; a missing key throws
                        // JSONException, and an unknown node type is converted to one below.
                        Node.Definition definition = NodeDefinitionParser.parseNodeDefinition(jdef.getJSONObject("node"));
                        computedPropertyDefinitions.put(propertyName, definition);
                    } catch (UnknownNodeType e) {
                        // JSONException only gained a cause-taking constructor in API 27 (O_MR1);
                        // older platforms keep just the message.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            throw new JSONException(e);
                        } else {
                            throw new JSONException(e.getMessage());
                        }
                    }
                }
            } else {
                computedPropertyDefinitions = null;
            }
            // Created empty and left mutable so loadRelations can fill it after construction.
            mRelations = new HashMap<>();
        } catch (Throwable t) {
            // Writing "throw" in front tells the compiler this path ends, which lets the final
            // fields count as assigned; sneakyThrow itself throws the original Throwable
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    public Attribute<?> getAttribute(String name) {
        return mAttributes.get(name);
    }

    public Map<String, Attribute> getAttributes() {
        return mAttributes;
    }

    public Map<String, Node.Definition> getComputedPropertyDefinitions() {
        return computedPropertyDefinitions;
    }

    public String getName() {
        return mName;
    }

    public Map<String, Relation> getRelations() {
        return mRelations;
    }

    @Override
    public UpdateManager getUpdateManager() {
        return mUpdateManager;
    }

    /**
     * Requires a "relations" object in the schema JSON; each key becomes a Relation built against
     * the given parent Schema, and a name already present is overwritten, so a second call adds to
     * or replaces earlier relations.
     */
    public void loadRelations(JSONObject schema, Schema parent) {
        try {
            JSONObject relations = schema.getJSONObject("relations");
            Iterator<String> it = relations.keys();
            while (it.hasNext()) {
                String relationName = it.next();
                mRelations.put(relationName, new Relation(relationName, relations.getJSONObject(relationName), parent));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written; it must match what CREATOR reads back with readString.
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Entity entity = (Entity) o;
        // Two entities with the same name are equal even if their attributes or relations differ.
        return Objects.equals(mName, entity.mName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName);
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
