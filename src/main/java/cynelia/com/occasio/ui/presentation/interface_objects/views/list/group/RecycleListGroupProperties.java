/*
 * Holds the settings a list group reads: the header title, the footer text and the collection of
 * child cell properties, all built from one view definition and its variable scope. The titles are
 * Text properties read from the definition's "title" and "footer_text" entries, and only these two
 * are passed to register. The cells come from the definition's children and are created with these
 * properties as their owner. The fields are package-private so that the group view reads them
 * directly, and init creates that view for a given parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class RecycleListGroupProperties extends IOccasioCompatibleProperties<RecycleListGroup> {

	final Property mHeaderTitle;
	final Property mFooterTitle;
	final RecyclingReplicatableCollection<RecyclerListCellProperties<?>> mCells;

	public RecycleListGroupProperties(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties<?> topLevelProperties) {
		super(viewObjectDefinition, variableScopeContainer, topLevelProperties);

		this.mHeaderTitle = new Property(variableScopeContainer, Text.CREATOR, viewObjectDefinition.getProperties(), "title");
		this.mFooterTitle = new Property(variableScopeContainer, Text.CREATOR, viewObjectDefinition.getProperties(), "footer_text");
		this.mCells = new RecyclingReplicatableCollection<>(variableScopeContainer, new ReplicatableCollectionProperties<RecyclerListCellProperties<?>>(viewObjectDefinition.getChildren()), this);

		register(
			this.mHeaderTitle,
			this.mFooterTitle
		);
	}

	@Override
	public RecycleListGroup init(Parent parent) {
		return new RecycleListGroup(parent, this);
	}
}
