package bridelia

import actions.base.BaseActionDefinition
import actions.model.Action2

import cynelia.com.occasio.variables_scope.VariableScopeContainer

import org.json.JSONObject

class BrideLiaDefinition(actionDefinition: JSONObject) : BaseActionDefinition(actionDefinition) {
    /**
     * Each call builds a new action from the stored definition, bound to the given variable scope.
     */
    override fun createAction(variableScopeContainer: VariableScopeContainer): Action2 {
        return getActionDefinition().let { properties ->
            BrideLiaAction(properties, variableScopeContainer)
        }
    }
}
