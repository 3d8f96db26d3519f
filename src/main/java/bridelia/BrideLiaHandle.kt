package bridelia

import actions.model.ActionResult

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

/**
 * A "handle" to the modal segue that can be used to deactivate the modal
 */
class BrideLiaHandle(
    modalActionProperties: BrideLiaAction,
    listener: ActionListener?,
    private val fragmentId: Int
) : ActionResult(modalActionProperties, listener), ActionListener {
    /**
     * SparseArray.put replaces any listener already stored under this identifier.
     */
    init {
        // Registers this handle as the listener for its modal
        ModalRegistry.registerListener(this, fragmentId)
    }

    /**
     * Invoked through ModalRegistry.dispatch; delegates to the base implementation
     */
    override fun perform(parent: Parent, connections: SegueConnections?) {
        super.perform(parent, connections)
    }

    /**
     * True while the modal for this handle is registered and not dismissed.
     */
    override fun isEnabled(): kotlin.Boolean {
        // False both after dismissal and when no modal was ever registered under this identifier.
        return ModalRegistry.isModalOpen(fragmentId, this)
    }

    /**
     * Dismisses this modal and every modal opened after it.
     */
    override fun deactivate() {
        // Identifiers rise in opening order, so this also closes every modal opened later.
        ModalRegistry.dismissFrom(fragmentId)
    }
}
