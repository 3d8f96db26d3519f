package cynelia.com.occasio.javascript

import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable

internal class JavaScriptFunctionListener(private val listener: (Any?) -> Unit):
    BaseFunction() {

    override fun call(
        cx: Context?,
        scope: Scriptable?,
        thisObj: Scriptable?,
        args: Array<out Any?>?
    ): Any? {
        // Only the first argument is forwarded; a call with no arguments
        // or a null args array passes null.
        this.listener(args?.getOrNull(0));
        // Returning null makes the call yield nothing to the script.
        return null
    }
}
