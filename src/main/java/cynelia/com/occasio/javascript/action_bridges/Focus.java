/*
 * Asks the interface fragment of the current parent to take view focus. execute only hands
 * clearFocus the parent that the environment supplies through useParent and returns null;
 * clearFocus is public and static, so it can also be called directly.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public class Focus extends JavaScriptBridge {

    public static final String TAG = "Focus";
    public static final String TYPE = "focus";

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {

        JavaScriptEnvironment.getInstance().useParent(parent -> clearFocus(parent));
        return null;
    }

    public static void clearFocus(Parent parent) {
        // A null parent, or a parent with no interface fragment, is skipped quietly, so the call
        // does nothing instead of failing.
        if (parent != null) {
            InterfaceFragment interfaceFragment = parent.getInterfaceFragment();
            if (interfaceFragment != null) {
                interfaceFragment.requestViewFocus();
            }
        }
    }
}
