/*
 * Builds the dispatch_named action. The connection list is parsed once from the definition and
 * shared by every DispatchNamed the action creates. Each run evaluates the connections against
 * that instance's scope and builds a parentless VariableScope from the results. It then asks the
 * storyboard to run the named action in that scope.
 */
package dispatch_named

import actions.model.Action2
import actions.model.ActionConstructor
import actions.model.ActionExecution
import actions.model.ActionExecutor
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScope
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

/**
 * The "dispatch_named" action: runs the storyboard's named action "name". Its connections
 * ("connections": [{"name", "value": node}]) are evaluated in the caller's scope when the action
 * runs and are the only variables the named action sees, as with the run_action script bridge.
 */
class DispatchNamedAction(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {

    /**
     * Required; getString throws JSONException at construction if "name" is missing.
     */
    private val name = actionDefinition.getString("name")

    /**
     * Each entry needs "name" and a "value" object. A missing "connections" array gives no
     * connections, so the named action runs with an empty scope.
     */
    private val connections = actionDefinition.optJSONArray("connections")?.let { array ->
        (0 until array.length()).map { i ->
            val connection = array.getJSONObject(i)
            SegueConnections.Connection(
                connection.getString("name"),
                NodeDefinitionParser.parseNodeDefinition(connection.getJSONObject("value"))
            )
        }
    } ?: emptyList()

    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 =
        DispatchNamed(definition, variableScopeContainer)

    /**
     * Declared inner so it reaches the enclosing action's name and connections.
     */
    private inner class DispatchNamed(actionDefinition: JSONObject, private val scope: VariableScopeContainer) :
        Action2(actionDefinition, scope) {

        // The named action's actions report completion to the listener; without a named action of
        // that name, it is reported here.
        override fun createBuilder(): ActionExecutor = object : ActionExecution(this, false) {
            override fun execute(parent: Parent, animated: Boolean, listener: ActionListener?) {
                // Evaluated on every run, so the values are the current ones. When two connections
                // share a name, the later one's value is kept, as associate does.
                val values = connections.associate { it.key to it.evaluate(scope) }
                val results = BaseOccasioApplication.getStoryboard()
                    .runNamedAction(parent, VariableScope(null, values), name, listener)
                if (results == null) {
                    listener?.perform(parent, null)
                }
            }
        }
    }
}
