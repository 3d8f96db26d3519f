package bridelia

import android.os.Bundle
import android.util.SparseArray

import androidx.fragment.app.setFragmentResult

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

/**
 * Keeps track of the active modal views and their listeners.
 */
object ModalRegistry {
    /**
     * Listeners to be called when the modal with the matching identifier
     * finishes.
     */
    private val listeners = SparseArray<ActionListener>()

    /**
     * Modal fragments that are currently registered
     */
    private val modals = SparseArray<ModalFragment>()

    /**
     * Counter for modal identifiers; decremented when a modal is dismissed
     */
    private var modalCount = 0

    /**
     * Returns the next available modal identifier
     */
    fun nextId() = modalCount++

    /**
     * Clears the registry and resets the identifier counter
     */
    fun reset() {
        // Identifiers restart at 0 after this.
        modalCount = 0
        modals.clear()
        listeners.clear()
    }

    /**
     * Registers a ModalFragment under the given identifier.
     */
    fun registerModal(modalFragment: ModalFragment, fragmentId: Int) {
        modals.put(fragmentId, modalFragment)
    }

    /**
     * Registers an ActionListener under the given identifier.
     */
    fun registerListener(listener: ActionListener, fragmentId: Int) {
        listeners.put(fragmentId, listener)
    }

    /**
     * Calls the listener registered for the given modal, if any.
     */
    fun dispatch(parent: Parent, fragmentId: Int, connections: SegueConnections?) {
        listeners[fragmentId]?.perform(parent, connections)
    }

    /**
     * True if a modal is registered under the identifier and has not been
     * dismissed.
     */
    fun isModalOpen(fragmentId: Int, listener: ActionListener): Boolean {
        // Comparing with false makes an unregistered identifier count as not open. A reused
        // identifier belongs to the handle that registered last.
        return listeners[fragmentId] === listener && modals[fragmentId, null]?.isDismissed == false
    }

    /**
     * True if any registered modal is active.
     */
    fun hasVisibleModal(): kotlin.Boolean {
        for (i in (modals.size() - 1) downTo 0) {
            val key = modals.keyAt(i)
            val modal = modals[key]
            if (modal.isActive) {
                return true
            }
        }

        return false
    }

    /**
     * Dismisses the modal with the highest identifier.
     */
    fun dismissTop() {
        if (modals.size() > 0) {
            // SparseArray keys are kept ascending, so the last index holds the highest, most
            // recently opened identifier.
            dismissModal(modals.keyAt(modals.size()-1))
        }
    }

    /**
     * Dismisses the modal with the given identifier and all modals with
     * higher identifiers.
     */
    fun dismissFrom(fragmentId: Int) {
        // Iterating downward lets removals shift only indices already visited.
        for (i in (modals.size()-1) downTo 0) {
            val key = modals.keyAt(i)
            if (key >= fragmentId) {
                dismissModal(key)
            }
        }
    }

    /**
     * Posts the modal's result, dismisses the modal view and removes it
     * from the registry
     */
    private fun dismissModal(id: Int) {
        modals[id]?.let { modal ->
            val result = "modalFragmentResult-${modal.modalFragmentId - 1}"
            val bundle = Bundle()
            bundle.putInt("modalFragmentId", modal.modalFragmentId)
            modal.setFragmentResult(result, bundle)
            modal.dismiss()
            modal.setDismissed(true)
            modals.remove(id)
            // Giving the count back lets nextId reuse identifiers after dismissals.
            modalCount--
        }
    }
}
