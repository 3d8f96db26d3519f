/*
 * Holds the properties shared by every list cell type: the accessory mode, allow_delete and
 * allow_reorder, each read from the definition's property map under that key. A tap on a cell is
 * turned into the "select" action, and a cell counts as clickable only when that action can be
 * performed. The delete and reorder checks read their Bool properties and treat a missing value as
 * false.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell;

import cynelia.com.occasio.actions.EventType;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public abstract class RecyclerListCellProperties<T extends RecyclerListCell> extends ViewProperties<T> {

    protected RecyclerListCellProperties(ViewObjectDefinition def, VariableScopeContainer container, IObjectProperties parent) {
        super(def, container, parent);

        this.mAccessoryMode = new Property(container, AccessoryMode.CREATOR,
                def.getProperties(), "accessory_mode");
        this.mAllowDelete = new Property(container, Bool.CREATOR,
                def.getProperties(), "allow_delete");
        this.mAllowReorder = new Property(container, Bool.CREATOR,
                def.getProperties(), "allow_reorder");
    }

    public final Property mAccessoryMode;
    public final Property mAllowDelete;
    public final Property mAllowReorder;

    /**
     * Called from the cell's click listener with the cell itself as the object.
     */
    protected final void onClick(IObject object) {
        performAction(object, "select");
    }

    protected boolean clickable(Parent parent, IUpdatables updatables) {
        // Looks up the action through the parent's storyboard interface, passing along the
        // updatables the cell's applier received.
        return canPerformAction(parent.getStoryboardInterface(), new EventType.Named("select"), updatables);
    }

    /**
     * If allow_delete has no value, the row cannot be deleted.
     */
    public boolean canBeDeleted() {
        // Read directly, with no IUpdatables, as canBeReordered does.
        Bool allowDelete = (Bool) mAllowDelete.getValue();
        return allowDelete != null && allowDelete.getValue();
    }

    /**
     * Reads allow_reorder without tracking updates. If it has no value, the row cannot be reordered.
     */
    public boolean canBeReordered() {
        Bool allowReorder = (Bool) mAllowReorder.getValue();
        return allowReorder != null && allowReorder.getValue();
    }
}
