package bridelia

import actions.base.BaseActionInstance

import cynelia.com.occasio.actions.segue.SegueAction
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.variables_scope.VariableScopeContainer

import org.json.JSONObject

/**
 * The properties for the modal segue
 */
class BrideLiaAction(actionDefinition: JSONObject, variableScopeContainer: VariableScopeContainer)
    : SegueAction(actionDefinition, variableScopeContainer) {

    /**
     * Each build gives a new BrideLia that carries these properties into the handle it later
     * creates.
     */
    override fun buildResult(target: Int, segueConnections: SegueConnections): BaseActionInstance =
        BrideLia(this, target, segueConnections)
}
