/*
 * Factory for the "collection_view_cell" object type: init wraps the definition, variable scope
 * and parent in a new CollectionViewCellProperties, whose constructor resolves the cell's child,
 * while the view itself is built later through initView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class CollectionViewCellConstructor implements ObjectConstructor.Definition {

  public static final String TYPE = "collection_view_cell";

  @Override
  public CollectionViewCellProperties init(ViewObjectDefinition definition, VariableScopeContainer variableScopeContainer,
                                           IObjectProperties parent) {
    return new CollectionViewCellProperties(definition, variableScopeContainer, parent);
  }
}
