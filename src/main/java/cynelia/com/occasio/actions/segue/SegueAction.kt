/*
 * Base for actions that navigate to a numbered target and pass it values computed from the current
 * variable scope. The constructor reads "target" and parses each "connections" entry into a key
 * and a node definition; createBuilder later evaluates them into a SegueConnections and lets the
 * subclass build the instance through buildResult.
 */
package cynelia.com.occasio.actions.segue

import actions.model.Action2
import actions.model.ActionExecutor
import actions.base.BaseActionInstance
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

abstract class SegueAction(actionDefinition: JSONObject, variableScopeContainer: VariableScopeContainer)
    : Action2(actionDefinition, variableScopeContainer) {
    private val scopeContainer = variableScopeContainer
    private val targetId: Int
    private val connections: List<SegueConnections.Connection>

    final override fun createBuilder(): ActionExecutor {
        // Connections are evaluated against the scope's value at the moment of this call, ignoring
        // later updates.
        return buildResult(targetId, SegueConnections(scopeContainer.optionalValueIgnoringUpdates, connections))
    }

    protected abstract fun buildResult(targetId: Int, connections: SegueConnections): BaseActionInstance

    init {
        // A missing "target" throws from getInt.
        targetId = actionDefinition.getInt("target")

        this.connections = actionDefinition.optJSONArray("connections")?.let {
            val connections = mutableListOf<SegueConnections.Connection>()
            for (i in 0 until it.length()) {
                val connectionJson = it.getJSONObject(i)
                val key = connectionJson.getString("interface_connection")
                // A connection whose value fails to parse is dropped; the rest are kept.
                try {
                    val definition = NodeDefinitionParser.parseNodeDefinition(connectionJson.getJSONObject("value"))
                    connections += SegueConnections.Connection(key, definition)
                } catch (e: Exception) {
                    e.printStackTrace()
                    //Exception from parsing errors should be handled gracefully.
                }
            }
            connections
        } ?: emptyList()
    }
}
