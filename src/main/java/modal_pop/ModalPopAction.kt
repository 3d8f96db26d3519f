package modal_pop

import actions.model.Action2
import actions.model.ActionConstructor
import actions.model.ActionExecution
import actions.model.ActionExecutor
import bridelia.ModalRegistry
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

/**
 * The "modal_pop" action: closes the top modal, as the script bridge of the same name does.
 */
class ModalPopAction(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {

    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 =
        Pop(definition, variableScopeContainer)

    private class Pop(actionDefinition: JSONObject, variableScopeContainer: VariableScopeContainer) :
        Action2(actionDefinition, variableScopeContainer) {

        override fun createBuilder(): ActionExecutor = object : ActionExecution(this) {
            override fun execute(parent: Parent, animated: Boolean, listener: ActionListener?) {
                ModalRegistry.dismissTop()
            }
        }
    }
}
