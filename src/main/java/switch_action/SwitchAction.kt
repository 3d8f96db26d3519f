/*
 * Builds the switch action from JSON. The cases and the default list are parsed once when the
 * action is constructed and are shared by every Switch made from it. Each Switch reads its value
 * through its own scope when it runs, picks the first matching case, starts the enabled actions of
 * that case, and reports straight to the listener when none start.
 */
package switch_action

import actions.model.Action2
import actions.model.ActionConstructor
import actions.model.ActionExecutor
import actions.model.ActionResult
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.ActionParser
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONArray
import org.json.JSONObject

/**
 * The "switch" action: picks among lists of actions by a value. "properties": {"value": node} is
 * evaluated when the action runs; the actions of the first of "cases": [{"value": primitive,
 * "actions": [action]}] whose value equals it run (the enabled ones, in order, as a named action's
 * do), else those of "default": [action], if any.
 */
class SwitchAction(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {

    /**
     * One branch: the primitive it is compared against and the actions it runs.
     */
    private class Case(val value: PrimitiveWrapper, val actions: List<ActionConstructor>)

    /**
     * A missing "cases" array gives no cases. Within a case, missing "value" or "actions" keys
     * make org.json throw JSONException while the action is being constructed.
     */
    private val cases = actionDefinition.optJSONArray("cases")?.let { array ->
        (0 until array.length()).map { i ->
            val case = array.getJSONObject(i)
            Case(PrimitiveWrapper.fromObject(case.get("value")), parseActions(case.getJSONArray("actions")))
        }
    } ?: emptyList()

    /**
     * A missing "default" array gives an empty list, so a value that matches no case starts
     * nothing.
     */
    private val defaultActions = parseActions(actionDefinition.optJSONArray("default"))

    /**
     * A new Switch is made for every scope, so the value is evaluated against that scope's
     * variables.
     */
    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 =
        Switch(definition, variableScopeContainer)

    private inner class Switch(actionDefinition: JSONObject, private val scope: VariableScopeContainer) :
        Action2(actionDefinition, scope) {

        // The value node is read from "properties"; the cast creator passes the evaluated value
        // through unchanged.
        private val valueProperty = Property<Type.Any>(
            scope, Creator.Castable { it }, actionDefinition.optJSONObject("properties"), "value"
        )

        override fun createBuilder(): ActionExecutor = object : ActionExecutor(this) {
            override fun createInstance(parent: Parent, animated: Boolean, listener: ActionListener?): ActionResult? {
                // Read when the switch executes, not when it is built, so the chosen case follows
                // the current value.
                val value = valueProperty.value as Type.Any?
                val chosen = cases.firstOrNull { matches(value, it.value) }?.actions ?: defaultActions
                // Every chosen constructor creates its action in this switch's scope, and disabled
                // ones are dropped before anything starts.
                val started = chosen.map { it.createProperties(scope) }.filter { it.isEnabledNow }
                // Each started action reports to the listener; with none, the switch reports here.
                if (started.isEmpty()) {
                    listener?.perform(parent, null)
                }
                // Each started action gets the same listener. The switch returns the result only
                // when exactly one action started, and null when none or several did.
                return started.map { it.startWithListener(parent, animated, listener) }.singleOrNull()
            }
        }
    }

    private companion object {
        /**
         * A null array gives an empty list, and the actions keep their order in the JSON.
         */
        fun parseActions(array: JSONArray?): List<ActionConstructor> =
            array?.let { (0 until it.length()).map { i -> ActionParser.parseAction(it.getJSONObject(i)) } } ?: emptyList()

        /** Numbers compare as values, enumerations by their text. */
        fun matches(value: Type.Any?, case: PrimitiveWrapper): Boolean =
            value != null && (value == case.toData() || (value as? Type.Data)?.primitiveWrapper == case)
    }
}
