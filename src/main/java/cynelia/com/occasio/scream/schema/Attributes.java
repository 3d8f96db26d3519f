/*
 * Stores an entity's attribute values in containers keyed by name. The constructor seeds one
 * container for each attribute the entity declares. Reads that take an IUpdatables pass it to the
 * container, so callers can be told of later changes. addToJson instead reads values without that
 * registration. Setters report whether a stored value actually changed, which uses the equality
 * rule defined in AttributeContainer.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attributes holds the attribute values of an entity.
 */
public class Attributes {
    private Map<String, AttributeContainer> mAttributes = new HashMap<>();

    public Attributes(Entity entity){
        this(entity, new HashMap<String, Type.Data>());
    }
    public Attributes(Entity entity, HashMap<String, Type.Data> attributes) {
        for (Map.Entry<String, Attribute> entry : entity.getAttributes().entrySet()) {
            String name = entry.getKey();

            // A declared name absent from the given map starts with a null value. Map keys that
            // the entity does not declare are ignored.
            mAttributes.put(name, new AttributeContainer(attributes.get(name)));
        }
    }

    public void addToJson(JSONObject json) throws JSONException {
        if (mAttributes != null && mAttributes.size() > 0) {
            for (String name : mAttributes.keySet()) {
                Type.Data value = mAttributes.get(name).getOptionalValueIgnoringUpdates();

                // Attributes without a value are omitted from the JSON instead of being written as
                // null.
                if (value != null) {
                    Object val = value.getPrimitiveWrapper().getValue();
                    json.put(name, val);
                }
            }
        }
    }

    public Type.Data getAttribute(String name, IUpdatables updatables) {
        if(mAttributes.containsKey(name)) {
            // A known name with a null value gives the same null result as an unknown name.
            Type.Data value = mAttributes.get(name).getOptionalValue(updatables);
            if(value != null) {
                return value;
            }
        }
        return null;
    }

    public HashMap<String, Type.Data> getAttributes(IUpdatables updatables) {
        HashMap<String, Type.Data> returnData = new HashMap<>();
        for(Map.Entry<String, AttributeContainer> attr : mAttributes.entrySet()){
            // Names whose value is null are left out of the returned map.
            Type.Data td = attr.getValue().getOptionalValue(updatables);
            if(td != null) {
                returnData.put(attr.getKey(), td);
            }
        }
        return returnData;
    }

    public boolean setAttribute(String name, Type.Data value){
        boolean isChanged = false;
        if(mAttributes.containsKey(name)){
            // For a known name the container decides whether the value differs, using the equals
            // rule below. An unknown name is added and always counts as a change.
            isChanged = mAttributes.get(name).setValue(value);
        } else {
            mAttributes.put(name, new AttributeContainer(value));
            isChanged = true;
        }

        return isChanged;
    }

    public boolean setAttributes(HashMap<String, Type.Data> attributes) {
        boolean anyChanged = false;
        // Every entry is set, with no early exit. The result is true if at least one entry
        // changed.
        for (Map.Entry<String, Type.Data> entry : attributes.entrySet()) {
            if (setAttribute(entry.getKey(), entry.getValue())) {
                anyChanged = true;
            }
        }
        return anyChanged;
    }

    // ----------------------------------------------------------------------------------------------------
    // Attribute Container
    // ----------------------------------------------------------------------------------------------------

    private static class AttributeContainer extends Container<Type.Data> {

        @Override
        public boolean equals(Type.Data v1, Type.Data v2) {
            // Two nulls are equal, and a null never equals a non-null. Otherwise Type.Data.equals
            // decides.
            return (v1 == null && v2 == null) || (v1 != null && v1.equals(v2));
        }

        private AttributeContainer(Type.Data value){
            super(value);
        }
    }
}
