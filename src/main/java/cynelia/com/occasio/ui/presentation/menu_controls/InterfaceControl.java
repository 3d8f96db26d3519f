/*
 * Base for menu controls built from InterfaceControlProperties. Subclasses put their own item into
 * the toolbar menu, and selected runs the properties' "select" action with this control as its
 * source.
 */
package cynelia.com.occasio.ui.presentation.menu_controls;

import android.view.Menu;

import cynelia.com.occasio.ui.presentation.GlobalToolbar;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public abstract class InterfaceControl extends cynelia.com.occasio.ui.presentation.interface_objects.Object {

    protected InterfaceControl (Parent parent, InterfaceControlProperties<?> properties) {

        super( parent, properties );

    }

    public abstract void addMenuItem(final Menu menu, final GlobalToolbar globalToolbar );

    public void selected() {

        getProperties().performAction( this,"select" );

    }

}
