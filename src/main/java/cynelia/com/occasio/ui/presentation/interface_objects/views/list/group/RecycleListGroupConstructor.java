/*
 * Maps a view definition to its properties: init hands the definition, the variable scope and the
 * top-level properties to RecycleListGroupProperties, whose own init later builds the group view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class RecycleListGroupConstructor implements ObjectConstructor.Definition {

	public static final String TYPE = "table_group";

	@Override
	public RecycleListGroupProperties init(ViewObjectDefinition viewObjectDefinition, VariableScopeContainer variableScopeContainer, IObjectProperties topLevelProperties) {
		return new RecycleListGroupProperties(viewObjectDefinition, variableScopeContainer, topLevelProperties);
	}
}
