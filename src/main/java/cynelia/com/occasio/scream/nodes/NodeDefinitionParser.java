package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class allows for constructing nodes from a JSONObject
 */
public abstract class NodeDefinitionParser {

    /**
     * Parse a node from a JSONObject
     * @param json the Node's definition serialized to a JSONObject
     * @return A parsed node definition which can be constructed to the equivalent node object
     * @throws UnknownNodeType this exception is thrown if the Node type cannot be parsed
     */
    public static Node.Definition parseNodeDefinition(JSONObject json) throws UnknownNodeType {
        // Plain parse: function node definitions get the flag as false.
        return parseNodeDefinitionWithFlag(json, false);
    }

    /**
     * Parse a node from a JSONObject
     * @param json the Node's definition serialized to a JSONObject
     * @param isForRule flag passed on to function node definitions
     * @return A parsed node definition which can be constructed to the equivalent node object
     * @throws UnknownNodeType this exception is thrown if the Node type cannot be parsed
     */
    public static Node.Definition parseNodeDefinitionWithFlag(JSONObject json, boolean isForRule) throws UnknownNodeType {
        // Any JSONException raised while a definition reads its fields is caught below, so callers
        // see only UnknownNodeType.
        try {
            Node.Definition nodeDefinition;
            // A null object and an object without "node" both fail here and end up as
            // UnknownNodeType with a null type.
            if (!hasNodeType(json)) {
                throw new JSONException("NodeDefinition | JSON is either null or does not contain a node property");
            }

            String type = json.getString("node");

            // Matching is exact and case-sensitive; any string not listed reaches the default
            // branch.
            switch (type) {
                case "tag":
                    nodeDefinition = new TagNode.Definition(json);
                    break;

                case "tokens":
                    nodeDefinition = new TokensNode.Definition(json);
                    break;

                case "literal":
                    nodeDefinition = new LiteralNode.Definition(json);
                    break;

                case "variable":
                    nodeDefinition = new VariableNode.Definition(json);
                    break;

                case "member":
                    nodeDefinition = new MemberNode.Definition(json);
                    break;

                case "function":
                    // Only function definitions receive isForRule; every other node type ignores
                    // it.
                    nodeDefinition = new FunctionNode.Definition(json, isForRule);
                    break;

                case "null":
                    // A null node reads nothing else from the JSON.
                    nodeDefinition = new NullNode.Definition();
                    break;

                case "collection_literal":
                    nodeDefinition = new CollectionLiteralNode.Definition(json);
                    break;

                case "collection":
                    nodeDefinition = new CollectionNode.Definition(json);
                    break;

                case "struct_literal":
                    nodeDefinition = new StructLiteralNode.Definition(json);
                    break;

                case "closure":
                    nodeDefinition = new ClosureNode.Definition(json);
                    break;

                case "localizable":
                    nodeDefinition = new Localizable.Definition(json);
                    break;

                case "localizable_tokens":
                    nodeDefinition = new LocalizableTokens.Definition(json);
                    break;

                default:
                    // Thrown outside the JSONException catch, so the unmatched type string reaches
                    // the caller.
                    throw new UnknownNodeType(type);
            }

            return nodeDefinition;
        } catch (JSONException e) {
            // The cause and the type string are both dropped, so this exception carries a null
            // type.
            throw new UnknownNodeType(null);
        }
    }

    public static boolean hasNodeType(JSONObject json) {
        return json != null && json.has("node");
    }
}
