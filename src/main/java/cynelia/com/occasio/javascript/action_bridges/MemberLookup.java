/*
 * Reads one named member from a typed value for a script. The registry builds a typed object from
 * the type name and the object parameter; if that object supports member access, the member is
 * looked up by name and returned as a script value. Non-member types, missing members and type or
 * primitive errors all return null, the errors after printing a stack trace.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import datatypes.DataTypeRegistry;

public class MemberLookup extends JavaScriptBridge {

    public static final String TAG = "MemberLookup";
    public static final String TYPE = "member_lookup";

    @Override
    public JavaScriptValue execute(JavaScriptValue javascriptParameters) {
        JavaScriptValue objectParameter = JavaScriptUtils.getJSValue(javascriptParameters, "object");
        String type = JavaScriptUtils.getString(javascriptParameters, "type");
        String member = JavaScriptUtils.getString(javascriptParameters, "member");
        try {
            Type.Any object = DataTypeRegistry.create(type, objectParameter);
            if (object instanceof Type.Member) {
                Type.Member memberObject = (Type.Member) object;
                // A new, empty UpdatableSet is passed on each call and is not kept afterwards.
                Type.Any memberResult = memberObject.subscript(member, new UpdatableSet());
                return memberResult == null ? null : memberResult.createJavaScriptValue();
            }
        } catch (Creator.TypeError | Creator.InvalidPrimitive e) {
            e.printStackTrace();
        }
        return null;
    }
}
