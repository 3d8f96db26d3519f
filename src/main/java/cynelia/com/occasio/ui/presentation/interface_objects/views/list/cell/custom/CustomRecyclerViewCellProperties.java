/*
 * Properties for the custom cell, adding the content view's properties taken from the definition's
 * first child; initView turns them into a CustomRecyclerViewCell.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class CustomRecyclerViewCellProperties extends RecyclerListCellProperties<CustomRecyclerViewCell> {
    protected CustomRecyclerViewCellProperties(ViewObjectDefinition def, VariableScopeContainer container, IObjectProperties parent) {
        super(def, container, parent);
        // Only the first child is read here; any further children of the definition are not used
        // by this class.
        mContentViewConstructor = (IOccasioCompatibleProperties) def.getFirstChild(container, this);
    }

    /**
     * Package-private so the cell in this package can build the content view from it.
     */
    final IOccasioCompatibleProperties<?> mContentViewConstructor;

    @Override
    public CustomRecyclerViewCell initView(Parent parent) {
        return new CustomRecyclerViewCell(parent, this);
    }

}
