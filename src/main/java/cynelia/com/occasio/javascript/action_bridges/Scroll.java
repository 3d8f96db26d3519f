/*
 * Turns the payload's "object" property into an ObjectReference, resolves it to a view object, and
 * calls scrollToTop only when that object implements Scrollable. An invalid reference is logged,
 * any other object is ignored, and the result is always null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

/**
 * A JavaScriptBridge action that scrolls a referenced view object to its top
 * when that object is Scrollable.
 */

public class Scroll extends JavaScriptBridge {

    public static final String TAG = "Scroll";
    public static final String TYPE = "scroll";

    @Override
    public JavaScriptValue execute(final JavaScriptValue value) {
        try {
            if (false) {
                throw (Creator.InvalidPrimitive) null;
            }
            JavaScriptValue obj = JavaScriptUtils.getJSValue(value, "object");
            // A value that cannot be read as an ObjectReference throws InvalidPrimitive, which is
            // logged, and nothing scrolls.
            ObjectReference ref = (ObjectReference) ObjectReference.CREATOR.withJavaScriptValue(obj);

            IObjectProperties object = ref.get();

            if (object instanceof Scrollable) {
                ((Scrollable) object).scrollToTop();
            }
        } catch (Creator.InvalidPrimitive invalidPrimitive) {
            invalidPrimitive.printStackTrace();
        }
        return null;
    }

    /**
     * The contract a view object has to implement to respond to this action.
     */
    public interface Scrollable {
        void scrollToTop();
    }
}
