/*
 * Holds the configuration for a collection cell and creates its view. The constructor resolves the
 * definition's first child in the same variable scope, with this object as its parent, and keeps
 * it as the cell's content. initView then builds a CollectionViewCell, which inits that child and
 * adds it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class CollectionViewCellProperties extends ViewProperties<CollectionViewCell> {

  final IOccasioCompatibleProperties<?> child;

  public CollectionViewCellProperties(ViewObjectDefinition definition, VariableScopeContainer variableScopeContainer,
                                      IObjectProperties parent) {
    super(definition, variableScopeContainer, parent);
    // The cast means a first child that is not IOccasioCompatibleProperties fails here with a
    // ClassCastException.
    child = (IOccasioCompatibleProperties<?>) definition.getFirstChild(variableScopeContainer, this);
  }

  @Override
  public CollectionViewCell initView(Parent parent) {
    return new CollectionViewCell(parent, this);
  }
}
