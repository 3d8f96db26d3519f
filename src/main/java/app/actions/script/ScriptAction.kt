/*
 * Defines an action that runs the text of its "script" property in the shared
 * JavaScriptEnvironment, giving the script the variable scope's current value. Its executor tells
 * the listener when the script is finished. That happens at once when there is no script, when the
 * result is not a promise, or when a JavaScriptException is thrown. Otherwise it happens when the
 * promise settles. The parent is registered as synchronous-only for the duration of the run, and
 * createInstance always returns null.
 */
package app.actions.script

import actions.model.Action2
import actions.model.ActionExecutor
import actions.model.ActionResult
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunctionListener
import cynelia.com.occasio.javascript.Promise
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject
import org.mozilla.javascript.JavaScriptException

class ScriptAction(
    actionDefinition: JSONObject,
    private val variableScope: VariableScopeContainer,
) : Action2(actionDefinition, variableScope) {

    val scriptProperty = Property(variableScope, Text.CREATOR, actionDefinition.getJSONObject("properties"), "script")

    override fun createBuilder() = object : ActionExecutor(this) {

        private fun notifyListener(parent: Parent, listener: ActionListener?) {
            // Nothing happens when the listener is null, and the second argument is always null.
            listener?.perform(parent, null)
        }

        override fun createInstance(
            parent: Parent,
            isSynchronous: Boolean,
            listener: ActionListener?
        ): ActionResult? {
            val javaScriptEnvironment = JavaScriptEnvironment.getInstance()
            // The returned value is passed back in finally, so the registration is undone even
            // when run throws.
            val temporaryAndroidContextBoolean = javaScriptEnvironment.addSynchronousOnlyParent(parent)
            try {
                val script = (scriptProperty.value as Text?)?.text
                if(script != null) {
                    Logger.leaveBreadcrumb("Run script $script")
                    val result = JavaScriptEnvironment.getInstance().run (script, variableScope.optionalValueIgnoringUpdates, *arrayOf<Any>())
                    Promise.toPromiseOrNull(result)?.let { promise ->
                        val listenerWrapper = JavaScriptFunctionListener { notifyListener(parent, listener) }
                        promise.addThen(listenerWrapper)
                        promise.addCatch(listenerWrapper)
                    } ?: kotlin.run {
                        notifyListener(parent, listener)
                    }

                } else {
                    notifyListener(parent, listener)
                }
            } catch (e: JavaScriptException) {
                notifyListener(parent, listener)
            } finally {
                JavaScriptEnvironment.getInstance().removeSynchronousOnlyParent(temporaryAndroidContextBoolean)
            }
            return null
        }
    }
}
