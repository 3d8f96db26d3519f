/*
 * Gives scripts a "primitive" bridge whose only action, "get", builds a typed value from a script
 * object and a type name through DataTypeRegistry and returns it in script form. A Record gives
 * the description of its identifier as text, and a Type.Data gives its primitive wrapper's script
 * value. Any other action or type gives null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Record;

import datatypes.DataTypeRegistry;

public class PrimitiveAction extends JavaScriptBridge
{
    public static final String TYPE = "primitive";

    public static final String TAG = "PrimitiveAction";

    @Override public JavaScriptValue execute(JavaScriptValue args)
    {
        String action = JavaScriptUtils.getString(args, "action");

        // A null action string throws NullPointerException from the switch, while an unrecognised
        // one falls through to null.
        switch (action)
        {
            case "get":
                return get(args);
        }

        return null;
    }

    private JavaScriptValue get(JavaScriptValue args)
    {
        JavaScriptValue object = JavaScriptUtils.getJSValue(args, "object");
        String typeString = JavaScriptUtils.getString(args, "type");
        try
        {
            Type.Any type = DataTypeRegistry.create(typeString, object);

            // Record is tested first, so a record always comes back as its identifier's
            // description wrapped in Text.
            if (type instanceof Record) {
                Record record = (Record) type;
                return new Text(record.getIdentifier().getDescription()).createJavaScriptValue();
            } else if (type instanceof Type.Data)
            {
                Type.Data data = (Type.Data) type;
                return data.getPrimitiveWrapper().toJavaScriptValue();
            }
        }
        catch (Creator.TypeError | Creator.InvalidPrimitive e)
        {
            // Type creation failures are printed and give null, the same result as a type that is
            // neither Record nor Type.Data.
            e.printStackTrace();
        }

        return null;
    }
}
