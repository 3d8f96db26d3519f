/*
 * Defines a node that always evaluates to null. Its Definition carries no data, so nothing is
 * written to the Parcel, and reading one just creates a new Definition. construct ignores the
 * container and returns a fresh NullNode each time.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class NullNode extends Node {
    public static final String TYPE = "null";

    public static class Definition implements Node.Definition {
        public static Parcelable.Creator<NullNode.Definition> CREATOR = new Parcelable.Creator<NullNode.Definition>() {
            @Override
            public NullNode.Definition createFromParcel(Parcel parcel) {
                return new NullNode.Definition();
            }

            @Override
            public NullNode.Definition[] newArray(int i) {
                return new NullNode.Definition[i];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int i) { }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Node construct(VariableScopeContainer container) {
            return new NullNode();
        }
    }

    private NullNode() { }

    /**
     * Registers nothing in updatables, since the result depends on no other value.
     */
    @Override
    protected Type.Any evaluate(IUpdatables updatables) { return null; }
}
