/*
 * Performs the push: it nests a new entry in the parent's push fragment, reads that fragment's
 * push tag, and wraps both tags with the segue properties and listener in a PushListenerAction.
 */
package actions.push

import actions.model.ActionResult
import actions.base.BaseActionInstance
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

class PushActionInstance(
    private val pushActionProperties: PushSegue,
    index: Int,
    connections: SegueConnections
) : BaseActionInstance(pushActionProperties, index, connections) {

    override fun createSegue(
        parent: Parent,
        animated: Boolean,
        listener: ActionListener?,
        index: Int,
        connections: SegueConnections
    ): ActionResult {
        val pushFragment: PushFragment = parent.pushFragment
        // The tag returned here may be null; the !! below then throws before any
        // PushListenerAction is built or registered.
        val baseFragmentTag = pushFragment.pushNested(index, connections)
        val pushTag = pushFragment.getPushTag()
        // Constructing the result registers it in PushListenerRegistry as a side effect.
        return PushListenerAction(pushActionProperties, listener, pushTag, baseFragmentTag!!)
    }
}
