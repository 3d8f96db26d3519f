/*
 * Dismisses the topmost modal when a script asks, then returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;

import bridelia.ModalRegistry;

public class ModalPopBridge extends JavaScriptBridge {

    public static final String TAG = "ModalPopBridge";
    public static final String TYPE = "modal_pop";

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {

        // The parent is not used; because the call goes through useParent, the dismissal happens
        // only if useParent runs the callback.
        JavaScriptEnvironment.getInstance().useParent(parent -> {
            ModalRegistry.INSTANCE.dismissTop();
        });

        return null;
    }
}
