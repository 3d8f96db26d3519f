/*
 * Contract for an action that runs given the Parent it starts from and the SegueConnections it may
 * use.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public interface ActionListener {
	void perform(Parent origin, SegueConnections segueConnections);
}
