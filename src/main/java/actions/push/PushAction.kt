package actions.push

import actioncore.ActionProperties
import actionbase.BaseActionDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

/**
 * Turns a JSON action definition into a push segue bound to the given variable scope.
 */
class PushAction(actionDefinition: JSONObject) : BaseActionDefinition(actionDefinition) {
    override fun createAction(variableScopeContainer: VariableScopeContainer): ActionProperties {
        // A new PushSegue is created on every call, so scopes are never shared between actions.
        return PushSegue(actionDefinition, variableScopeContainer)
    }
}
