/*
 * Fixes how a segue action runs: the final createInstance forwards the parent, animation flag and
 * listener, together with the target and connections given at construction, to createSegue.
 * Subclasses implement only createSegue, whose non-null result type is narrower than
 * createInstance's nullable one, so a segue always yields a result.
 */
package actions.base

import actions.model.Action2
import actions.model.ActionExecutor
import actions.model.ActionResult
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

/**
 * The executor of a segue: hands the segue's target and the connection values evaluated when the
 * action ran to [createSegue], which presents the target.
 */
abstract class BaseActionInstance(
    properties: Action2,
    private val target: Int,
    private val connections: SegueConnections,
) : ActionExecutor(properties) {

    final override fun createInstance(
        parent: Parent,
        animated: Boolean,
        listener: ActionListener?,
    ): ActionResult? = createSegue(parent, animated, listener, target, connections)

    protected abstract fun createSegue(
        parent: Parent,
        animated: Boolean,
        listener: ActionListener?,
        target: Int,
        connections: SegueConnections,
    ): ActionResult
}
