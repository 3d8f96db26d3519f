/*
 * Defines a node that reads a named variable. The Definition holds the name, taken from the JSON
 * "name" string or from a Parcel, and construct keeps the container. Each evaluation asks the
 * container for the current variable scope and then asks that scope for the value. Both calls
 * receive updatables, so either step can record what the node depends on.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class VariableNode extends Node {
    public static final String TAG = "VariableNode";
    public static final String TYPE = "variable";

    @Override
    protected Type.Any evaluate(IUpdatables updatables) {
        // The scope is fetched on every evaluation rather than stored, so the container decides
        // which scope applies at that moment.
        return variableScopeContainer.getVariableScope(updatables).getValueForVariableName(
                definition.mVariableName, updatables);
    }

    public static class Definition implements Node.Definition {
        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel parcel) {
                return new Definition(parcel.readString());
            }

            @Override
            public Definition[] newArray(int i) {
                return new Definition[i];
            }
        };

        public final String mVariableName;

        public Definition(String variableName) {
            mVariableName = variableName;
        }

        public Definition(JSONObject parameters) throws JSONException {
            mVariableName = parameters.getString("name");
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(mVariableName);
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public Node construct(VariableScopeContainer container) {
            return new VariableNode(container, this);
        }
    }

    /**
     * Captured at construction; the scope itself is not resolved until evaluate runs.
     */
    private final VariableScopeContainer variableScopeContainer;
    private final VariableNode.Definition definition;

    private VariableNode(VariableScopeContainer variableScopeContainer, Definition definition) {
        this.definition = definition;
        this.variableScopeContainer = variableScopeContainer;
    }
}
