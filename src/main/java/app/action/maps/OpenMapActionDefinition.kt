/*
 * Factory that creates an OpenMapAction from the stored definition and a given variable scope.
 */
package app.action.maps

import actions.model.ActionConstructor
import actions.model.Action2
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class OpenMapActionDefinition(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {

  override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2
      = OpenMapAction(definition, variableScopeContainer)

}
