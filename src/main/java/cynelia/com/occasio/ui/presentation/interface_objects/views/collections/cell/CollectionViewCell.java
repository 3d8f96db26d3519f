/*
 * Builds the on-screen frame for one collection cell. The constructor turns the cell properties'
 * child description into a view, adds it, and routes taps back to those properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

public class CollectionViewCell extends FrameLayout implements IOccasioCompatible {

  public static final String TAG = "CollectionViewCell";

  CollectionViewCell(Parent parent, CollectionViewCellProperties properties) {
    super(parent, properties);
    // Each tap is reported to the properties as the "select" action, with this cell as the source.
    setOnClickListener(view -> properties.performAction(this, "select"));
    View childView = (View) properties.child.init(this);
    addView(childView);
  }
}
