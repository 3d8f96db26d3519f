/*
 * Builds a ShareAction from its stored JSON definition for a given variable scope container.
 */
package app.share.dialog

import actions.model.Action2
import actions.model.ActionConstructor
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class ShareActionDefinition(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {

    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 = ShareAction(definition, variableScopeContainer)

}
