/*
 * Builds a ScriptAction from the stored definition, bound to the variable scope it is given.
 */
package app.actions.script

import actions.model.ActionConstructor
import actions.model.Action2
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class ScriptActionDefinition(definition: JSONObject) : ActionConstructor(definition) {

    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 {
        return ScriptAction(definition, variableScopeContainer)
    }
}
