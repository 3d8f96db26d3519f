/*
 * Builds a closure value from a definition that names its parameters and holds an unevaluated
 * body. Definition is parsed from JSON ("args" for parameter names, "expr" for the body) or read
 * back from a parcel, and construct binds it to a VariableScopeContainer. Each evaluation fetches
 * the current scope and packs all of its variables, the parameter names and the body definition
 * into a new Closure. The body is passed on as a definition rather than as a built node.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClosureNode extends Node {
    public static final String TYPE = "closure";
    public static final String TAG = "ClosureNode";

    private final Definition mDefinition;
    private final Node.Definition mNodeDefinition;
    private final VariableScopeContainer mVariableScopeContainer;

    @Override
    protected Closure evaluate(IUpdatables updatables) {
        // The scope is fetched on every evaluation, not once at construction, so the captured
        // variables are those visible when the closure value is made.
        VariableScope scope = mVariableScopeContainer.getVariableScope(updatables);
        // The parameter names and body definition passed here are the same array and definition
        // objects this node's Definition holds.
        return new Closure(scope.getAllVariables(updatables), Definition.getVariables(mDefinition), mNodeDefinition);
    }

    public ClosureNode(VariableScopeContainer variableScopeContainer, Definition definition){
        mDefinition = definition;
        mNodeDefinition = Definition.getNodeDefinition(definition);
        mVariableScopeContainer = variableScopeContainer;
    }

    public static class Definition implements Node.Definition {
        public static Parcelable.Creator<Definition> CREATOR= new Parcelable.Creator<Definition>()
        {
            public Definition createFromParcel(Parcel source)
            {
                // Reads in the order writeToParcel writes: the parameter-name array first, then
                // the body definition.
                return new Definition(
                        source.createStringArray(),
                        (Node.Definition) ParcelTools.ParcelHelper.readParcelable(source, Node.Definition.class)
                );
            }

            public Definition[] newArray(int size)
            {
                return new Definition[size];
            }
        };

        private final String[] mVariables;
        private final Node.Definition mNodeDefinition;

        public Definition(JSONObject jsonObject) throws UnknownNodeType, JSONException {
            JSONArray variablesJSON = jsonObject.optJSONArray("args");
            // Rejects a missing, non-array or empty "args", so every closure built from JSON has
            // at least one parameter; {"args":["x","y"]} gives the names x and y.
            if(variablesJSON == null || variablesJSON.length() <= 0) {
                throw new JSONException("Property variable not found or is invalid");
            }
            mVariables = new String[variablesJSON.length()];
            for(int idx = 0; idx < mVariables.length; idx++) {
                // optString turns a non-string element into its text, so a number 3 becomes the
                // name "3".
                mVariables[idx] = variablesJSON.optString(idx);
            }
            mNodeDefinition = NodeDefinitionParser.parseNodeDefinition(jsonObject.optJSONObject("expr"));
        }

        public Definition(String[] variables, Node.Definition nodeDefinition){
            mVariables = variables;
            mNodeDefinition = nodeDefinition;
        }

        static Node.Definition getNodeDefinition(Definition definition){
            return definition.mNodeDefinition;
        }

        static String[] getVariables(Definition definition){
            return definition.mVariables;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeStringArray(mVariables);
            ParcelTools.ParcelHelper.writeParcelable(dest, flags, mNodeDefinition);
        }

        @Override
        public Node construct(VariableScopeContainer variableScopeContainer) {
            return new ClosureNode(variableScopeContainer, this);
        }
    }
}
