package open_settings

import actions.model.Action2
import actions.model.ActionConstructor
import actions.model.ActionExecution
import actions.model.ActionExecutor
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

/**
 * The "open_settings" action: opens the system settings page of this app (permissions,
 * notifications).
 */
class OpenSettingsAction(actionDefinition: JSONObject) : ActionConstructor(actionDefinition) {

    override fun createProperties(variableScopeContainer: VariableScopeContainer): Action2 =
        OpenSettings(definition, variableScopeContainer)

    private class OpenSettings(actionDefinition: JSONObject, variableScopeContainer: VariableScopeContainer) :
        Action2(actionDefinition, variableScopeContainer) {

        override fun createBuilder(): ActionExecutor = object : ActionExecution(this) {
            override fun execute(parent: Parent, animated: Boolean, listener: ActionListener?) {
                val context = parent.context
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
