/*
 * Runs a named storyboard action from script, first building its variable scope from the input.
 * Explicit "variables" entries, each a type name plus an object, are created through
 * DataTypeRegistry. Otherwise "connections" values are loaded using the types the named action
 * declares for its connections. An optional "successHandler" function is wrapped in a listener
 * that calls it when the action invokes the listener, and the bridge itself always returns null.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.variables_scope.VariableScope
import datatypes.DataTypeRegistry

class RunAction : JavaScriptBridge() {

    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        val actionName = JavaScriptUtils.getString(input, "name") ?: throw RuntimeException("Run Action called without name property")
        val vars = JavaScriptUtils.getJSValue(input, "variables")
        val variableScope: VariableScope
        // Explicit variables take precedence; connections are only read when "variables" is absent
        // or undefined.
        if (vars != null && !vars.isUndefined) {
            val scopedVariables = LinkedHashMap<String, Any?>()
            vars.allProperties?.forEach { path ->
                val value = path.value
                try {
                    val type = JavaScriptUtils.getString(value, "type") ?: throw RuntimeException("Type for variable object: " + path.key + " is null")
                    val valueObject = JavaScriptUtils.getJSValue(value, "object")
                    // A missing "object" stores null under the key, while a TypeError or
                    // InvalidPrimitive is printed and leaves the key out entirely.
                    scopedVariables[path.key] = valueObject?.let { DataTypeRegistry.createFromJavaScript(type, it) }
                } catch (e: Creator.TypeError) {
                    e.printStackTrace()
                } catch (e: Creator.InvalidPrimitive) {
                    e.printStackTrace()
                }
            }
            variableScope = VariableScope(null, scopedVariables)
        } else {
            val scopedVariables = LinkedHashMap<String, Any?>()
            val connections = JavaScriptUtils.getJSValue(input, "connections")
            if (connections != null) {
                // The action's declared connections decide which keys are read, so extra
                // connection properties are ignored, and the lookup throws if the action name is
                // unknown.
                val action = BaseOccasioApplication.getStoryboard().findNamedAction(actionName) ?: throw RuntimeException("Run Action called but action $actionName does not exist")
                action.connections.forEach {
                    val type = it.value
                    val value = type.loadFromJavaScript(connections.getProperty(it.key))
                    scopedVariables[it.key] = value
                }
            }
            variableScope = VariableScope(null, scopedVariables)
        }

        val successHandler = JavaScriptUtils.getFunction(input, "successHandler")

        val listener = successHandler?.let { successHandlerObj ->
            val handlers = Handlers.Generic<String>(variableScope, LinkedHashMap())
            handlers.putHandler("successHandler", successHandlerObj)
            ActionListener { _, _ -> handlers.fireHandler("successHandler") }
        }

        JavaScriptEnvironment.getInstance().useParent {
            BaseOccasioApplication.getStoryboard().runNamedAction(it, variableScope, actionName, listener)
        }

        return null
    }

    companion object {
        const val TYPE = "run_action"

        const val TAG = "RunAction"
    }

}
