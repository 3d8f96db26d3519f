/*
 * Factory for the "collection_view_group" object type: init builds CollectionViewGroupProperties
 * from the definition, variable scope and parent, which sets up the recycling collection of cell
 * properties, and the group object itself comes from that properties' init.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class CollectionViewGroupConstructor implements ObjectConstructor.Definition {

  public static final String TYPE = "collection_view_group";

  @Override
  public CollectionViewGroupProperties init(ViewObjectDefinition definition, VariableScopeContainer variableScopeContainer,
                                         IObjectProperties parent) {
    CollectionViewGroupProperties properties = new CollectionViewGroupProperties(definition, variableScopeContainer, parent);
    return properties;
  }
}
