/*
 * Stand-in for the Zappar augmented-reality SDK's script bridge (a proprietary SDK, not served;
 * it drives the camera and a renderer). Scripts that call the "zappar" bridge get the bridge's
 * error: this build has no AR engine.
 */
package zappar;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class ZapparBridge extends JavaScriptBridge {
    @Override
    public JavaScriptValue execute(JavaScriptValue arguments) throws JavaScriptBridgeException {
        throw new JavaScriptBridgeException();
    }
}
