/*
 * Resolves a variable name, given as the whole payload string, in the JavaScript environment's
 * current variable scope. It converts the resulting value back into a JavaScript value. It returns
 * null when there is no scope or the scope has no such variable.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ScopeVariableAction extends JavaScriptBridge {

    public static final String TAG = "ScopeVariableAction";
    public static final String TYPE = "scope";

    public ScopeVariableAction() {
        super();
    }

    @Override
    public JavaScriptValue execute(final JavaScriptValue value) {

        String variableName = value.asString();
        Log.v(TAG, "variableName: " + variableName);
        VariableScope scope = JavaScriptEnvironment.getInstance().getVariableScope();
        if (scope == null) {
            Log.v(TAG, variableName + ", null == scope");
            return null;
        }
        // A new UpdatableSet is passed and is not kept after the call, so this lookup sets up no
        // update tracking that later code can use.
        Type.Any variable = scope.getValueForVariableName(variableName, new UpdatableSet());
        if (variable == null) {
            Log.v(TAG, variableName + ", null == variable");
            return null;
        }

        return variable.createJavaScriptValue();
    }
}
