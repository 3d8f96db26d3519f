/*
 * Forwards derive to the architect with the view and size, or returns null when the architect is
 * null.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask;

import android.view.View;

public abstract class ArchitectDispatch {
    public static IOccasioArchitect.Derivation derive(IOccasioArchitect architect, View view, int width, int height) {
        return architect != null ? architect.derive(view, width, height) : null;
    }
}
