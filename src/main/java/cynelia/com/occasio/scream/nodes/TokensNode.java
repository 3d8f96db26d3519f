/*
 * Renders a sequence of parts into a single Text. The Definition wraps a Parts.Definition built
 * from the JSON "data" and "tkns" arrays or read from a Parcel, and construct turns it into Parts
 * bound to the container. Evaluation walks the parts in order. String parts are copied as they
 * are, and each other part is replaced by the text of the expression it names.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.node_members.DataItem;
import cynelia.com.occasio.scream.nodes.node_members.Parts;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ParcelTools.ParcelHelper;

public class TokensNode extends Node {
    public static final String TYPE = "tokens";

    public static class Definition implements Node.Definition {
        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel parcel) {
                return new Definition((Parts.Definition)ParcelHelper.readParcelable(
                        parcel, Parts.Definition.class));
            }

            @Override
            public Definition[] newArray(int i) {
                return new Definition[i];
            }
        };

        private final Parts.Definition mParts;

        private Definition(Parts.Definition parts) {
            mParts = parts;
        }

        public Definition(JSONObject json) throws UnknownNodeType, JSONException {
            JSONArray data = json.getJSONArray("data");
            if (data == null) {
                throw new JSONException("Parts property not found or is invalid");
            }
            JSONArray tkns = json.getJSONArray("tkns");
            if (tkns == null) {
                throw new JSONException("Tokens property not found or is invalid");
            }
            mParts = new Parts.Definition(data, tkns);
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            ParcelHelper.writeParcelable(parcel, i, mParts);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Node construct(VariableScopeContainer container) {
            return new TokensNode(container, this);
        }
    }

    private final Parts mParts;

    private TokensNode(VariableScopeContainer container, Definition definition) {
        mParts = definition.mParts.construct(container);
    }

    @Override
    protected Text evaluate(IUpdatables updatables) {
        String result = "";
        // Example: the parts "Hi ", an expression part named n, and "!" give "Hi Ann!" when n
        // yields Text "Ann". A non-Text value gives "Hi (unknown)!", and a null value gives "Hi
        // (nil)!", as does having no expression for n.
        for (DataItem part : mParts.getParts()) {
            if (part.isStringType()) {
                result += part.data;
            } else {
                // The expression is looked up by the part's name on each evaluation, and its
                // dependencies are recorded through updatables.
                Node expression = mParts.evaluateExpression(part.name);
                // A missing expression and one that evaluates to null are treated alike, and both
                // end up as "(nil)".
                Type.Any value = expression != null ? expression.value(updatables) : null;
                if (value instanceof Text) {
                    result += ((Text) value).getText();
                } else if (value != null) {
                    result += "(unknown)";
                } else {
                    result += "(nil)";
                }
            }
        }
        // A new Text is returned every time, even when the string is unchanged.
        return new Text(result);
    }
}
