/*
 * Turns the payload's "object" property into an ObjectReference, resolves it to a view object, and
 * sets a text field's text to the empty string. Objects that are not text fields are ignored, and
 * an invalid reference is logged. The result is always null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextFieldProperties;

/**
 * A JavaScriptBridge action that clears the text of a referenced text field
 * input view object.
 */

public class SetText extends JavaScriptBridge {

    public static final String TAG = "SetText";
    public static final String TYPE = "set_text";

    @Override
    public JavaScriptValue execute(final JavaScriptValue value) {
        try {
            if (false) {
                throw (Creator.InvalidPrimitive) null;
            }
            JavaScriptValue obj = JavaScriptUtils.getJSValue(value, "object");
            // A value that cannot be read as an ObjectReference throws InvalidPrimitive, which is
            // logged, and no text changes.
            ObjectReference ref = (ObjectReference) ObjectReference.CREATOR.withJavaScriptValue(obj);
            IObjectProperties object = ref.get();

            // The empty string is written no matter what the payload holds. No text value is read
            // from the payload.
            if (object instanceof TextFieldProperties) {
                ((TextFieldProperties) object).setText("");
            }
        } catch (Creator.InvalidPrimitive invalidPrimitive) {
            invalidPrimitive.printStackTrace();
        }
        return null;
    }
}
