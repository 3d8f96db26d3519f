/*
 * Builds an open-URL action from a JSON definition; each createProperties call returns a new
 * OpenUrlInstance bound to the given variable scope.
 */
package app.action.url

import actions.model.Action2
import actions.model.ActionConstructor
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class OpenUrlAction(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {
    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 {
        return OpenUrlInstance(definition, variableScopeContainer)
    }
}
