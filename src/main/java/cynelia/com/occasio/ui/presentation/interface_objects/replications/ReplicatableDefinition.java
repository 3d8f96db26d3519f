/*
 * Reads a replicatable definition from JSON: the node definition under "collection" and the
 * variable name under "variable".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplicatableDefinition {
    private final Node.Definition mCollectionNode;
    private final String mVariable;

    public ReplicatableDefinition(JSONObject definition) throws JSONException {
        Node.Definition collectionNode = null;
        // An unknown node type or a missing or malformed "collection" entry is printed and leaves
        // the collection node null instead of failing construction.
        try {
            collectionNode = NodeDefinitionParser.parseNodeDefinition(definition.getJSONObject("collection"));
        } catch (UnknownNodeType unknownNodeType) {
            unknownNodeType.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCollectionNode = collectionNode;
        // Unlike the collection, a missing "variable" makes getString throw JSONException out of
        // the constructor.
        mVariable = definition.getString("variable");
    }

    public Node.Definition getCollectionNode() {
        return mCollectionNode;
    }

    public String getVariable() {
        return mVariable;
    }
}
