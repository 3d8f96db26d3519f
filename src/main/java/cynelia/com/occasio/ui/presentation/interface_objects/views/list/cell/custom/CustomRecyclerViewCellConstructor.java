/*
 * Creates the properties for cells of the "custom_table_cell" type from a view definition, its
 * variable scope and the parent properties; the view itself is made later through initView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class CustomRecyclerViewCellConstructor implements ObjectConstructor.Definition {

    public static final String TYPE = "custom_table_cell";

    @Override
    public CustomRecyclerViewCellProperties init(ViewObjectDefinition def, VariableScopeContainer container, IObjectProperties parent) {
        return new CustomRecyclerViewCellProperties(def, container, parent);
    }
}
