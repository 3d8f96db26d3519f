/*
 * Builds the dispatch_event action. ActionConstructor hands each variable scope to
 * createProperties, whose DispatchEvent reads the target through an "object" Property bound to
 * that scope. When the action runs, the target's performAction gets a Dispatched view, and
 * completion falls back to the listener when nothing runs.
 */
package dispatch_event

import actions.model.Action2
import actions.model.ActionConstructor
import actions.model.ActionExecution
import actions.model.ActionExecutor
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.ui.presentation.ObjectReference
import cynelia.com.occasio.ui.presentation.interface_objects.IObject
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

/**
 * The "dispatch_event" action: fires the event "event" on the object that the "object" property
 * refers to (a named object, read from the scope), so that object's actions for that event run,
 * as if it had fired the event itself.
 */
class DispatchEventAction(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {

    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 =
        DispatchEvent(definition, variableScopeContainer)

    private class DispatchEvent(actionDefinition: JSONObject, variableScopeContainer: VariableScopeContainer) :
        Action2(actionDefinition, variableScopeContainer) {

        // Required: a definition without "event" throws JSONException when the action is built.
        private val event = actionDefinition.getString("event")

        private val objectProperty = Property<ObjectReference>(
            variableScopeContainer, Creator.Castable { it }, actionDefinition.optJSONObject("properties"), "object"
        )

        // The event's actions report completion; when none runs, it is reported here.
        override fun createBuilder(): ActionExecutor = object : ActionExecution(this, false) {
            override fun execute(parent: Parent, animated: Boolean, listener: ActionListener?) {
                // Read at run time, so the object the property refers to at that moment is the one
                // used. A null value, or a reference whose get() is null, leaves no target.
                val target = (objectProperty.value as ObjectReference?)?.get()
                // No target counts as not performed.
                val performed = target?.performAction(Dispatched(parent, target), event, emptyMap(), listener) ?: false
                if (!performed) {
                    listener?.perform(parent, null)
                }
            }
        }
    }

    /** The target object as seen from the dispatching parent's screen. */
    private class Dispatched(parent: Parent, private val target: IObjectProperties<*>) : IObject, Parent by parent {
        /**
         * Every Parent member is forwarded to the dispatching parent; only getProperties answers
         * with the target.
         */
        override fun getProperties(): IObjectProperties<*> = target
    }
}
