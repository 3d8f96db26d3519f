/*
 * Describes an action built from a JSON definition, with its "enabled" flag read through a
 * Property. Starting it asks the subclass for an ActionExecutor, which produces the running
 * ActionResult. startWithListener wraps the caller's listener, stores the wrapper, creates the
 * result and then hands that result back to the wrapper.
 */
package actions.model

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.CoordinateFormat
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

abstract class Action2 protected constructor(
    actionDefinition: JSONObject,
    variableScopeContainer: VariableScopeContainer,
) {

    /**
     * Forwards completion to the optional caller listener; with a null listener, perform only
     * clears the stored result.
     */
    private class ListenerWrapper(
        private val listener: ActionListener?,
    ) : ActionListener {

        private var instance: ActionResult? = null

        override fun perform(parent: Parent, connections: SegueConnections?) {
            instance = null

            listener?.perform(parent, connections)
        }

        fun setInstance(instance: ActionResult?) {
            this.instance = instance
        }

    }

    val enabledProperty = Property(
        variableScopeContainer,
        Bool.CREATOR,
        "enabled",
        actionDefinition.optJSONObject("enabled"),
    )

    private var listenerWrapper: ListenerWrapper? = null

    val isEnabledNow: Boolean
        get() = isEnabled(CoordinateFormat)

    /**
     * An absent value counts as enabled, so the action stays enabled unless a value is present; a
     * present value is cast to Bool and its value is used.
     */
    fun isEnabled(updatables: IUpdatables): Boolean = enabledProperty
        .getOptionalValue(updatables)
        ?.let { (it as Bool).value }
        ?: true

    abstract fun createBuilder(): ActionExecutor

    fun startWithListener(parent: Parent, animated: Boolean, listener: ActionListener?): ActionResult? =
        ListenerWrapper(listener).let { wrapper ->
            listenerWrapper = wrapper
            // The wrapper reaches the executor before setInstance runs, so a listener fired during
            // createInstance runs before the result is stored. Each call also builds a fresh
            // executor and replaces the stored wrapper.
            createBuilder().createInstance(parent, animated, wrapper).also {
                wrapper.setInstance(it)
            }
        }

    fun start(parent: Parent, animated: Boolean) {
        startWithListener(parent, animated, null)
    }

}
