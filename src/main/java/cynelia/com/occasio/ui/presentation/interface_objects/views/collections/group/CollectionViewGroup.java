/*
 * Interface object standing for a group of collection cells; it adds nothing to its base, and the
 * cells live in CollectionViewGroupProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public class CollectionViewGroup extends cynelia.com.occasio.ui.presentation.interface_objects.Object {

  public static final String TAG = "CollectionViewGroup";

  CollectionViewGroup(Parent parent, CollectionViewGroupProperties properties) {
    super(parent, properties);
  }

}
