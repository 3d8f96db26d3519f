/*
 * Represents a running action: subclasses report whether it is active and how to stop it. An
 * observer stops it when the action's enabled property no longer holds, and perform passes
 * completion on to the listener given at construction.
 */
package actions.model

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.IUpdatables

abstract class ActionResult(
    actionProperties: Action2,
    private val listener: ActionListener?,
) {

    // Deactivates the running action once its "enabled" property no longer holds.
    private val applier = AbstractApplier.AbstractApplierObserver(object : AbstractApplier {
        override fun apply(subApplierContainer: ApplierContainer, updatables: IUpdatables) {
            // The isEnabled check keeps deactivate from running on a result that is already
            // inactive; checkCondition is given a lambda that reads the Bool's value.
            if (isEnabled() && !Property.checkCondition(
                    actionProperties.enabledProperty,
                    { obj -> (obj as Bool).value },
                    updatables
                )
            ) {
                deactivate()
            }
        }
    })

    abstract fun isEnabled(): Boolean

    abstract fun deactivate()

    protected open fun perform(parent: Parent, connections: SegueConnections?) {
        listener?.perform(parent, connections)
    }

}
