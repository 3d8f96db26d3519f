/*
 * Runs the open-URL action and can report completion once the app resumes afterwards. The
 * constructor reads the definition's "properties" object and binds its url, error title and error
 * message entries to the variable scope through Property objects. The executor from createBuilder
 * passes these properties to OpenUrlLauncher. If a completion listener is given, it then registers
 * a lifecycle listener with ActivityTracker. On the first later resume, that listener removes
 * itself and calls the completion.
 */
package app.action.url

import actions.model.Action2
import actions.model.ActionExecution
import actions.model.ActionExecutor
import android.content.Intent
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.ui.ActivityTracker
import cynelia.com.occasio.ui.ActivityTracker.LifecycleListener
import cynelia.com.occasio.ui.DelegateActivity
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class OpenUrlInstance(actionDefinition: JSONObject, variableScopeContainer: VariableScopeContainer) : Action2(actionDefinition, variableScopeContainer) {
    private val errorTitleKey = "error_title"
    private val errorMessageKey = "error_message"

    /**
     * getJSONObject throws a JSONException when the definition has no "properties" object, so a
     * malformed definition fails while the instance is being built.
     */
    private val properties = actionDefinition.getJSONObject("properties")

    private val urlProperty = Property(variableScopeContainer, Url.CREATOR, properties, "url")

    private val errorTitleProperty = Property(variableScopeContainer, Text.CREATOR, properties, errorTitleKey)

    private val errorMessageProperty = Property(variableScopeContainer, Text.CREATOR, properties, errorMessageKey)

    override fun createBuilder(): ActionExecutor {
        return object : ActionExecution(this) {
            override fun execute(parent: Parent, animated: Boolean, completion: ActionListener?) {
                // The launch starts before the listener is registered; when the URL is null no
                // activity starts, but the listener below is still added and waits for a later
                // resume.
                OpenUrlLauncher.launch(
                    parent,
                    urlProperty,
                    errorTitleProperty,
                    errorMessageProperty
                )

                completion?.let {
                    // Resumes reported while the listener is still being registered are ignored
                    var registering = true
                    ActivityTracker.getInstance().addStrongListener(object : LifecycleListener {
                        override fun onCreate(activity: DelegateActivity?) = Unit
                        override fun onStart(activity: DelegateActivity?) = Unit
                        override fun onResume(activity: DelegateActivity?) {
                            if (registering) return

                            // The listener removes itself before calling perform, so the
                            // completion runs only once per execution, on the first resume seen
                            // after registration.
                            ActivityTracker.getInstance().removeListener(this)
                            completion.perform(parent, null)
                        }

                        override fun onPause(activity: DelegateActivity?) = Unit
                        override fun onStop(activity: DelegateActivity?) = Unit
                        override fun onDestroy(activity: DelegateActivity?) = Unit
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
                        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) = Unit
                    })
                    registering = false
                }
            }
        }
    }
}
