// Stand-in for Adyen checkout 4.x's ModelObject (com.adyen.checkout, not served): a model that its
// SERIALIZER reads from JSON.
package com.adyen.checkout.core.model;

import org.json.JSONObject;

public abstract class ModelObject {
    public interface Serializer<T> {
        T deserialize(JSONObject json);
    }
}
