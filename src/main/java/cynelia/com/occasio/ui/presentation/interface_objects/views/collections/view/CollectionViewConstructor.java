/*
 * Factory for the "collection_view" object type: init builds CollectionViewProperties from the
 * definition, variable scope and parent and returns it, and a CollectionView is later built from
 * those properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class CollectionViewConstructor implements ObjectConstructor.Definition {

  public static final String TYPE = "collection_view";

  @Override
  public CollectionViewProperties init(ViewObjectDefinition definition, VariableScopeContainer variableScopeContainer,
                                       IObjectProperties parent) {
    CollectionViewProperties properties = new CollectionViewProperties(definition, variableScopeContainer, parent);
    return properties;
  }
}
