/*
 * Builds the modal segue's properties from the stored JSON definition and the variable scope given
 * when the properties are requested.
 */
package bridelia

import actions.model.Action2
import actions.model.ActionConstructor

import cynelia.com.occasio.variables_scope.VariableScopeContainer

import org.json.JSONObject

class BrideLiaDefinition(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {
    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 {
        return definition.let { properties ->
            BrideLiaAction(properties, variableScopeContainer)
        }
    }
}
