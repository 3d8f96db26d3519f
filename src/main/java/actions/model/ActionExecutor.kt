/*
 * Base for objects that start an Action2 from its properties and return the running ActionResult,
 * or null when nothing stays running.
 */
package actions.model

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

abstract class ActionExecutor protected constructor(protected val properties: Action2) {

    abstract fun createInstance(
        parent: Parent,
        animated: Boolean,
        listener: ActionListener?,
    ): ActionResult?

}
