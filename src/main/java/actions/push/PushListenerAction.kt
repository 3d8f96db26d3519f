/*
 * Links a finished push back to its caller: on construction it registers itself in
 * PushListenerRegistry under the push and base tags, perform runs the base action and then drops
 * that entry, and deactivate asks the registry to pop back to the base tag.
 */
package actions.push

import actions.model.ActionResult
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

class PushListenerAction(
    pushActionProperties: PushSegue,
    listener: ActionListener?,
    private val pushFragmentTag: String,
    private val baseFragmentTag: String
) : ActionResult(pushActionProperties, listener), ActionListener {

    init {
        PushListenerRegistry.register(pushFragmentTag, baseFragmentTag, this)
    }

    override fun perform(parent: Parent, connections: SegueConnections?) {
        super.perform(parent, connections)
        // Removing the entry after performing means a later notifyListener with the same tags
        // finds nothing, so each registration fires at most once.
        PushListenerRegistry.unregister(pushFragmentTag, baseFragmentTag)
    }

    override fun isEnabled(): Boolean = true

    override fun deactivate() {
        PushListenerRegistry.dismissFragment(pushFragmentTag, baseFragmentTag)
    }
}
