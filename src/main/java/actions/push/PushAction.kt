/*
 * Turns a JSON action definition into push segue properties: each call to createProperties builds
 * a new PushSegue bound to the given variable scope container.
 */
package actions.push

import actions.model.Action2
import actions.model.ActionConstructor
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class PushAction(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {
    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 {
        return PushSegue(definition, variableScopeContainer)
    }
}
