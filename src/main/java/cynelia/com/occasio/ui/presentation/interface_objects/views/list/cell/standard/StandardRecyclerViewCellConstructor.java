/*
 * Creates the properties for cells of the "standard_table_cell" type from a view definition, its
 * variable scope and the parent properties; StandardRecyclerViewCellProperties.initView later
 * builds the view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class StandardRecyclerViewCellConstructor implements ObjectConstructor.Definition {

    public static final String TYPE = "standard_table_cell";

    @Override
    public StandardRecyclerViewCellProperties init(ViewObjectDefinition def, VariableScopeContainer container, IObjectProperties parent) {
        return new StandardRecyclerViewCellProperties(def, container, parent);
    }
}
