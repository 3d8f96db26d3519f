/*
 * Holds the configuration of an overlay layout: the base view properties plus a replicated
 * collection built from the definition's child definitions. `initBaseView` hands this object to a
 * new OverlayLayoutView, which reads the collection's items and observes its update manager to
 * keep its stacked layers current.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class OverlayLayoutViewProperties extends BaseViewV2Properties<OverlayLayoutView> {

    /**
     * Package-private so OverlayLayoutView can read the items and register its observer directly.
     */
    final ReplicatableCollection<OverlayLayoutContainerViewProperties> layoutChildren;

    public OverlayLayoutViewProperties(ViewObjectDefinition definition, VariableScopeContainer parentScope, IObjectProperties parentProperties) {
        super(definition, parentScope, parentProperties);
        // Each child definition is expected to yield overlay container properties, because
        // OverlayLayoutView casts every item's properties to that type.
        layoutChildren = new ReplicatableCollection<>(parentScope, new ReplicatableCollectionProperties<OverlayLayoutContainerViewProperties>((definition.getChildren())), parentProperties);

    }

    @Override
    public OverlayLayoutView initBaseView(Parent parent) {
        return new OverlayLayoutView(parent, this);
    }

}
