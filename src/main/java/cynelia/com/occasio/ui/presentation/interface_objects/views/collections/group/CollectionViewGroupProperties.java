/*
 * Configuration for a group of collection cells. The constructor wraps the definition's children
 * in a recycling replicatable collection bound to the group's variable scope, with this object as
 * owner. CollectionView reads that collection from the group at index 0 and observes its update
 * manager to refresh its adapter. init creates the CollectionViewGroup object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class CollectionViewGroupProperties extends IObjectProperties<CollectionViewGroup> {

  /**
   * Replicated cell properties; observers added to its update manager, such as CollectionView's
   * cell observer, hear when the cells change.
   */
  public final RecyclingReplicatableCollection<CollectionViewCellProperties> cellProperties;

  public CollectionViewGroupProperties(ViewObjectDefinition definition, VariableScopeContainer variableScopeContainer,
                                 IObjectProperties parent) {
    super(definition, variableScopeContainer, parent);
    cellProperties = new RecyclingReplicatableCollection<>(variableScopeContainer,
        new ReplicatableCollectionProperties<>(definition.getChildren(null)), this);
  }

  @Override
  public CollectionViewGroup init(Parent parent) {
    CollectionViewGroup group = new CollectionViewGroup(parent, this);
    return group;
  }

}
