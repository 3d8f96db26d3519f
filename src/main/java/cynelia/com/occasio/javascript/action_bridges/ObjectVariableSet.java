/*
 * Handles a script call that writes a value into a named member of an object instance. The
 * arguments carry an object reference, a member name and a new value. The reference is resolved to
 * an ObjectInstance, the member is looked up as a property, and the value is written through
 * whichever settable interface that property implements. Failures are logged or printed rather
 * than thrown, and the call returns null on every path.
 */
package cynelia.com.occasio.javascript.action_bridges;

import model.ObjectInstance;
import objects.SettableVariable;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.update_notifications.CoordinateFormat;

import java.util.HashMap;

public class ObjectVariableSet extends JavaScriptBridge
{
    public static final String TYPE = "object_variable_set";

    public static final String TAG = "ObjectVariableSet";

    @Override public JavaScriptValue execute(JavaScriptValue args)
    {
        JavaScriptValue objectJSValue = JavaScriptUtils.getJSValue(args, "object");
        String memberName = JavaScriptUtils.getString(args, "member");
        JavaScriptValue newMemberValue = JavaScriptUtils.getJSValue(args, "value");

        ObjectInstance object = null;

        try
        {
            if (false) {
                throw (Creator.InvalidPrimitive) null;
            }
            // A reference that cannot be resolved only prints its stack trace, leaving object null
            // so the early return below handles it.
            object = ((ObjectReference) ObjectReference.CREATOR.withJavaScriptValue(objectJSValue)).get();
        }
        catch (Creator.InvalidPrimitive e)
        {
            e.printStackTrace();
        }

        if (object == null)
        {
            return null;
        }

        // A member name with no matching property is expected to give null, which fails both
        // instanceof tests and reaches the warning branch.
        AnyProperty propertyToSet = object.getProperty(memberName, CoordinateFormat.INSTANCE);

        // SettableDynamicProperty is tested first, so a property implementing both interfaces is
        // always written through this branch.
        if (propertyToSet instanceof SettableDynamicProperty)
        {
            try
            {
                if (false) {
                    throw (Creator.InvalidPrimitive) null;
                }
                ((SettableDynamicProperty) propertyToSet).setJavaScriptValue(newMemberValue);
            }
            catch (Creator.InvalidPrimitive e)
            {
                logError(objectJSValue, memberName, newMemberValue, e);
            }
        }
        else if (propertyToSet instanceof SettableVariable)
        {
            // Unlike the branch above, which catches only InvalidPrimitive, this one catches any
            // exception from the write and logs it with the same details.
            try
            {
                ((SettableVariable) propertyToSet).setJavaScriptValue(newMemberValue);
            }
            catch (Exception e)
            {
                logError(objectJSValue, memberName, newMemberValue, e);
            }
        }
        else
        {
            Log.w(TAG, "trying to set a property not of type Variable");
        }

        // The bridge returns nothing to the script even after a successful write.
        return null;
    }

    /**
     * Reports a failed write to the application logger under TAG, sending the object's string
     * form, the member name, the value and the exception message as a map built with an anonymous
     * HashMap initializer.
     */
    private void logError(JavaScriptValue objectJSValue, String memberName, JavaScriptValue newMemberValue, Exception e)
    {
        BaseOccasioApplication.getContext().getOccasioLogger().logErrorWithTag(TAG,new HashMap<String, String>() {{
            put("object", objectJSValue.asString());
            put("member", memberName);
            put("value", newMemberValue.toString());
            put("exception", e.getMessage());
        }});
    }
}
