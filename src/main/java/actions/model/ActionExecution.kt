/*
 * Executor for actions that finish within a single call: createInstance runs the subclass's
 * execute and always returns null instead of an ActionResult.
 */
package actions.model

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

abstract class ActionExecution protected constructor(
    actionProperties: Action2,
    private val notifiesOnFinish: Boolean = true,
) : ActionExecutor(actionProperties) {

    protected abstract fun execute(parent: Parent, animated: Boolean, listener: ActionListener?)

    final override fun createInstance(
        parent: Parent,
        animated: Boolean,
        listener: ActionListener?,
    ): ActionResult? {
        execute(parent, animated, listener)

        // When notifiesOnFinish is true, which is the default, the listener is called right after
        // execute returns, with null segue connections.
        if (notifiesOnFinish) {
            listener?.perform(parent, null)
        }

        return null
    }

}
