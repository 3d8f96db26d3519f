/*
 * Segue properties for a push, built from a JSON definition and variable scope; buildResult
 * creates a PushActionInstance carrying this segue, the index and the connections.
 */
package actions.push

import actions.base.BaseActionInstance
import cynelia.com.occasio.actions.segue.SegueAction
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class PushSegue(
    actionDefinition: JSONObject,
    variableScopeContainer: VariableScopeContainer
) : SegueAction(actionDefinition, variableScopeContainer) {

    override fun buildResult(index: Int, segueConnections: SegueConnections): BaseActionInstance {
        return PushActionInstance(this, index, segueConnections)
    }
}
