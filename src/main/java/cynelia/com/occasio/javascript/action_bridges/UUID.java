/*
 * Returns a new random UUID as a lowercase string and ignores its input. The fully qualified
 * java.util.UUID is needed because this class has the same simple name.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public class UUID extends JavaScriptBridge {

    public static final String TAG = "UUID_bride";
    public static final String TYPE = "uuid";

    public UUID() {
        super();
    }

    @Override
    public JavaScriptValue execute(final JavaScriptValue value) {
        return JavaScriptValueFactory.create(java.util.UUID.randomUUID().toString().toLowerCase());
    }
}
